/*
 * Registers a new user by reading the form, checking the fields one at a time, and posting them
 * through the app's shared Volley queue to the registration URL. On a "success" status it replaces
 * the local Configuration table with the new user's id, name, mobile and email. It then opens
 * CheckoutActivity when the "From" extra is "Checkout" and MainActivity otherwise. The click
 * handler stores the form text in fields that both getParams and the response listener read later,
 * so those fields must be filled before the request is queued.
 */
package com.prinolix.viprasindia.activities;

import android.app.ProgressDialog;
import android.content.Intent;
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

public class RegisterActivity extends AppCompatActivity {

    Utilities utilities = new Utilities();

    TextInputEditText etxtName, etxtMobile, etxtEmail, etxtPassword, etxtConfirm;
    /**
     * Snapshot of the form text taken on each click; the request body and the local inserts use
     * these values, not the live views.
     */
    String name, mobileno, email, password, confirm;
    ProgressDialog pDialog;
    /**
     * Holds the "data" array from the latest registration response.
     */
    JSONArray jsonData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        etxtName = findViewById(R.id.etxtName);
        etxtMobile = findViewById(R.id.etxtMobile);
        etxtEmail = findViewById(R.id.etxtEmail);
        etxtPassword = findViewById(R.id.etxtPassword);
        etxtConfirm = findViewById(R.id.etxtConfirm);
    }

    /**
     * The checks run in the order name, email, mobile, password, confirmation, and stop at the
     * first failure, so only one field shows an error and takes focus at a time.
     */
    public void btnRegistrationClick(View v){
        name = etxtName.getText().toString();
        mobileno = etxtMobile.getText().toString();
        email = etxtEmail.getText().toString();
        password = etxtPassword.getText().toString();
        confirm = etxtConfirm.getText().toString();

        if (name.equals("")) {
            etxtName.setError("Please enter name");
            etxtName.requestFocus();
            return;
        }
        // Only emptiness is checked here, so any non-empty text is accepted as the email.
        if (email.equals("")) {
            etxtEmail.setError("Please enter valid Email address");
            etxtEmail.requestFocus();
            return;
        }
        // Only the length is checked: "9876543210" passes, while 9 or 11 characters fail; this
        // code does not check whether the characters are digits.
        if (mobileno.length()==10) {
        }else {
            etxtMobile.setError("Please enter valid 10 digit mobile no");
            etxtMobile.requestFocus();
            return;
        }

        if (password.equals("")) {
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }
        // Exact, case-sensitive comparison, so "Secret" against "secret" fails.
        if (!password.equals(confirm)) {
            etxtConfirm.setError(" Password does not match");
            etxtConfirm.requestFocus();
            return;
        }

        // The dialog is cancelable, but dismissing it does not remove the queued request, so the
        // response handler can still run afterwards.
        pDialog = new ProgressDialog(RegisterActivity.this);
        pDialog.setMessage("registering, please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, DBClass.urlUserRegistration, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responce", ">>" + response);
                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be malformed.
                pDialog.dismiss();
                try {
                    boolean result = false;
                    String Id = "0";

                    // Expects {"data":[{"status":"success","id":...}]} and reads only the first
                    // element; an empty array or any other status leaves result false and is
                    // reported as an existing mobile number.
                    JSONObject jsonObject = new JSONObject(response);
                    jsonData = jsonObject.getJSONArray("data");
                    if (jsonData.length() > 0) {
                        JSONObject jo = jsonData.getJSONObject(0);
                        String status = jo.getString("status");
                        if (status.equals("success")) {
                            result = true;
                            Id = jo.getString("id");
                        }
                    }
                    if (result) {
                        Toast.makeText(RegisterActivity.this, "Your registration is done...", Toast.LENGTH_SHORT).show();
                        // Clearing the table first leaves exactly these four rows; single quotes
                        // are doubled for the SQL literal, so "D'Souza" is stored from 'D''Souza'.
                        DBClass.execNonQuery("DELETE FROM Configuration");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('id', '"+Id.replace("'","''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('name', '"+name.replace("'","''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('mobileno', '"+mobileno.replace("'","''")+"')");
                        DBClass.execNonQuery("INSERT INTO Configuration(CName, CValue) VALUES('email', '" + email.replace("'","''") + "')");

                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        // Only the exact value "Checkout" routes to checkout; any other value goes
                        // to the main screen.
                        String fromWhere = getIntent().getStringExtra("From");
                        if (fromWhere.equals("Checkout"))
                            intent = new Intent(getApplicationContext(), CheckoutActivity.class);
                        startActivity(intent);
                        // Finishing removes the registration screen from the back stack, so Back
                        // does not return to the completed form.
                        finish();
                    } else {
                        Toast.makeText(RegisterActivity.this, "this mobile no already exists...", Toast.LENGTH_SHORT).show();
                        etxtMobile.requestFocus();
                        return;
                    }
                } catch (JSONException ex) {
                    // Reached when the body is not JSON or a key such as "data", "status" or "id"
                    // is missing.
                    Toast.makeText(getApplicationContext(), "1. Something went wrong...Check Internet Connection..." + ex.getMessage(), Toast.LENGTH_LONG).show();
                    Log.d("Exception", ">> " + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Covers network failures and HTTP error responses; nothing is written locally.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();

            }
        }) {
            // Volley calls this when it builds the POST body, after queuing, so it reads the
            // values captured at click time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mapObj = new HashMap<String, String>();
                mapObj.put("name", name);
                mapObj.put("phone", mobileno);
                mapObj.put("email", email);
                mapObj.put("password", password);
                mapObj.put("firebaseid", "");
                return mapObj;
            }
        };
        // Every click sends through the app's one request queue.
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(request);

    }

    public void btnLoginClick(View v){
        // The incoming "From" extra is passed along so the login screen can route the user the
        // same way.
        Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
        i.putExtra("From", getIntent().getStringExtra("From"));
        startActivity(i);
    }
}
