/*
 * Shows a list of entries fetched for the topic named in the "for" extra. It posts that value to
 * the policies URL, turns each element of the returned "data" array into a Center, and shows them
 * in a vertical list. The request is queued from onCreate and its response arrives later on the
 * main thread through the listener. The title reads "Service Centers" only when the extra is
 * "service_centers", and is left blank otherwise.
 */
package com.prinolix.viprasindia.activities;

import android.content.Intent;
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
import com.prinolix.viprasindia.adapters.Center;
import com.prinolix.viprasindia.adapters.CentersAdapter;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCentersActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch for each response and handed to the adapter.
     */
    public ArrayList<Center> centerArrayList;
    /**
     * Read from the intent in onCreate and sent as the "for" POST parameter.
     */
    String strfor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_centers);

        recyclerView =  findViewById(R.id.recyclerview);

        Intent intent = getIntent();
        strfor = intent.getStringExtra("for");

        DownloadData();
        String title = "";
        // Any other value leaves the title as an empty string.
        if (strfor.equals("service_centers"))
            title = "Service Centers";
        setTitle(title);
    }

    public void DownloadData() {
        StringRequest request = new StringRequest(Request.Method.POST, DBClass.urlPoliciesandothers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response ", ">> " + response);
                JSONArray jsonData;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonData = jsonObject.getJSONArray("data");
                    centerArrayList = new ArrayList<>();
                    // When the array is empty, no adapter is attached, so the list stays blank and
                    // no message is shown.
                    if (jsonData.length() > 0) {
                        for (int i = 0; i < jsonData.length(); i++) {
                            JSONObject jo = jsonData.getJSONObject(i);
                            Center center = new Center();
                            // Each element needs "id", "title" and "description"; if any one is
                            // missing, parsing stops, nothing is shown and the toast appears.
                            center.id = jo.getInt("id");
                            center.title = jo.getString("title");
                            center.description = jo.getString("description");
                            centerArrayList.add(center);
                        }
                        CentersAdapter adapter =new CentersAdapter(ServiceCentersActivity.this, centerArrayList);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(ServiceCentersActivity.this, LinearLayoutManager.VERTICAL, false));
                    }
                } catch (JSONException e) {
                    Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                    new Utilities().showToast(getApplicationContext(), "1. Something went wrong...Check Internet Connection...");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP errors are only logged; the user sees an empty list with no
                // toast.
                Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mapObj = new HashMap<String, String>();
                // Read when Volley builds the body, after onCreate has set strfor.
                mapObj.put("for", strfor);
                return mapObj;
            }
        };
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }
}
