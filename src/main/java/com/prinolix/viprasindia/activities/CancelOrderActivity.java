/*
 * Shows one order's amounts and items and lets the user cancel that order with a reason. onCreate
 * reads the "dynamiclink" extra into a field and at once calls DownloadDetails, which posts the
 * customer id and that link, fills the three amount labels and binds a CheckoutProductAdapter to
 * the list. btnCancelClick requires a non-empty reason, asks for confirmation in a dialog, then
 * posts the id, link and reason and closes the screen once the reply parses as JSON. Both requests
 * go through the app's shared Volley queue and send the same dynamiclink field, so it must be set
 * before either runs.
 */
package com.prinolix.viprasindia.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.adapters.CheckoutProductAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends AppCompatActivity {
    /**
     * Identifies the order to the server; both requests send it, and it is replaced by the intent
     * extra in onCreate.
     */
    String dynamiclink ="";
    String successlink ="";
    RecyclerView recyclerView;
    public TextView txtTotalAmount, txtSubtotalAmount, txtShipping;
    EditText etxtReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_order);

        recyclerView =(RecyclerView) findViewById(R.id.recyclerview);

        Intent i = getIntent();
        // getStringExtra returns null when the starting intent carries no such extra.
        dynamiclink = i.getStringExtra("dynamiclink");

        txtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);
        txtSubtotalAmount = (TextView)findViewById(R.id.txtSubtotalAmount);
        txtShipping = (TextView)findViewById(R.id.txtShipping);
        etxtReason = (EditText)findViewById(R.id.etxtReason);

        // Runs only after all views are found, because the response handler writes straight into
        // them.
        DownloadDetails();
    }


    /**
     * Posts cid and dynamiclink. It expects an "order" object with subtotal, shippingamount and
     * billamount, and an "orderdetails" array. A missing key throws JSONException; the user is
     * told, and the amounts stay unset and the list stays empty.
     */
    public void DownloadDetails(){
        StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST, DBClass.urlOrderDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response ", ">> "+response);


                try {
                    JSONObject objectres = new JSONObject(response);
                    JSONObject orderObject = objectres.getJSONObject("order");
                    JSONArray dataJsonArray = objectres.getJSONArray("orderdetails");

                    // "%.2f" rounds to two decimals in the default locale, e.g. a subtotal of
                    // 120.5 shows as "Subtotal:\n120.50".
                    txtSubtotalAmount.setText("Subtotal:\n"+ String.format("%.2f",orderObject.getDouble("subtotal")));
                    txtShipping.setText("Shipping:\n"+ String.format("%.2f",orderObject.getDouble("shippingamount")));
                    txtTotalAmount.setText("Total:\n"+ String.format("%.2f",orderObject.getDouble("billamount")));

                    ArrayList<Product> productArrayList =new ArrayList<>();
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject jsonObject = dataJsonArray.getJSONObject(i);

                        Product product = new Product();

                        product.id = jsonObject.getInt("pid");
                        product.vid = jsonObject.getInt("vid");
                        product.name = jsonObject.getString("name");
                        // The details reply carries no mrp, deal, category, stock or weight, so
                        // these get zero or empty values, while the reply's price fills both
                        // sellprice and computedSellPrice.
                        product.mrp = 0.0;
                        product.sellprice = jsonObject.getDouble("price");
                        product.dealpercentage = 0.0;
                        product.pcid = 0;
                        product.categoryname ="";
                        product.stock ="";
                        product.quantity = jsonObject.getInt("quantity");
                        product.weight =0;
                        product.computedSellPrice = jsonObject.getDouble("price");


                        productArrayList.add(product);
                    }

                    // A fresh adapter is built from the complete list, so each successful reply
                    // replaces what the list showed before.
                    CheckoutProductAdapter adapter = new CheckoutProductAdapter(CancelOrderActivity.this, productArrayList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(CancelOrderActivity.this, LinearLayoutManager.VERTICAL, false));

                } catch (JSONException e) {
                    Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                    // Also reached when "orderdetails" holds a malformed item, since the whole
                    // loop shares this catch.
                    new Utilities().showToast(getApplicationContext(), "1. Something went wrong...Check Internet Connection...");
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged: no message reaches the user and the
                // labels keep their layout text.
                Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Volley calls this when it builds the form body, so the Configuration lookup runs
                // at send time, not when the request object is made.
                Map<String, String> params = new HashMap<String, String>();


                // The customer id is the CValue of the local Configuration row named 'id'.
                params.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));

                params.put("dynamiclink", dynamiclink);

                return params;
            }
        };


        // Each call sends through the app's one request queue.
        RequestQueue jsonArrayRequestQueue = ShopApplication.requestQueue(getApplicationContext());
        jsonArrayRequestQueue.add(jsonArrayRequest);
    }

    public void btnCancelClick(View view) {
        // Only a fully empty reason is refused; a reason of a single space passes and is sent as
        // is.
        if (etxtReason.getText().toString().equals("")){
            Utilities util = new Utilities();
            util.showSnackbar(etxtReason, "Enter reason");
            return;
        }

        // The dialog is built on a context wrapped in MyDialogTheme so it takes that style.
        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(this,
                R.style.MyDialogTheme));
        alert.setTitle("Sure to cancel order?");
        alert.setIcon(R.drawable.icon);
        // The negative button carries the "Yes" label and runs the cancellation; the positive
        // button below, labeled "Cancel", only closes the dialog.
        alert.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST, DBClass.urlCancelOrder, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> "+response);


                        try {
                            // Parsing only checks that the server answered with valid JSON
                            JSONObject orderObject = new JSONObject(response);

                            Utilities utilities = new Utilities();
                            utilities.showToast(getApplicationContext(), "Order canceled.");
                            // The screen closes only after a parsable reply; on any failure it
                            // stays open so the user can try again.
                            finish();


                        } catch (JSONException e) {
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                            new Utilities().showToast(getApplicationContext(), "Failed to cancel order.");
                        }
                    }
                },new Response.ErrorListener(){
                    // On a network or HTTP error the order is not canceled: the user is told and
                    // the screen stays open.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                        Utilities utilities = new Utilities();
                        utilities.showToast(getApplicationContext(), "Failed to cancel order.");
                    }
                }){
                    @Override
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<String, String>();


                        params.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));

                        params.put("dynamiclink", dynamiclink);
                        // The reason is read from the field again here, at send time, rather than
                        // being captured when the button was tapped.
                        params.put("cancelreason", etxtReason.getText().toString());

                        return params;
                    }
                };


                RequestQueue jsonArrayRequestQueue = ShopApplication.requestQueue(getApplicationContext());
                jsonArrayRequestQueue.add(jsonArrayRequest);
            }
        });

        alert.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog without sending anything.
                dialog.cancel();

            }
        });
        AlertDialog alert11 = alert.create();
        alert11.show();
    }
}
