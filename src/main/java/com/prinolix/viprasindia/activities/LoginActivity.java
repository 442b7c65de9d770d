/*
 * Checks the entered mobile number and password on the device, then posts them through the app's
 * shared request queue. On a success answer the stored customer is replaced with the one the
 * server returns, and the next screen opens. A failure answer shows a toast, and a network error
 * shows a different one. The "From" extra picks checkout or the main screen, and it is passed on
 * to registration so that registration routes back the same way.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the mobile no and password to the login URL. On success the customer is stored in the
 * local Configuration table, as RegisterActivity stores it, and the screen named by the "From"
 * extra opens.
 */
public class LoginActivity extends AppCompatActivity {

    TextInputEditText etxtMobile, etxtPassword;
    /**
     * These are copied from the fields on each click. getParams reads them when Volley builds the
     * body, so the request sends the values of the latest click.
     */
    String mobileno, password;
    /**
     * The dialog is shown while the request runs, and both listeners dismiss it.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etxtMobile = findViewById(R.id.etxtMobile);
        etxtPassword = findViewById(R.id.etxtPassword);
    }

    public void btnLoginClick(View v) {
        mobileno = etxtMobile.getText().toString();
        password = etxtPassword.getText().toString();

        // Only the length is checked, so "98765" fails and any ten characters pass.
        if (mobileno.length() != 10) {
            etxtMobile.setError("Please enter valid 10 digit mobile no");
            etxtMobile.requestFocus();
            return;
        }
        // The mobile number is checked first, so only one field shows an error at a time.
        if (password.equals("")) {
            etxtPassword.setError("Please enter password");
            etxtPassword.requestFocus();
            return;
        }

        pDialog = new ProgressDialog(LoginActivity.this);
        pDialog.setMessage("logging in, please wait...");
        pDialog.setIndeterminate(false);
        // The user can close the dialog, but the request keeps running and its listener still acts
        // on the answer.
        pDialog.setCancelable(true);
        pDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, DBClass.urlLogin, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    // The answer is read as {"data":[{...}]}. An empty array becomes an empty
                    // object, so the status test fails and the wrong-password toast shows.
                    JSONArray jsonData = new JSONObject(response).getJSONArray("data");
                    JSONObject jo = jsonData.length() > 0 ? jsonData.getJSONObject(0) : new JSONObject();
                    if (jo.optString("status").equals("success")) {
                        // Configuration holds one customer at a time, so all old rows are removed
                        // before the four name/value pairs are inserted.
                        DBClass.execNonQuery("DELETE FROM Configuration");
                        // The server's "phone" key is stored under the name "mobileno". getString
                        // throws on a missing key, and the catch below only logs it.
                        String[][] rows = {{"id", jo.getString("id")}, {"name", jo.getString("name")},
                                {"mobileno", jo.getString("phone")}, {"email", jo.getString("email")}};
                        for (String[] row : rows)
                            DBClass.database.execSQL("INSERT INTO Configuration(CName, CValue) VALUES(?, ?)", row);

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // Only the exact value "Checkout" goes to checkout. "Main", null or any
                        // other value goes to MainActivity.
                        if ("Checkout".equals(getIntent().getStringExtra("From")))
                            intent = new Intent(LoginActivity.this, CheckoutActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, "Mobile no or password is wrong...", Toast.LENGTH_SHORT).show();
                        etxtPassword.requestFocus();
                    }
                } catch (JSONException ex) {
                    Log.d("Exception", ">> " + ex);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "2. Something went wrong...Check Internet Connection...", Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley sends these pairs as the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", mobileno);
                params.put("password", password);
                return params;
            }
        };
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    public void btnRegisterClick(View v) {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        // The origin is forwarded so that registration can return to the same screen.
        intent.putExtra("From", getIntent().getStringExtra("From"));
        startActivity(intent);
    }

    public void btnForgotPasswordClick(View v) {
        startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
    }
}
