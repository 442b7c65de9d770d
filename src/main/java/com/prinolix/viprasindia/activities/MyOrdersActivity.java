/*
 * Fetches the customer's order history from the server and lists it in a RecyclerView. onCreate
 * binds the view, then DownloadOrders posts the customer id taken from the local Configuration
 * table. The response listener reads the "orders" array and copies each entry's fields into an
 * Order. It numbers each order by its position and hands the list to OrderAdapter. Parse and
 * network errors are only logged, so on failure the screen stays empty.
 */
package com.prinolix.viprasindia.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.adapters.Order;
import com.prinolix.viprasindia.adapters.OrderAdapter;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersActivity extends AppCompatActivity {
    /**
     * Replaced on each successful response; it keeps server order and is the list object given to
     * the adapter.
     */
    ArrayList<Order> orderArrayList;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);

        // Bound before the request goes out, because the response listener sets this view's
        // adapter.
        recyclerView = findViewById(R.id.recyclerview);


        DownloadOrders();

    }

    /**
     * Queues the POST and returns at once; the list is built only when the response arrives.
     */
    public void DownloadOrders() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlMyOrders,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);


                        JSONArray states = null;
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A missing or non-array "orders" key throws and falls through to the
                            // catch block, so nothing is shown.
                            states = obj.getJSONArray("orders");
                            orderArrayList = new ArrayList<>();

                            // An empty array leaves the view with no adapter or layout manager.
                            if (states.length() > 0) {
                                for (int i = 0; i < states.length(); i++) {
                                    JSONObject r = states.getJSONObject(i);
                                    Order d = new Order();
                                    // A 1-based display number taken from the entry's position in
                                    // the response, not from the server. Example: the third entry
                                    // gets "3".
                                    d.no = ""+(i+1);
                                    // Every field, numeric ones included, is read with getString.
                                    // Each read throws on a missing key, which aborts the whole
                                    // list.
                                    d.id = r.getString("id");
                                    d.cid = r.getString("cid");
                                    d.orderdate = r.getString("orderdate");
                                    d.ordertime = r.getString("ordertime");
                                    d.shippingmethod = r.getString("shippingmethod");
                                    d.shiipingaddressid = r.getString("shiipingaddressid");
                                    d.billingaddressid = r.getString("billingaddressid");
                                    d.subtotal = r.getString("subtotal");
                                    d.couponid = r.getString("couponid");
                                    d.couponamount = r.getString("couponamount");
                                    d.dealamount = r.getString("dealamount");
                                    d.shippingamount = r.getString("shippingamount");
                                    d.billamount = r.getString("billamount");
                                    d.addressid = r.getString("addressid");
                                    d.dynamiclink = r.getString("dynamiclink");
                                    d.successlink = r.getString("successlink");
                                    d.status = r.getString("status");
                                    d.cancelreason = r.getString("cancelreason");
                                    d.paymentoption = r.getString("paymentoption");
                                    d.paymentdetails = r.getString("paymentdetails");
                                    d.paymentdate = r.getString("paymentdate");
                                    d.finalized = r.getString("finalized");
                                    d.paymentreceived = r.getString("paymentreceived");

                                    // Unlike the address list, no de-duplication is done here;
                                    // every entry is kept.
                                    orderArrayList.add(d);
                                }

                                OrderAdapter orderAdapter = new OrderAdapter(MyOrdersActivity.this, orderArrayList);
                                recyclerView.setAdapter(orderAdapter);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyOrdersActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(mLayoutManager);
                            }



                        }catch (JSONException e) {
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is only logged; the user gets no message and no retry is made.
                Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String cid = DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'");
                Map<String,String> mMap = new HashMap<>();
                mMap.put("cid", cid);
                return mMap;
            }
        };

        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);


    }
}
