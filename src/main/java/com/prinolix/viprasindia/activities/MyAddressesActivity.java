/*
 * Fetches the customer's saved addresses from the server and shows them as a vertical list.
 * onCreate binds the RecyclerView and then calls DownloadAddresses. That method posts the customer
 * id, read from the local Configuration table, and the response listener parses the JSON "data"
 * array. Entries that repeat an earlier one are dropped before the list is handed to
 * MyAddressAdapter. Parse and network failures are only logged, so on failure the screen stays
 * empty.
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
import com.prinolix.viprasindia.adapters.Address;
import com.prinolix.viprasindia.adapters.MyAddressAdapter;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch on each successful response; it holds the de-duplicated addresses in
     * server order and is the same list object passed to the adapter.
     */
    public ArrayList<Address> addressArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_addresses);

        // Must be bound before DownloadAddresses runs, since the response listener sets this
        // view's adapter.
        recyclerView = findViewById(R.id.recyclerview);


        DownloadAddresses();



    }

    /**
     * Queues the request and returns at once; the list is filled later, when Volley delivers the
     * response to onResponse.
     */
    public void DownloadAddresses() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlAddresses,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);


                        JSONArray states = null;
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getJSONArray throws if "data" is missing or not an array, which
                            // jumps to the catch block and leaves the list empty.
                            states = obj.getJSONArray("data");
                            addressArrayList = new ArrayList<>();

                            // With an empty array no adapter or layout manager is set, so the
                            // screen stays blank.
                            if (states.length() > 0) {
                                for (int i = 0; i < states.length(); i++) {
                                    JSONObject r = states.getJSONObject(i);
                                    Address d = new Address();
                                    // Each getInt or getString throws on a missing key, so one
                                    // incomplete entry aborts the whole list rather than just that
                                    // entry.
                                    d.id = r.getInt("id");
                                    d.name = r.getString("name");
                                    d.phone = r.getString("phone");
                                    d.address = r.getString("address");
                                    d.address2 = r.getString("address2");
                                    d.address3 = r.getString("address3");
                                    d.district = r.getString("district");
                                    d.state = r.getString("state");
                                    d.pincode = r.getString("pincode");
                                    d.gstno = r.getString("gstno");
                                    d.companyname = r.getString("companyname");

                                    // skip addresses already listed earlier in the response
                                    boolean duplicate = false;
                                    // Re-parses every earlier entry and compares it with entry i
                                    // on eight fields: name, phone, the three address lines,
                                    // district, state and pincode. id, gstno and companyname are
                                    // not compared, so entries that differ only in those still
                                    // count as duplicates. Example: if entries 0 and 2 match on
                                    // all eight fields, entry 2 is skipped and entry 0 is kept.
                                    // The scan does not stop at the first match.
                                    for (int j = 0; j < i; j++) {
                                        JSONObject r2 = states.getJSONObject(j);
                                        Address d2 = new Address();
                                        d2.id = r2.getInt("id");
                                        d2.name = r2.getString("name");
                                        d2.phone = r2.getString("phone");
                                        d2.address = r2.getString("address");
                                        d2.address2 = r2.getString("address2");
                                        d2.address3 = r2.getString("address3");
                                        d2.district = r2.getString("district");
                                        d2.state = r2.getString("state");
                                        d2.pincode = r2.getString("pincode");
                                        d2.gstno = r2.getString("gstno");
                                        d2.companyname = r2.getString("companyname");

                                        if (d.name.equals(d2.name) && d.phone.equals(d2.phone) &&
                                                d.address.equals(d2.address) &&
                                                d.address2.equals(d2.address2) &&
                                                d.address3.equals(d2.address3) &&
                                                d.district.equals(d2.district) &&
                                                d.state.equals(d2.state) &&
                                                d.pincode.equals(d2.pincode)
                                        )
                                            duplicate = true;
                                    }

                                    if (!duplicate)
                                        addressArrayList.add(d);
                                }

                                // The adapter gets the same list object that was built above.
                                MyAddressAdapter myAddressAdapter = new MyAddressAdapter(MyAddressesActivity.this, addressArrayList);
                                recyclerView.setAdapter(myAddressAdapter);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyAddressesActivity.this, LinearLayoutManager.VERTICAL, false);
                                recyclerView.setLayoutManager(mLayoutManager);
                            }



                        }catch (JSONException e) {
                            // Any parse error ends here; the partly built list is discarded and
                            // nothing is displayed.
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures are only logged; the user sees no message and no retry
                // is made.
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

        // each call sends through the app's one request queue
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);


    }
}
