/*
 * Shows one past order: its subtotal, shipping and total amounts, and its line items. The order is
 * identified by the "dynamiclink" extra together with the customer id from the local Configuration
 * row 'id', which registration writes. The response must hold an "order" object and an
 * "orderdetails" array. Each detail becomes a Product with only the id, variant id, name, price
 * and quantity taken from the response, and the items are shown through CheckoutProductAdapter in
 * a vertical list.
 */
package com.prinolix.viprasindia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ShowOrderActivity extends AppCompatActivity {
    /**
     * Taken from the launching intent and posted as the "dynamiclink" parameter.
     */
    String dynamiclink = "";
    String successlink = "";
    public TextView txtSubtotalAmount, txtShipping, txtTotalAmount;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_order);
        recyclerView = findViewById(R.id.recyclerview);
        Intent intent = getIntent();
        dynamiclink = intent.getStringExtra("dynamiclink");
        txtTotalAmount =  findViewById(R.id.txtTotalAmount);
        txtSubtotalAmount = findViewById(R.id.txtSubtotalAmount);
        txtShipping = findViewById(R.id.txtShipping);

        DownloadDetails();
    }

    public void DownloadDetails(){
        StringRequest request = new StringRequest(Request.Method.POST, DBClass.urlOrderDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response ", ">> " + response);
                JSONArray jsonData;
                try {
                    JSONObject masterObj = new JSONObject(response);
                    JSONObject orderObj =  masterObj.getJSONObject("order");
                    jsonData = masterObj.getJSONArray("orderdetails");

                    //All Charges
                    txtSubtotalAmount.setText("Subtotal:\n"+String.format("%.2f",orderObj.getDouble("subtotal")));
                    txtShipping.setText("Shipping:\n"+String.format("%.2f",orderObj.getDouble("shippingamount")));
                    txtTotalAmount.setText("Total:\n"+String.format("%.2f",orderObj.getDouble("billamount")));

                    ArrayList<Product> productArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jo = jsonData.getJSONObject(i);

                        // The price goes into both sellprice and computedSellPrice, and mrp and
                        // the deal percentage are zeroed, so the adapter shows the price as billed
                        // with no discount applied.
                        Product product =  new Product();
                        product.id = jo.getInt("pid");
                        product.vid = jo.getInt("vid");
                        product.name = jo.getString("name");
                        product.mrp = 0;
                        product.sellprice = jo.getDouble("price");
                        product.dealpercentage = 0;
                        product.pcid = 0;
                        product.categoryname = "";
                        product.stock = "";
                        product.quantity = jo.getInt("quantity");
                        product.weight = 0;
                        product.computedSellPrice = jo.getDouble("price");

                        productArrayList.add(product);

                    }
                    CheckoutProductAdapter checkoutProductAdapter = new CheckoutProductAdapter(ShowOrderActivity.this, productArrayList);
                    recyclerView.setAdapter(checkoutProductAdapter);
                    recyclerView.setLayoutManager(new LinearLayoutManager(ShowOrderActivity.this, LinearLayoutManager.VERTICAL, false));
                } catch (JSONException e) {
                    Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                    new Utilities().showToast(getApplicationContext(), "1. Something went wrong...Check Internet Connection...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors are only logged; the amounts keep their layout defaults.
                Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mapObj = new HashMap<String, String>();
                // The customer id is read from local storage when Volley builds the body, not when
                // the screen opens.
                mapObj.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));
                mapObj.put("dynamiclink", dynamiclink);
                return mapObj;
            }
        };
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
