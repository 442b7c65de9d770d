/*
 * Shows an order fetched from the server for the dynamiclink in the launching intent, with its
 * amounts, addresses and items, and then lets the user pick a payment mode and reports that choice
 * back. onCreate wires the views and the spinner listener, then calls DownloadDetails. The
 * download's response fills the spinner and the customer fields that the online-payment path reads
 * later, so no payment mode can be picked until that download succeeds. Choosing "Online Payment"
 * starts the Instamojo checkout and posts its success to the server, while any other mode opens a
 * dialog and posts the details entered there; both success paths end in sendSuccessMail, which
 * finishes the activity. Every request shares the single pDialog field and goes through the
 * application's Volley request queue.
 */
package com.prinolix.viprasindia.activities;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.adapters.CheckoutProductAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import instamojo.library.InstamojoPay;
import instamojo.library.InstapayListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows an order and collects its payment; its state lives in fields that the network
 * callbacks fill in and read back later.
 */
public class PaymentActivity extends AppCompatActivity {

    // Variable declaration
    TextView txtBAddress, txtSAddress;
    /**
     * Public so that code outside this class can reach these views; btnPayTM and btnBHIM also show
     * the values their click handlers copy to the clipboard.
     */
    public TextView txtBankAccount, btnPayTM, btnBHIM, txtTotalAmount, txtSubtotalAmount, txtShipping;
    RecyclerView recyclerView;
    EditText etxtPaymentdetails;
    /**
     * dynamiclink identifies the order in every request; successlink stays empty until the order
     * download succeeds, and only the online-payment success report sends it.
     */
    String dynamiclink = "", successlink = "";
    /**
     * Labels shown in the spinner; index 0 is always the "Payment Option" placeholder added by
     * DownloadDetails.
     */
    ArrayList<String> paymentModesList = new ArrayList<>();
    /**
     * Ids kept index-aligned with paymentModesList; this class fills it but never reads it back.
     */
    ArrayList<String> paymentModesIdList = new ArrayList<>();
    /**
     * One progress dialog shared by all requests; each request assigns a new dialog here, so every
     * response handler dismisses whichever dialog the field holds at that moment.
     */
    ProgressDialog pDialog;
    Spinner spnPaymentMode;
    /**
     * Customer and order values copied from the order download and passed to callInstamojoPay;
     * they stay null until that download succeeds.
     */
    String email, phone, amount, purpose, buyername;
    /**
     * Callback for the online checkout; initListener creates it just before each checkout starts.
     */
    InstapayListener listener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id looked up below, or the matching field stays null and
        // fails on first use.
        setContentView(R.layout.activity_payment);

        // Reference variable to the widgets
        txtBAddress = findViewById(R.id.txtBAddress);
        txtSAddress = findViewById(R.id.txtSAddress);
        txtBankAccount = findViewById(R.id.txtBankAccount);
        btnPayTM = findViewById(R.id.btnPayTM);
        btnBHIM = findViewById(R.id.btnBHIM);
        recyclerView = findViewById(R.id.recyclerview);
        // Get data from parent activity
        dynamiclink = getIntent().getStringExtra("dynamiclink");
        txtTotalAmount = findViewById(R.id.txtTotalAmount);
        txtSubtotalAmount = findViewById(R.id.txtSubtotalAmount);
        txtShipping = findViewById(R.id.txtShipping);
        spnPaymentMode = findViewById(R.id.spnPaymentMode);
        // Event on Payment mode spinner
        spnPaymentMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, final int i, long l) {
                // Position 0 is the placeholder, and a Spinner also reports its first selection
                // when the adapter is set, so this check stops that initial event from opening a
                // payment flow.
                if (i != 0) {
                    // If it is online payment
                    if (spnPaymentMode.getSelectedItem().equals("Online Payment")) {
                        // These arguments are only non-null after DownloadDetails succeeded, which
                        // is guaranteed here because the spinner has no items until that same
                        // response sets its adapter.
                        callInstamojoPay(email, phone, amount, purpose, buyername);
                    }
                    else {
                        // If it is not online payment
                        LayoutInflater li = LayoutInflater.from(PaymentActivity.this);
                        // Inflated with no parent because the dialog builder attaches the view
                        // itself.
                        final View promptsView = li.inflate(R.layout.paymentdetails, null);
                        // Create alert
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentActivity.this);
                        alertDialogBuilder.setView(promptsView);
                        final TextView txtPayment = (TextView) promptsView.findViewById(R.id.textView);
                        // Shows the chosen mode's label as the title text of the details prompt.
                        txtPayment.setText(spnPaymentMode.getSelectedItem().toString());
                        // Reference variable to the alert Widget
                        etxtPaymentdetails =  promptsView.findViewById(R.id.edittext);
                        // Not cancelable, so the user must press Submit or Cancel; Cancel is the
                        // path that resets the spinner.
                        alertDialogBuilder.setCancelable(false)
                            .setPositiveButton("Submit",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // Update the transaction with entered transaction details
                                    pDialog = new ProgressDialog(PaymentActivity.this);
                                    // Showing progress dialog before making http request
                                    pDialog.setMessage("submitting, please wait...");
                                    pDialog.setIndeterminate(false);
                                    pDialog.setCancelable(false);
                                    // Not cancelable, so the user cannot dismiss it while the
                                    // transaction update is in flight.
                                    pDialog.show();
                                    // Request to submit the transaction details
                                    StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlSubmitTransaction, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Payment Response ", ">> " + response);
                                            // Dismissed before any success handling because
                                            // sendSuccessMail assigns a new dialog to pDialog, and
                                            // a later dismiss would close that new one instead.
                                            pDialog.dismiss();
                                            try {
                                                // Parse the JSON response
                                                JSONObject jsonObject = new JSONObject(response);
                                                // Expects {"data":[{"status":...},...]}; a missing
                                                // "data" key or a missing "status" in an element
                                                // throws JSONException and lands in the catch below.
                                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                                int success = 0;
                                                // Success when any element's status is exactly
                                                // "success"; for example
                                                // [{"status":"fail"},{"status":"success"}] stops at
                                                // index 1 with success = 1, while an empty array
                                                // leaves it at 0 and reports failure.
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObjectOrder = jsonArray.getJSONObject(i);
                                                    String token = jsonObjectOrder.getString("status");
                                                    if (token.equals("success")) {
                                                        success = 1;
                                                        break;
                                                    }
                                                }
                                                // Code for success
                                                if (success != 0) {
                                                    // The transaction is stored on the server;
                                                    // sendSuccessMail now takes over and finishes the
                                                    // activity once its own request answers.
                                                    Log.e("Payment Success", "Success");
                                                    sendSuccessMail();
                                                }
                                                else {
                                                    new Utilities().showToast(PaymentActivity.this, "Failed to update your transaction details.");
                                                }
                                            }
                                            catch (JSONException e) {
                                                Log.e("Payment Error", "1. Something went wrong...Check Internet Connection...");
                                                new Utilities().showToast(PaymentActivity.this, "Failed to update your transaction details.");
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network failure no toast appears and the dialog
                                            // with the spinner selection stays as it was, so the
                                            // user can pick again.
                                            pDialog.dismiss();
                                            Log.e("Payment Error", "2. Something went wrong...Check Internet Connection..." + error.toString());
                                        }
                                    }) {
                                        //adding parameters to send
                                        @Override
                                        protected Map<String, String> getParams() {
                                            // Volley calls getParams while it builds the POST
                                            // body, so these values are read at send time, not
                                            // when the request object is created.
                                            Map<String, String> parameters = new HashMap<String, String>();
                                            // The cid is fetched with this query on each call, and
                                            // the same query is used by every request in this
                                            // class.
                                            parameters.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));
                                            parameters.put("dynamiclink", dynamiclink);
                                            // The label, not the id, of the chosen mode is what
                                            // the server receives.
                                            parameters.put("paymentoption", spnPaymentMode.getSelectedItem().toString());
                                            // Sent as typed, with no check for empty text.
                                            parameters.put("paymentdetails", etxtPaymentdetails.getText().toString());
                                            Log.e("params", parameters.toString());
                                            return parameters;
                                        }
                                    };
                                    // The queue runs the request asynchronously, and the listeners
                                    // above are called back on the main thread.
                                    ShopApplication.requestQueue(getApplicationContext()).add(strReq);

                                }
                            })
                                    .setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {
                                            // Resetting to the placeholder lets the user pick the
                                            // same mode again, since a Spinner does not report
                                            // re-selecting the item already selected.
                                            spnPaymentMode.setSelection(0);
                                            dialog.cancel();
                                        }
                                    });
                                // Created only after both buttons are set, because the builder
                                // applies its settings when create is called.
                                AlertDialog alertDialog = alertDialogBuilder.create();
                                // Show alert
                                alertDialog.show();
                    }
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Set the bank account details in text view
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Html.fromHtml with a mode flag exists from API 24; the else branch uses the older
            // one-argument form that gives the same compact rendering.
            txtBankAccount.setText(Html.fromHtml("<br/>" +
                    "<b>NAME : </b>Example Traders Private Limited.<br />" +
                    "<b>BANK NAME : </b>HDFC Bank.<br />" +
                    "<b>ACCOUNT NO. : </b>00000000000000.<br />" +
                    "<b>TYPE OF ACCOUNT : </b>CURRENT.<br />" +
                    "<b>IFS CODE : </b>HDFC0000000.<br />" +
                    "<b>BRANCH : </b>Sample Towers, 1/A, Main Road, SAMPLE CITY 000000.", Html.FROM_HTML_MODE_COMPACT));
            // The address shown here must match the literal that btnBHIMClick copies, since the
            // two are written separately.
            btnBHIM.setText(Html.fromHtml("<b>BHIM UPI : </b>example@upi", Html.FROM_HTML_MODE_COMPACT));
            // The number shown here must match the literal that btnPayTMClick copies.
            btnPayTM.setText(Html.fromHtml("<b> : </b>9000000000", Html.FROM_HTML_MODE_COMPACT));
        } else {
            // Same text as the branch above, rendered with the one-argument fromHtml for devices
            // below API 24.
            txtBankAccount.setText(Html.fromHtml("<br/>" +
                    "<b>NAME : </b>Example Traders Private Limited.<br />" +
                    "<b>BANK NAME : </b>HDFC Bank.<br />" +
                    "<b>ACCOUNT NO. : </b>00000000000000.<br />" +
                    "<b>TYPE OF ACCOUNT : </b>CURRENT.<br />" +
                    "<b>IFS CODE : </b>HDFC0000000.<br />" +
                    "<b>BRANCH : </b>Sample Towers, 1/A, Main Road, SAMPLE CITY 000000."));
            btnBHIM.setText(Html.fromHtml("<b>BHIM UPI : </b>example@upi"));
            btnPayTM.setText(Html.fromHtml("<b> : </b>9000000000"));
        }
        // Download order details
        DownloadDetails();
    }

    /**
     * Takes a View so it can serve as a layout onClick handler.
     */
    public void btnPayTMClick(View view) {
        // Copy PayTM number to clipboard
        ClipboardManager myClipboard;
        // The clipboard service is looked up again on each click instead of being cached.
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip;
        // The label "PayTM" only describes the clip; the text that gets pasted is the second
        // argument.
        myClip = ClipData.newPlainText("PayTM", "9000000000");
        new Utilities().showToast(getApplicationContext(), "PayTM number copied.");
        // The toast above appears before the clip is set; nothing here checks that the copy
        // succeeded.
        myClipboard.setPrimaryClip(myClip);
    }

    public void btnBHIMClick(View view) {
        // Copy BHIM UPI to clip board
        ClipboardManager myClipboard;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip;
        // Copies the same value that btnBHIM shows, written again as a separate literal.
        myClip = ClipData.newPlainText("BHIM UPI", "example@upi");
        new Utilities().showToast(getApplicationContext(), "BHIM UPI copied.");
        myClipboard.setPrimaryClip(myClip);
    }

    /**
     * Final step of both payment paths: asks the server to send the order mail for dynamiclink,
     * then toasts and closes the activity.
     */
    public void sendSuccessMail() {
        // Replaces whatever dialog pDialog held, which is why both callers dismiss their own
        // dialog before calling this.
        pDialog = new ProgressDialog(PaymentActivity.this);
        // Showing progress dialog before making http request
        pDialog.setMessage("sending mail, please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        // Request to send the success mail
        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlSubmitTransactionSuccessMail, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Payment Response ", ">> " + response);
                // The body is logged and parsed, but nothing in it affects what happens next.
                pDialog.dismiss();
                // The parsed object goes unused; a body that is not JSON is only logged and does
                // not stop the steps below.
                try {
                    // Parse the JSON response
                    JSONObject jsonObject = new JSONObject(response);
                }
                catch (JSONException e) {
                    // After this catch, control still falls through to the toast and finish below.
                    Log.e("Mail Error", "1. Something went wrong...Check Internet Connection...");
                }
                // Show success message
                new Utilities().showToast(getApplicationContext(), "Your order placed.");
                // Finish the activity
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the toast and finish are skipped, so the user stays on this
                // screen with the payment already recorded.
                pDialog.dismiss();
                Log.e("Mail Error", "2. Something went wrong...Check Internet Connection..." + error.toString());
            }
        }) {
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Only dynamiclink is sent; this request carries no cid.
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("dynamiclink", dynamiclink);
                Log.e("params", parameters.toString());
                return parameters;
            }
        };
        // Runs asynchronously, so the caller's own toast appears before this request completes.
        ShopApplication.requestQueue(getApplicationContext()).add(strReq);
    }

    /**
     * Fetches the order for dynamiclink and fills every display field, the spinner and the
     * online-payment fields; onCreate calls it once.
     */
    public void DownloadDetails() {
        // Download order details
        pDialog = new ProgressDialog(PaymentActivity.this);
        // Showing progress dialog before making http request
        pDialog.setMessage("downloading, please wait...");
        // The dialog stays up until a response or error arrives, and it is not cancelable.
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
        // Request for the order details
        StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlOrderDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so that a parse failure below cannot leave the dialog on screen.
                pDialog.dismiss();
                Log.d("Response ", ">> " + response);
                try {
                    // Parse the JSON response
                    JSONObject jsonObject = new JSONObject(response);
                    // Any of these six keys missing throws JSONException, and then nothing below
                    // is shown and the spinner stays empty.
                    JSONObject jsonOrder = jsonObject.getJSONObject("order");
                    JSONObject jsonBillingaddress = jsonObject.getJSONObject("billingaddress");
                    JSONObject jsonCustmer = jsonObject.getJSONObject("customer");
                    JSONArray jsonOrderdetails = jsonObject.getJSONArray("orderdetails");
                    JSONArray jsonPaymentmodes = jsonObject.getJSONArray("paymentmodes");
                    // allpaymentmodes is only read when paymentmodes yields no usable entry.
                    JSONArray jsonAllPaymentmodes = jsonObject.getJSONArray("allpaymentmodes");
                    // The format uses two decimals in the default locale, so a subtotal of 1234.5
                    // shows as "1234.50".
                    txtSubtotalAmount.setText("Subtotal:\n" + String.format("%.2f", jsonOrder.getDouble("subtotal")));
                    txtShipping.setText("Shipping:\n" + String.format("%.2f", jsonOrder.getDouble("shippingamount")));
                    // The same billamount is read again as a string further down and becomes the
                    // online charge amount.
                    txtTotalAmount.setText("Total:\n" + String.format("%.2f", jsonOrder.getDouble("billamount")));
                    // Shipping and billing address
                    String Billingaddress;
                    // Both addresses are built as HTML and rendered through Html.fromHtml below.
                    String shippingaddress;
                    // Fetch Shipping address
                    if (jsonOrder.getInt("shiipingaddressid") != 0) {
                        // With a non-zero id the "shippingaddress" object must be present, or the
                        // whole parse fails.
                        JSONObject jsonShippingaddress = jsonObject.getJSONObject("shippingaddress");
                        shippingaddress = "<br/>" + jsonShippingaddress.getString("name") + "<br />";
                        shippingaddress = shippingaddress + "Phone : " + jsonShippingaddress.getString("phone") + "<br />";
                        shippingaddress = shippingaddress + "Address : " + jsonShippingaddress.getString("address") + " " + jsonShippingaddress.getString("address2") + " " + jsonShippingaddress.getString("address3") + ", ";
                        shippingaddress = shippingaddress + jsonShippingaddress.getString("district") + ", " + jsonShippingaddress.getString("state") + ".<br />";
                        shippingaddress = shippingaddress + "Pin : " + jsonShippingaddress.getString("pincode") + ".";
                    } else {
                        // Shown when the id is 0, without reading any shipping fields.
                        shippingaddress = "<br/>" + "You will pickup from store." ;
                    }
                    // Fetch billing address
                    Billingaddress = "<br/>" + jsonBillingaddress.getString("name") + "<br />";
                    // The billing phone shown here also becomes the phone sent to the online
                    // checkout.
                    Billingaddress = Billingaddress + "Phone : " + jsonBillingaddress.getString("phone") + "<br />";
                    Billingaddress = Billingaddress + "Address : " + jsonBillingaddress.getString("address") + " " + jsonBillingaddress.getString("address2") + " " + jsonBillingaddress.getString("address3") + ", ";
                    Billingaddress = Billingaddress + jsonBillingaddress.getString("district") + ", " + jsonBillingaddress.getString("state") + ".<br />";
                    Billingaddress = Billingaddress + "Pin : " + jsonBillingaddress.getString("pincode") + ".<br />";
                    Billingaddress = Billingaddress + "Company Name : " + jsonBillingaddress.getString("companyname") + ".<br />";
                    // companyname and gstno must be present even when they are empty, because
                    // getString throws on a missing key.
                    Billingaddress = Billingaddress + "GST No : " + jsonBillingaddress.getString("gstno") + ".";
                    // Display billing and shipping address
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Same split by API level as the bank details in onCreate.
                        txtBAddress.setText(Html.fromHtml(Billingaddress, Html.FROM_HTML_MODE_COMPACT));
                        txtSAddress.setText(Html.fromHtml(shippingaddress, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        txtBAddress.setText(Html.fromHtml(Billingaddress));
                        txtSAddress.setText(Html.fromHtml(shippingaddress));
                    }
                    // Display products
                    ArrayList<Product> orderdProducts = new ArrayList<>();
                    // Each order line becomes one Product for the shared checkout adapter; fields
                    // the response lacks are set to zeros or empty strings.
                    for (int i = 0; i < jsonOrderdetails.length(); i++) {
                        //getting product object from json array
                        JSONObject jsonProduct = jsonOrderdetails.getJSONObject(i);
                        Product product = new Product();
                        product.id = jsonProduct.getInt("pid");
                        product.vid = jsonProduct.getInt("vid");
                        product.name = jsonProduct.getString("name");
                        // mrp and dealpercentage are zeroed, so anything the adapter derives from
                        // them reflects no discount.
                        product.mrp = 0.0;
                        product.sellprice = jsonProduct.getDouble("price");
                        product.dealpercentage = 0.0;
                        product.pcid = 0;
                        product.categoryname = "";
                        product.stock = "";
                        product.quantity = jsonProduct.getInt("quantity");
                        product.weight = 0.0;
                        // The computed price equals the plain price because the order lines carry
                        // no deal data.
                        product.computedSellPrice = jsonProduct.getDouble("price");
                        //adding the product to product list
                        orderdProducts.add(product);
                    }
                    //creating adapter object and setting it to recyclerview
                    CheckoutProductAdapter adapter = new CheckoutProductAdapter(PaymentActivity.this, orderdProducts);
                    recyclerView.setAdapter(adapter);
                    // A vertical, non-reversed list, with one row per ordered product.
                    recyclerView.setLayoutManager(new LinearLayoutManager(PaymentActivity.this, LinearLayoutManager.VERTICAL, false));
                    // Display allowed payment modes
                    paymentModesList.add("Payment Option");
                    paymentModesIdList.add("0");
                    // Counts the placeholder plus each mode added by the loop below; staying at 1
                    // triggers the fallback list.
                    int listItemsCount = 1;
                    // Payment mode 1 is offered only for self pickup
                    for (int i = 0; i < jsonPaymentmodes.length(); i++) {
                        //getting payment mode object from json array
                        JSONObject jsonPaymentmode = jsonPaymentmodes.getJSONObject(i);
                        if (jsonPaymentmode.getInt("id") == 1){
                            // The comparison is exact and case-sensitive, so only a shippingmethod
                            // of exactly "self" lets mode 1 through.
                            if (jsonOrder.getString("shippingmethod").equals("self")) {
                                paymentModesList.add(jsonPaymentmode.getString("name"));
                                paymentModesIdList.add(jsonPaymentmode.getString("id"));
                                listItemsCount++;
                            }
                        } else {
                            paymentModesList.add(jsonPaymentmode.getString("name"));
                            paymentModesIdList.add(jsonPaymentmode.getString("id"));
                            listItemsCount++;
                        }
                    }
                    // If no payment mode was added, fall back to all available payment modes
                    if (listItemsCount == 1) {
                        // Example: paymentmodes is [{id 1}] and the shippingmethod is not "self",
                        // so the count stays 1 and this loop shows every mode whose available is
                        // "Yes", again leaving out id 1.
                        for (int i = 0; i < jsonAllPaymentmodes.length(); i++) {
                            //getting payment mode object from json array
                            JSONObject jsonPaymentmode = jsonAllPaymentmodes.getJSONObject(i);
                            // Only the exact string "Yes" counts as available.
                            String available = jsonPaymentmode.getString("available");
                            if (available.equals("Yes")) {
                                // The same rule for id 1 applies in the fallback as in the main
                                // list.
                                if (jsonPaymentmode.getInt("id") == 1){
                                    if (jsonOrder.getString("shippingmethod").equals("self")) {
                                        paymentModesList.add(jsonPaymentmode.getString("name"));
                                        paymentModesIdList.add(jsonPaymentmode.getString("id"));
                                    }
                                } else {
                                    paymentModesList.add(jsonPaymentmode.getString("name"));
                                    paymentModesIdList.add(jsonPaymentmode.getString("id"));
                                }
                            }
                        }
                    }
                    // Adaptor for the payment list
                    ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<> (getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, paymentModesList);
                    // The same dropdown layout serves both the closed spinner and its open list.
                    paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter selects position 0, which the listener ignores.
                    spnPaymentMode.setAdapter(paymentModeAdapter);
                    // Get the variable for online payments
                    email = jsonCustmer.getString("email");
                    // These assignments run after the spinner is filled, but before any user
                    // choice can reach the listener, since all of this runs in one main-thread
                    // callback.
                    phone = jsonBillingaddress.getString("phone");
                    amount = jsonOrder.getString("billamount");
                    // A fixed purpose text that goes to the checkout for every order.
                    purpose = "Purchase at Example Store";
                    buyername = jsonBillingaddress.getString("name");
                    // A successlink missing from the order makes this line throw after everything
                    // above is already shown, leaving the online fields set but successlink empty.
                    successlink = jsonOrder.getString("successlink");
                }
                catch (JSONException e) {
                    // This catch shows a toast, unlike the network-error path below, which only
                    // logs.
                    Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                    new Utilities().showToast(getApplicationContext(), "1. Something went wrong...Check Internet Connection...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast on a network failure; the screen stays empty and shows no payment
                // options.
                pDialog.dismiss();
                Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
            }
        }) {
            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<String, String>();
                // cid and dynamiclink together select the order on the server.
                parameters.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));
                parameters.put("dynamiclink", dynamiclink);
                return parameters;
            }
        };
        // Queued last, once the listeners and parameters are all defined.
        ShopApplication.requestQueue(getApplicationContext()).add(strReq);
    }

    /**
     * Starts the online checkout with the values from DownloadDetails; the amount goes through as
     * the string the order response gave.
     */
    private void callInstamojoPay(String email, String phone, String amount, String purpose, String buyername) {
        InstamojoPay instamojoPay = new InstamojoPay();
        // The receiver listens for broadcasts with this exact action, and it is registered on each
        // call.
        IntentFilter filter = new IntentFilter("ai.devsupport.instamojo");
        // Registered before start so that the checkout's result broadcast can reach it.
        registerReceiver(instamojoPay, filter);
        JSONObject pay = new JSONObject();
        try {
            pay.put("email", email);
            pay.put("phone", phone);
            pay.put("purpose", purpose);
            pay.put("amount", amount);
            pay.put("name", buyername);
            // Both flags ask the checkout to notify the buyer by SMS and email.
            pay.put("send_sms", true);
            pay.put("send_email", true);
        } catch (JSONException e) {
            // JSONObject.put throws here only for a null key or a non-finite number, so the keys
            // above do not reach this catch.
            e.printStackTrace();
        }
        // Must run before start, or the checkout would get a null listener.
        initListener();
        instamojoPay.start(this, pay, listener);
    }

    /**
     * Builds the callback for the online checkout: on success it records the payment on the
     * server, and on failure it only shows the reason.
     */
    private void initListener() {
        // A new listener replaces the field on each checkout, so only the latest one stays
        // referenced.
        listener = new InstapayListener() {
            @Override
            public void onSuccess(String response) {
                // Report the successful online payment
                pDialog = new ProgressDialog(PaymentActivity.this);
                // Showing progress dialog before making http request
                pDialog.setMessage("submitting, please wait...");
                pDialog.setIndeterminate(false);
                // Unlike the other dialogs this one is cancelable, which hides it while the
                // request keeps running.
                pDialog.setCancelable(true);
                pDialog.show();
                // Request to record the successful payment
                StringRequest strReq = new StringRequest(Request.Method.POST, DBClass.urlSuccessPayment, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);
                        // Dismissed before sendSuccessMail can assign a new dialog to pDialog.
                        pDialog.dismiss();
                        try {
                            // Parse the JSON response
                            JSONObject jsonObject = new JSONObject(response);
                            // The same {"data":[{"status":...}]} contract and first-success rule
                            // as the offline submit response.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            int success = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectOrder = jsonArray.getJSONObject(i);
                                String token = jsonObjectOrder.getString("status");
                                if (token.equals("success")) {
                                    success = 1;
                                    break;
                                }
                            }
                            // Code for success
                            if (success != 0) {
                                // The mail request runs asynchronously, so the thank-you toast
                                // below shows before the activity finishes.
                                sendSuccessMail();
                                new Utilities().showToast(PaymentActivity.this, "Thank you, your payment received.");
                            }
                            else {
                                // The checkout reported success but the server did not record it;
                                // the spinner keeps its selection.
                                new Utilities().showToast(PaymentActivity.this, "Failed to receive your payment.");
                            }
                        }
                        catch (JSONException e) {
                            // On a parse failure the user sees no message.
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure no toast appears and the payment stays unrecorded
                        // on the server.
                        pDialog.dismiss();
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }) {
                    //adding parameters to send
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));
                        parameters.put("dynamiclink", dynamiclink);
                        // successlink is empty unless the order download succeeded.
                        parameters.put("successlink", successlink);
                        return parameters;
                    }
                };
                // The listener runs on the main thread, where the request is queued like the
                // others.
                ShopApplication.requestQueue(getApplicationContext()).add(strReq);
            }
            @Override
            public void onFailure(int code, String reason) {
                // On failure only the reason is shown; nothing is sent to the server and the
                // spinner keeps "Online Payment" selected.
                Toast.makeText(getApplicationContext(), "Failed: " + reason, Toast.LENGTH_LONG).show();
            }
        };
    }
}
