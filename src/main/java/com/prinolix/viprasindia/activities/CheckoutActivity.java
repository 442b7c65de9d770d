/*
 * Runs checkout: users without a stored customer id are sent to login; everyone else gets the
 * local cart loaded into product and per-vendor totals, a cart tab and an address tab, and a
 * background download of saved addresses. Static fields hold the totals views, the chosen address
 * ids and the cart lists, so other classes can reach them without a reference to the activity.
 * Placing an order first validates the address form. It then posts every address field plus one
 * numbered group of parameters per cart line. On a parsed reply it empties the local cart and
 * opens the payment screen with the returned links.
 */
package com.prinolix.viprasindia.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.ViewPagerAdapter;
import com.prinolix.viprasindia.adapters.Address;
import com.prinolix.viprasindia.adapters.AddressAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.adapters.VendorWeight;
import com.prinolix.viprasindia.fragments.AddressFragment;
import com.prinolix.viprasindia.fragments.CartFragment;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    CartFragment cartFragment;
    AddressFragment addressFragment;

    /**
     * placeOrder reads these three views back and removes the "Subtotal:\n", "Shipping:\n" and
     * "Total:\n" prefixes, so whatever sets their text must use exactly those prefixes or the
     * label is posted along with the amount.
     */
    public static TextView txtTotalAmount;
    public static TextView txtShipping;
    public static TextView txtSubtotalAmount;
    /**
     * Posted as "bid" and "id"; zero marks an address typed in rather than picked from the saved
     * list.
     */
    public static int billingAddressId = 0;
    public static int shippingAddressId = 0;
    /**
     * Set to "billing" or "shipping" by the pick button that opened the shared address dialog,
     * which is the only way the two openings differ.
     */
    public static String addressPickFor = "";
    /**
     * Holds the most recent address picker; each pick click replaces it with a new dialog.
     */
    public static Dialog dialog;
    /**
     * Application context rather than the activity, so this static does not keep a finished screen
     * alive.
     */
    public static Context context;

    public static ArrayList<Product> productArrayList;
    /**
     * Saved addresses with duplicates removed; null until the first address reply is parsed, and
     * handed to AddressAdapter as it stands.
     */
    public ArrayList<Address> addressArrayList;
    /**
     * One entry per vendor id in the cart. Its order sets the order of the comma-joined vendor
     * lists posted with the order.
     */
    public static ArrayList<VendorWeight> vendorWeightArrayList;

    Utilities utilities = new Utilities();

    String query;
    /**
     * Shared between placeOrder and its callbacks, which dismiss it.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_checkout);

        query = "SELECT CValue FROM Configuration WHERE CName = 'id'";
        // A Configuration row named 'id' means a customer is logged in. Without it, login opens
        // with From=Checkout and the early return skips all setup below.
        if(DBClass.checkIfRecordExist(query) == false) {
            Intent intent = new Intent(CheckoutActivity.this, LoginActivity.class);
            intent.putExtra("From", "Checkout");
            startActivity(intent);
            finish();
            return;
        }

        txtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);
        txtSubtotalAmount = (TextView)findViewById(R.id.txtSubtotalAmount);
        txtShipping = (TextView)findViewById(R.id.txtShipping);

        // Runs after the login check, so the statics are only touched when checkout actually
        // proceeds.
        context = getApplicationContext();
        // A new checkout starts with new addresses until a saved one is picked.
        billingAddressId = 0;
        shippingAddressId = 0;

        // New lists on each create, so a later checkout does not inherit the previous cart's lines
        // or vendor totals.
        productArrayList = new ArrayList<Product>();
        vendorWeightArrayList = new ArrayList<VendorWeight>();

        // Joins each cart row to its product, with Quantity coming from Cart. An empty cart leaves
        // both lists empty and the loop never runs.
        Cursor cursorCart = DBClass.getCursorData("SELECT *, Quantity FROM Products, Cart WHERE Products.id = Cart.ProductId");
        while (cursorCart.moveToNext()) {
            Product product = new Product();

            product.id = cursorCart.getInt(cursorCart.getColumnIndex("id"));
            product.vid = cursorCart.getInt(cursorCart.getColumnIndex("vid"));
            product.name = cursorCart.getString(cursorCart.getColumnIndex("name"));

            product.mrp = cursorCart.getDouble(cursorCart.getColumnIndex("mrp"));

            double price = cursorCart.getDouble(cursorCart.getColumnIndex("sellprice"));
            product.dealpercentage = cursorCart.getDouble(cursorCart.getColumnIndex("dealpercentage"));

            // An active deal overrides the stored sell price with a discount on the MRP
            if(product.dealpercentage > 0) {
                // Example: mrp 500 with dealpercentage 20 gives a discount of 100 and a price of
                // 400. A deal of 0 or less keeps the stored sellprice.
                double discountAmount = (product.dealpercentage / 100) * cursorCart.getDouble(cursorCart.getColumnIndex("mrp"));
                price = cursorCart.getDouble(cursorCart.getColumnIndex("mrp")) - discountAmount;
            }
            product.sellprice = price;

            product.pcid = cursorCart.getInt(cursorCart.getColumnIndex("pcid"));
            product.categoryname = cursorCart.getString(cursorCart.getColumnIndex("categoryname"));

            product.stock = cursorCart.getString(cursorCart.getColumnIndex("stock"));
            product.weight = cursorCart.getDouble(cursorCart.getColumnIndex("weight"));
            product.quantity = cursorCart.getInt(cursorCart.getColumnIndex("Quantity"));

            productArrayList.add(product);


            // Accumulate weight and subtotal per vendor
            boolean flagFound = false;
            // Example: vendor 3 with 2 items of 0.5 weight at 400 creates an entry with weight 1.0
            // and subtotal 800. A second vendor 3 line of 1 item of 2.0 at 150 updates it to
            // weight 3.0 and subtotal 950. Since entries are only added when none matches, each
            // vendor id appears once.
            for (int j = 0;j < vendorWeightArrayList.size(); j++) {
                if(vendorWeightArrayList.get(j).vendorid == product.vid) {
                    vendorWeightArrayList.get(j).weight += product.weight * product.quantity;
                    vendorWeightArrayList.get(j).subtotal += product.quantity * product.sellprice;

                    flagFound = true;
                }
            }
            if(flagFound == false) {
                VendorWeight vendorWeight = new VendorWeight();
                vendorWeight.vendorid = product.vid;
                vendorWeight.weight = product.weight * product.quantity;
                vendorWeight.subtotal = vendorWeight.subtotal + (product.quantity * product.sellprice);

                vendorWeightArrayList.add(vendorWeight);
            }

        }
        cursorCart.close();

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A limit of 2 with two pages keeps both fragments alive, so the address views that
        // btnPlaceOrderClick reads are not torn down while the cart tab shows.
        viewPager.setOffscreenPageLimit(2);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps to the selected page without smooth scrolling.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupViewPager(viewPager);

        // Asynchronous; addressArrayList stays null until the reply arrives, so a pick dialog
        // opened earlier gets no list.
        DownloadAddresses();
    }

    /**
     * Tab order is fixed: the cart is page 0 and the address form is page 1, with the titles shown
     * as given.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        cartFragment = new CartFragment();

        addressFragment = new AddressFragment();

        adapter.addFragment(cartFragment, "Shopping Cart");
        adapter.addFragment(addressFragment, "Addrress / Shipping");

        viewPager.setAdapter(adapter);
    }

    /**
     * Billing fields are checked in order and the first failure shows a toast, focuses that field
     * and stops. Shipping fields are checked only when rbtnShip is checked. Phone and pincode
     * checks count trimmed characters only, so "12345 67890" (11 characters) fails while any 10
     * characters pass.
     */
    public void btnPlaceOrderClick(View v) {
        if(AddressFragment.etxtBName.getText().toString().trim().equals("")) {
            utilities.showToast(CheckoutActivity.this, "Enter name");
            AddressFragment.etxtBName.requestFocus();
            return;
        }
        if(AddressFragment.etxtBPhoneNo.getText().toString().trim().length() != 10) {
            utilities.showToast(CheckoutActivity.this, "Enter 10 digit phone no");
            AddressFragment.etxtBPhoneNo.requestFocus();
            return;
        }
        if(AddressFragment.etxtBAddress1.getText().toString().trim().equals("")) {
            utilities.showToast(CheckoutActivity.this, "Enter address");
            AddressFragment.etxtBAddress1.requestFocus();
            return;
        }
        if(AddressFragment.etxtBDistrict.getText().toString().trim().equals("")) {
            utilities.showToast(CheckoutActivity.this, "Enter district");
            AddressFragment.etxtBDistrict.requestFocus();
            return;
        }
        // "State" is the spinner's placeholder entry, meaning nothing was chosen.
        if(AddressFragment.spnBState.getSelectedItem().toString().trim().equals("State")) {
            utilities.showToast(CheckoutActivity.this, "Select state");
            AddressFragment.spnBState.requestFocus();
            return;
        }
        if(AddressFragment.etxtBPincode.getText().toString().trim().length() != 6) {
            utilities.showToast(CheckoutActivity.this, "Enter 6 digit pincode");
            AddressFragment.etxtBPincode.requestFocus();
            return;
        }
        // When this button is unchecked, the shipping fields are still posted, but without
        // validation, and shippingmethod is sent as "self".
        if(AddressFragment.rbtnShip.isChecked()) {
            if(AddressFragment.etxtSName.getText().toString().trim().equals("")) {
                utilities.showToast(CheckoutActivity.this, "Enter name");
                AddressFragment.etxtSName.requestFocus();
                return;
            }
            if(AddressFragment.etxtSPhoneNo.getText().toString().trim().length() != 10) {
                utilities.showToast(CheckoutActivity.this, "Enter 10 digit phone no");
                AddressFragment.etxtSPhoneNo.requestFocus();
                return;
            }
            if(AddressFragment.etxtSAddress1.getText().toString().trim().equals("")) {
                utilities.showToast(CheckoutActivity.this, "Enter address");
                AddressFragment.etxtSAddress1.requestFocus();
                return;
            }
            if(AddressFragment.etxtSDistrict.getText().toString().trim().equals("")) {
                utilities.showToast(CheckoutActivity.this, "Enter district");
                AddressFragment.etxtSDistrict.requestFocus();
                return;
            }
            if(AddressFragment.spnSState.getSelectedItem().toString().trim().equals("State")) {
                utilities.showToast(CheckoutActivity.this, "Select state");
                AddressFragment.spnSState.requestFocus();
                return;
            }
            if(AddressFragment.etxtSPincode.getText().toString().trim().length() != 6) {
                utilities.showToast(CheckoutActivity.this, "Enter 6 digit pincode");
                AddressFragment.etxtSPincode.requestFocus();
                return;
            }
        }

        placeOrder();
    }

    /**
     * Opens a dialog listing saved addresses through a new AddressAdapter over the current
     * addressArrayList. It differs from btnPickSAddressClick only in the addressPickFor value.
     */
    public void btnPickBAddressClick(View v) {
        addressPickFor = "billing";

        dialog = new Dialog(CheckoutActivity.this);
        dialog.setContentView(R.layout.address_list);
        dialog.setTitle("Addresses");

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview);

        AddressAdapter aAdapter = new AddressAdapter(CheckoutActivity.this, addressArrayList);

        recyclerView.setAdapter(aAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this, LinearLayoutManager.VERTICAL, false));


        dialog.show();
    }

    /**
     * Same dialog as the billing picker, marked for the shipping fields.
     */
    public void btnPickSAddressClick(View v) {
        addressPickFor = "shipping";

        dialog = new Dialog(CheckoutActivity.this);
        dialog.setContentView(R.layout.address_list);
        dialog.setTitle("Addresses");

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview);

        AddressAdapter aAdapter = new AddressAdapter(CheckoutActivity.this, addressArrayList);

        recyclerView.setAdapter(aAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(CheckoutActivity.this, LinearLayoutManager.VERTICAL, false));


        dialog.show();
    }

    /**
     * The POST goes through the shared Volley queue; the progress dialog stays up until one of the
     * two callbacks dismisses it.
     */
    public void placeOrder() {

        pDialog = new ProgressDialog(CheckoutActivity.this);
        pDialog.setMessage("placing order, please wait...");
        pDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot leave while the request is pending.
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlPlaceOrder,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        // response
                        Log.d("Response ", ">> " + response);
                        try {
                            // The reply must be an object with a "data" array of objects, each
                            // holding status, dynamiclink and successlink. A missing key throws
                            // JSONException and falls to the toast below.
                            JSONObject json = new JSONObject(response);

                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject c = data.getJSONObject(i);

                                String status = c.getString("status");
                                String dynamicLink = c.getString("dynamiclink");
                                String successLink = c.getString("successlink");

                                // The local cart is cleared only after an entry parses fully, and
                                // before the payment screen opens. An empty "data" array leaves
                                // the cart and this screen as they were.
                                DBClass.execNonQuery("DELETE FROM Cart");

                                Intent intent = new Intent(CheckoutActivity.this, PaymentActivity.class);
                                intent.putExtra("dynamiclink", dynamicLink);
                                intent.putExtra("successlink", successLink);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException ex) {
                            // A parse failure keeps this screen open with the cart intact, so the
                            // order can be retried.
                            Log.e("Checkout Error", "1. Something went wrong...Check Internet Connection...");
                            utilities.showToast(getApplicationContext(), "Failed to place order.");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error closes checkout but leaves the local cart untouched.
                        pDialog.dismiss();
                        utilities.showToast(getApplicationContext(), "Failed to place order.");
                        finish();
                        // error
                        Log.e("Checkout Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Shipping fields go under plain names and billing fields under "b"-prefixed
                // names.
                params.put("id", "" + shippingAddressId);
                params.put("name", AddressFragment.etxtSName.getText().toString());
                params.put("phone", AddressFragment.etxtSPhoneNo.getText().toString());
                params.put("address", AddressFragment.etxtSAddress1.getText().toString());
                params.put("address2", AddressFragment.etxtSAddress2.getText().toString());
                params.put("address3", AddressFragment.etxtSAddress3.getText().toString());
                params.put("district", AddressFragment.etxtSDistrict.getText().toString());
                params.put("state", AddressFragment.spnSState.getSelectedItem().toString());
                params.put("pincode", AddressFragment.etxtSPincode.getText().toString());
                params.put("bid", "" + billingAddressId);
                params.put("bname", AddressFragment.etxtBName.getText().toString());
                params.put("bphone", AddressFragment.etxtBPhoneNo.getText().toString());
                params.put("baddress", AddressFragment.etxtBAddress1.getText().toString());
                params.put("baddress2", AddressFragment.etxtBAddress2.getText().toString());
                params.put("baddress3", AddressFragment.etxtBAddress3.getText().toString());
                params.put("bdistrict", AddressFragment.etxtBDistrict.getText().toString());
                params.put("bstate", AddressFragment.spnBState.getSelectedItem().toString());
                params.put("bpincode", AddressFragment.etxtBPincode.getText().toString());
                params.put("companyname", AddressFragment.etxtBCompanyName.getText().toString());
                params.put("gstno", AddressFragment.etxtBGSTNo.getText().toString());
                params.put("shippingmethod", (AddressFragment.rbtnShip.isChecked()) ? "vendor" : "self");
                // The same customer id whose presence onCreate required.
                params.put("customerid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));

                // Example: "Subtotal:\n950.0" becomes "950.0". Coupon and deal totals below are
                // always sent as 0.
                params.put("hdnSubtotal", txtSubtotalAmount.getText().toString().replace("Subtotal:\n",""));
                params.put("hdnCouponId", "0");
                params.put("hdnCouponAmount", "0");
                params.put("hdnDealTotal", "0");
                params.put("hdnShipping", txtShipping.getText().toString().replace("Shipping:\n",""));
                params.put("hdnTotal", txtTotalAmount.getText().toString().replace("Total:\n",""));

                String vids = "";
                String subtotals = "";
                String shippings = "";

                // Each list gets a comma before every element except the first. Example: vendors 3
                // and 7 with subtotals 950.0 and 400.0 give "3,7" and "950.0,400.0". An empty
                // vendor list posts three empty strings.
                for (int i = 0;i < vendorWeightArrayList.size(); i++) {
                    vids += ((vids.equals("")) ? "" : ",") + vendorWeightArrayList.get(i).vendorid;
                    subtotals += ((subtotals.equals("")) ? "" : ",") + vendorWeightArrayList.get(i).subtotal;
                    shippings += ((shippings.equals("")) ? "" : ",") + vendorWeightArrayList.get(i).shipping;
                }
                params.put("hdnVIds", vids);
                params.put("hdnVSubtotals", subtotals);
                params.put("hdnVShippings", shippings);

                // The cart is read again from the database here instead of from productArrayList,
                // using the same deal pricing as onCreate.
                Cursor cursorCart = DBClass.getCursorData("SELECT *, Quantity FROM Products, Cart WHERE Products.id = Cart.ProductId");
                int k = 0;
                while (cursorCart.moveToNext()) {
                    Product product = new Product();

                    product.id = cursorCart.getInt(cursorCart.getColumnIndex("id"));
                    product.vid = cursorCart.getInt(cursorCart.getColumnIndex("vid"));
                    product.name = cursorCart.getString(cursorCart.getColumnIndex("name"));

                    product.mrp = cursorCart.getDouble(cursorCart.getColumnIndex("mrp"));

                    double price = cursorCart.getDouble(cursorCart.getColumnIndex("sellprice"));
                    product.dealpercentage = cursorCart.getDouble(cursorCart.getColumnIndex("dealpercentage"));

                    if(product.dealpercentage > 0) {
                        double discountAmount = (product.dealpercentage / 100) * cursorCart.getDouble(cursorCart.getColumnIndex("mrp"));
                        price = cursorCart.getDouble(cursorCart.getColumnIndex("mrp")) - discountAmount;
                    }
                    product.sellprice = price;
                    Log.e("Sell Price", product.id + " - " + price + " " + product.sellprice);
                    product.pcid = cursorCart.getInt(cursorCart.getColumnIndex("pcid"));
                    product.categoryname = cursorCart.getString(cursorCart.getColumnIndex("categoryname"));

                    product.stock = cursorCart.getString(cursorCart.getColumnIndex("stock"));
                    product.weight = cursorCart.getDouble(cursorCart.getColumnIndex("weight"));
                    product.quantity = cursorCart.getInt(cursorCart.getColumnIndex("Quantity"));

                    String showInApp = cursorCart.getString(cursorCart.getColumnIndex("showonhome"));
                    // Products whose showonhome is not "Yes" are grouped under category 0 with the
                    // name "Other".
                    if(!showInApp.equals("Yes")) {
                        product.pcid = 0;
                        product.categoryname = "Other";
                    }

                    productArrayList.add(product);

                    // Incremented before use, so suffixes start at 1 and the final k equals the
                    // line count. Example: two lines produce txtProductId1, txtProductId2 and
                    // count "2".
                    k++;

                    params.put("txtProductId" + k, "" + product.id);
                    params.put("txtVId" + k, "" + product.vid);
                    params.put("txtSellPrice" + k, "" + product.sellprice);
                    params.put("txtQuantity" + k, "" + product.quantity);
                    // Line total; example: sellprice 400.0 with quantity 2 posts "800.0".
                    params.put("txtPrice" + k, "" + (product.sellprice * product.quantity));
                    params.put("txtDealId" + k,"0");
                    params.put("txtDealAmount" + k,"0");
                    params.put("txtCouponId" + k,"0");
                    params.put("txtCouponDiscount" + k,"0");
                }
                cursorCart.close();
                params.put("count", "" + k);

                Log.e("Parameters", params.toString());

                return params;
            }
        };
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }

    /**
     * Posts the customer id as "cid" and rebuilds addressArrayList from the reply. Failures are
     * only logged, so the list keeps its previous value, which is null if it was never loaded.
     */
    public void DownloadAddresses() {
        StringRequest postRequest = new StringRequest(Request.Method.POST, DBClass.urlAddresses,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {

                        // response
                        Log.d("Response ", ">> " + response);
                        try {
                            JSONObject json = new JSONObject(response);

                            JSONArray data = json.getJSONArray("data");
                            // The old list is replaced before parsing, so a JSONException partway
                            // through leaves only the entries read so far.
                            addressArrayList = new ArrayList<Address>();
                            if(data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject c = data.getJSONObject(i);

                                    Address address = new Address();
                                    address.id = c.getInt("id");
                                    address.name = c.getString("name");
                                    address.phone = c.getString("phone");
                                    address.address = c.getString("address");
                                    address.address2 = c.getString("address2");
                                    address.address3 = c.getString("address3");
                                    address.district = c.getString("district");
                                    address.state = c.getString("state");
                                    address.pincode = c.getString("pincode");
                                    address.gstno = c.getString("gstno");
                                    address.companyname = c.getString("companyname");

                                    // Skip addresses identical to an earlier entry
                                    boolean isDuplicate = false;
                                    // Each entry is compared with every earlier entry in the raw
                                    // array. id, gstno and companyname are ignored, so two entries
                                    // differing only in id keep just the first.
                                    for (int j = 0; j < i; j++) {
                                        JSONObject jo = data.getJSONObject(j);

                                        Address address1 = new Address();
                                        address1.id = jo.getInt("id");
                                        address1.name = jo.getString("name");
                                        address1.phone = jo.getString("phone");
                                        address1.address = jo.getString("address");
                                        address1.address2 = jo.getString("address2");
                                        address1.address3 = jo.getString("address3");
                                        address1.district = jo.getString("district");
                                        address1.state = jo.getString("state");
                                        address1.pincode = jo.getString("pincode");
                                        address1.gstno = jo.getString("gstno");
                                        address1.companyname = jo.getString("companyname");

                                        if (address.name.equals(address1.name)
                                                && address.phone.equals(address1.phone)
                                                && address.address.equals(address1.address)
                                                && address.address2.equals(address1.address2)
                                                && address.address3.equals(address1.address3)
                                                && address.district.equals(address1.district)
                                                && address.state.equals(address1.state)
                                                && address.pincode.equals(address1.pincode)) {
                                            isDuplicate = true;
                                            break;
                                        }

                                    }

                                    if (isDuplicate == false)
                                        addressArrayList.add(address);

                                }

                            }

                        } catch (JSONException ex) {
                            // A malformed reply is only logged; no message is shown to the user.
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection..." + ex.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // error
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the same Configuration 'id' value that onCreate checked before calling
                // this.
                params.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));

                return params;
            }
        };
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(postRequest);
    }
}
