/*
 * Checkout address form: it collects billing and shipping details and keeps the shipping charge
 * and total on CheckoutActivity in step with the shipping pincode. onViewCreated binds every field
 * into static members, fills both state spinners from the local States table and prefills the
 * billing name and phone from Configuration. Choosing pickup, toggling the same-as-billing
 * checkbox or typing a six-character shipping pincode all call GetPincodeDetails.
 * GetPincodeDetails posts vendor ids, weights and the pincode, then writes each vendor's charge
 * back into CheckoutActivity.vendorWeightArrayList and rewrites the shipping and total labels.
 * onViewCreated must run before GetPincodeDetails because the request reads etxtSPincode, and
 * CheckoutActivity.context and vendorWeightArrayList must already be set.
 */
package com.prinolix.viprasindia.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.activities.CheckoutActivity;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressFragment extends Fragment implements RadioButton.OnCheckedChangeListener, TextWatcher {

    /**
     * Static so other classes can read the pickup or ship choice; they hold the views from the
     * most recent onViewCreated.
     */
    public static RadioButton rbtnShip, rbtnPickup;
    LinearLayout layoutBillingAddress, layoutShippingAddress;

    /**
     * Static so CheckoutActivity and the static GetPincodeDetails can read the form without a
     * fragment instance.
     */
    static public EditText etxtBName, etxtBPhoneNo, etxtBAddress1, etxtBAddress2, etxtBAddress3, etxtBCompanyName, etxtBGSTNo, etxtBDistrict, etxtBPincode;
    static public EditText etxtSName, etxtSPhoneNo, etxtSAddress1, etxtSAddress2, etxtSAddress3, etxtSDistrict, etxtSPincode;


    public static Spinner spnBState, spnSState;
    /**
     * Spinner labels, where index 0 is the "State" placeholder and index i holds the name from the
     * i-th States row.
     */
    String[] states;

    static public CheckBox chkSameAsBAddress;

    Utilities utilities = new Utilities();

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//Show ToolBar
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rbtnShip = (RadioButton) view.findViewById(R.id.rbtnShip);
        rbtnPickup = (RadioButton) view.findViewById(R.id.rbtnPickup);

        layoutBillingAddress = (LinearLayout) view.findViewById(R.id.layoutBillingAddress);
        layoutShippingAddress = (LinearLayout) view.findViewById(R.id.layoutShippingAddress);

        spnBState = (Spinner) view.findViewById(R.id.spnBState);
        spnSState = (Spinner) view.findViewById(R.id.spnSState);


        // Both radio buttons share one listener, so checking either one runs onCheckedChanged.
        rbtnShip.setOnCheckedChangeListener(this);
        rbtnPickup.setOnCheckedChangeListener(this);

        //Load the states for both state spinners
        Cursor cursor = DBClass.getCursorData("SELECT Id, Name FROM States");

        // Sized one larger than the row count to leave slot 0 for the placeholder; for example, 36
        // States rows give 37 entries with names at 1 to 36.
        states = new String[cursor.getCount() + 1];
        states[0] = "State";
        int index = 1;
        while (cursor.moveToNext()) {
            states[index] = cursor.getString(cursor.getColumnIndex("Name"));
            index++;
        }
        cursor.close();
        // One adapter serves both spinners, so equal positions mean the same state, which lets the
        // checkbox handler copy spnBState's position straight into spnSState.
        ArrayAdapter adapter = new ArrayAdapter<>(CheckoutActivity.context, android.R.layout.simple_spinner_item, states);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spnBState.setAdapter(adapter);
        spnSState.setAdapter(adapter);

        etxtBName = (EditText) view.findViewById(R.id.etxtBName);
        etxtBPhoneNo = (EditText) view.findViewById(R.id.etxtBPhoneNo);

        etxtBAddress1 = (EditText) view.findViewById(R.id.etxtBAddress1);
        etxtBAddress2 = (EditText) view.findViewById(R.id.etxtBAddress2);
        etxtBAddress3 = (EditText) view.findViewById(R.id.etxtBAddress3);

        etxtBDistrict = (EditText) view.findViewById(R.id.etxtBDistrict);
        etxtBPincode = (EditText) view.findViewById(R.id.etxtBPincode);

        etxtBCompanyName = (EditText) view.findViewById(R.id.etxtBCompanyName);
        etxtBGSTNo = (EditText) view.findViewById(R.id.etxtBGSTNo);

        chkSameAsBAddress = (CheckBox) view.findViewById(R.id.chkSameAsBAddress);


        etxtSName = (EditText) view.findViewById(R.id.etxtSName);
        etxtSPhoneNo = (EditText) view.findViewById(R.id.etxtSPhoneNo);

        etxtSAddress1 = (EditText) view.findViewById(R.id.etxtSAddress1);
        etxtSAddress2 = (EditText) view.findViewById(R.id.etxtSAddress2);
        etxtSAddress3 = (EditText) view.findViewById(R.id.etxtSAddress3);

        etxtSDistrict = (EditText) view.findViewById(R.id.etxtSDistrict);
        etxtSPincode = (EditText) view.findViewById(R.id.etxtSPincode);

        //Event Handler
        chkSameAsBAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box copies a snapshot of the billing fields; later edits to billing
                // are not mirrored unless the box is toggled again.
                if (chkSameAsBAddress.isChecked()) {
                    etxtSName.setText(etxtBName.getText().toString());
                    etxtSPhoneNo.setText(etxtBPhoneNo.getText().toString());

                    etxtSAddress1.setText(etxtBAddress1.getText().toString());
                    etxtSAddress2.setText(etxtBAddress2.getText().toString());
                    etxtSAddress3.setText(etxtBAddress3.getText().toString());

                    etxtSDistrict.setText(etxtBDistrict.getText().toString());
                    etxtSPincode.setText(etxtBPincode.getText().toString());

                    spnSState.setSelection(spnBState.getSelectedItemPosition());
                } else {
                    etxtSName.setText("");
                    etxtSPhoneNo.setText("");

                    etxtSAddress1.setText("");
                    etxtSAddress2.setText("");
                    etxtSAddress3.setText("");

                    etxtSDistrict.setText("");
                    etxtSPincode.setText("");

                    spnSState.setSelection(0);
                }

                // Runs in both branches. Setting etxtSPincode above also fires afterTextChanged,
                // which sends its own request when the copied pincode is six characters long.
                GetPincodeDetails();
            }
        });

        // Only the shipping pincode is watched, so editing the billing pincode does not change the
        // charges.
        etxtSPincode.addTextChangedListener(this);

        //Set user details
        etxtBName.setText(DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'name'"));
        etxtBPhoneNo.setText(DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'mobileno'"));
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The decision comes from rbtnPickup alone, not the arguments. Pickup hides the shipping
        // block and clears its pincode, then requests charges with an empty pincode; the clear
        // also fires afterTextChanged, which does nothing for length 0.
        if (rbtnPickup.isChecked()) {
            layoutShippingAddress.setVisibility(View.GONE);
            etxtSPincode.setText("");
            GetPincodeDetails();
        } else
            layoutShippingAddress.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String pincode = etxtSPincode.getText().toString();
        // Only exactly six characters send a request; for example, typing 560001 requests once, on
        // the sixth digit, a seventh character shows the snackbar, and shorter input is ignored.
        if (pincode.length() == 6) {
            GetPincodeDetails();
        } else if (pincode.length() > 6)
            utilities.showSnackbar(etxtSPincode, "Pincode is invalid.");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Static so the checkbox handler and other classes can call it; the POST runs through Volley's
     * queue and the UI is updated later in onResponse.
     */
    public static void GetPincodeDetails() {
        StringRequest request = new StringRequest(Request.Method.POST, DBClass.urlGetShippingCharges, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response ", ">> " + response);
                try {
                    // Sum of every returned vendor charge, shown as the shipping amount and added
                    // to the subtotal.
                    double totalAdditionalCharges = 0;

                    JSONObject jsonObject = new JSONObject(response);
                    // The response must be an object whose "data" array holds entries with integer
                    // vendorid and numeric shippingcharges.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);

                        int vendorid = jsonObject.getInt("vendorid");
                        double charges = jsonObject.getDouble("shippingcharges");
                        // Every list entry with a matching vendorid gets the charge, while the
                        // charge counts toward the total even if no entry matches.
                        for (int j = 0; j < CheckoutActivity.vendorWeightArrayList.size(); j++)
                            if (CheckoutActivity.vendorWeightArrayList.get(j).vendorid == vendorid)
                                CheckoutActivity.vendorWeightArrayList.get(j).shipping = charges;

                        totalAdditionalCharges += charges;
                    }
                    // For example, charges 40 and 25.5 give "Shipping:\n65.50".
                    CheckoutActivity.txtShipping.setText("Shipping:\n" + String.format("%.2f", totalAdditionalCharges));
                    // The subtotal is read back from CheckoutActivity's label by removing its
                    // prefix; with "Subtotal:\n500.00" and charges of 65.50 the total label
                    // becomes "Total:\n565.50".
                    double subtotal = Double.parseDouble(CheckoutActivity.txtSubtotalAmount.getText().toString().replace("Subtotal:\n", ""));

                    CheckoutActivity.txtTotalAmount.setText("Total:\n" + String.format("%.2f", subtotal + totalAdditionalCharges));
                } catch (JSONException ex) {
                    Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged, leaving the labels unchanged.
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String vendorids = "", weights = "";
                for (int i = 0; i < CheckoutActivity.vendorWeightArrayList.size(); i++) {
                    // A comma goes only between values; for example, vendors 3 and 7 with weights
                    // 1.5 and 2.0 give vendorids "3,7" and weights "1.5,2.0".
                    vendorids += (vendorids.equals("") ? "" : ",") + CheckoutActivity.vendorWeightArrayList.get(i).vendorid;
                    weights += (weights.equals("") ? "" : ",") + CheckoutActivity.vendorWeightArrayList.get(i).weight;
                }
                params.put("vendorids", vendorids);
                params.put("weights", weights);
                params.put("pincode", etxtSPincode.getText().toString());
                Log.e("Params", params.toString());
                return params;
            }
        };

        // The queue comes from ShopApplication using CheckoutActivity.context, so that context
        // must be set before this runs.
        RequestQueue queue = ShopApplication.requestQueue(CheckoutActivity.context);
        queue.add(request);
    }
}
