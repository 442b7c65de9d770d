/*
 * Changes the signed-in customer's password on the server. btnChangeClick checks the three inputs,
 * shows a progress dialog and posts the customer id with the old and new passwords through the
 * app's shared Volley queue. Success counts only when the first element of the reply's "data"
 * array has status "success"; then the screen closes, otherwise it stays open for another try. The
 * inputs are copied into fields first, so getParams sends the values from the moment of the tap.
 */
package com.prinolix.viprasindia.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    TextInputEditText etxtOldPassword, etxtPassword, etxtConfirm;
    String oldpassword, password, confirm;
    ProgressDialog pDialog;
    Utilities utilities = new Utilities();
    /**
     * Holds the "data" array of the latest reply; it stays null until a reply with that key is
     * parsed.
     */
    JSONArray jsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        etxtOldPassword = (TextInputEditText)findViewById(R.id.etxtOldPassword);
        etxtPassword = (TextInputEditText)findViewById(R.id.etxtPassword);
        etxtConfirm = (TextInputEditText)findViewById(R.id.etxtConfirm);
    }

    public void btnChangeClick(View view) {
        oldpassword = etxtOldPassword.getText().toString();
        password = etxtPassword.getText().toString();
        confirm = etxtConfirm.getText().toString();

        // Checks run in order, and only the first failing field gets the error and focus; an empty
        // confirmation next to a non-empty password fails the match check below.
        if(oldpassword.equals("")) {
            etxtOldPassword.setError("Please enter old password");
            etxtOldPassword.requestFocus();
            return;
        }
        if(password.equals("")) {
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }

        // The comparison is exact and case-sensitive, so "abc" against "abc " is rejected.
        if(!password.equals(confirm)) {
            etxtConfirm.setError(" Password does not match");
            etxtConfirm.requestFocus();
            return;
        }


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("updating, please wait...");
        pDialog.setIndeterminate(false);
        // The user can dismiss the dialog with back, but the request keeps running and its
        // callbacks still fire.
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest jsonArrayRequest = new StringRequest(Request.Method.POST, DBClass.urlUpdatePassword, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responce", ">>"+response);
                // Dismissed before parsing, so a malformed reply cannot leave the dialog on
                // screen.
                pDialog.dismiss();
                try {

                    JSONObject objectres = new JSONObject(response);
                    jsonData = objectres.getJSONArray("data");

                    // Stays false for an empty "data" array or any status other than "success",
                    // both of which lead to the failure message.
                    Boolean statusOk = false;

                    if (jsonData.length() > 0) {

                        // Only the first element is examined; any further entries are ignored.
                        JSONObject json_edata = jsonData.getJSONObject(0);
                        String status = json_edata.getString("status");

                        if (status.equals("success"))
                        {
                            statusOk = true;
                        }
                    }
                    if (statusOk) {
                        //for success update
                        Toast.makeText(ChangePasswordActivity.this, "Your password updated...", Toast.LENGTH_SHORT).show();

                        finish();
                    }
                    else{
                        //for failure update
                        Toast.makeText(ChangePasswordActivity.this, "Failed to update. Old password not matched...", Toast.LENGTH_SHORT).show();
                        etxtOldPassword.requestFocus();

                    }

                } catch (JSONException e) {
                    // The parser's message is appended, so the user sees which key or value could
                    // not be read.
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..."+e.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("Exception", ">> "+e);
                }
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams(){
                // Volley calls this while building the form body, reading the fields as they stood
                // when the button was tapped.
                Map<String, String> params = new HashMap<String, String>();

                params.put("cid", DBClass.getSingleValue("SELECT CValue FROM Configuration WHERE CName = 'id'"));

                params.put("oldpassword", oldpassword);
                params.put("password", password);

                return params;
            }
        };


        RequestQueue jsonArrayRequestQueue = ShopApplication.requestQueue(getApplicationContext());
        jsonArrayRequestQueue.add(jsonArrayRequest);
    }
}
