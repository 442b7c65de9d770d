/*
 * Sets up the app's local SQLite database and shows a fade-in splash before handing over to
 * MainActivity. onCreate opens the shared DBClass.database, creates every table it needs if
 * missing, seeds a default notification-sound row and queues a background POST that syncs the
 * Categories table from the server. It then goes fullscreen and starts the fade-in animation with
 * this activity as listener, so onAnimationEnd drives navigation. The category request is queued
 * and not awaited, so MainActivity can start before the Categories table has been updated.
 */
package com.prinolix.viprasindia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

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

public class SplashActivity extends Activity implements Animation.AnimationListener {
    Animation animFadeIn;
    LinearLayout linearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


        // Opens the database into the static DBClass.database that the DBClass helpers here use,
        // so it must come before any of the statements below.
        DBClass.database = openOrCreateDatabase(DBClass.dbname, MODE_PRIVATE, null);
        // IF NOT EXISTS makes each statement a no-op on later launches, so stored rows survive and
        // an existing table keeps its old columns.
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS Configuration(CName VARCHAR, CValue VARCHAR);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS WelcomeScreen(CName VARCHAR, CValue VARCHAR);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS Categories(CId VARCHAR, CName VARCHAR);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS States(Id VARCHAR, Name VARCHAR);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS DestinationPincodes(Id VARCHAR, DId VARCHAR, Pincode VARCHAR);");
        // No unique key on ProductId, so one row per product holds only because the cart handlers
        // check for an existing row before inserting.
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS Cart(ProductId INT, Quantity INT);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS NotificationSound(CName VARCHAR, CValue VARCHAR);");
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS Notifications(Id INTEGER PRIMARY KEY AUTOINCREMENT, Title VARCHAR, Notification VARCHAR, NotificationDateTime VARCHAR);");
        // Every column is VARCHAR; readers such as ViewProductActivity.ViewProducts turn values
        // into numbers through Cursor.getInt and getDouble.
        DBClass.execNonQuery("CREATE TABLE IF NOT EXISTS Products(id VARCHAR, vid VARCHAR, pcid VARCHAR, name VARCHAR, name2 VARCHAR, " +
                                                                             "mrp VARCHAR, sellprice VARCHAR, weight VARCHAR, categoryname VARCHAR, stock VARCHAR, " +
                                                                             "showonhome VARCHAR, vendorregionid VARCHAR, couponcode VARCHAR, reviewcount VARCHAR, ratingavg VARCHAR, " +
                                                                             "dealid VARCHAR, dealpercentage VARCHAR);" );

        // Seeds 'ON' only when the table is empty, so a value stored on an earlier run is never
        // overwritten.
        if (!DBClass.checkIfRecordExist("SELECT * FROM NotificationSound")) {
            DBClass.execNonQuery("INSERT INTO NotificationSound(CName, CValue) VALUES('Sound', 'ON')");
        }

        // Only queues the request; its response is handled later on the main thread, possibly
        // after this activity has finished.
        DownloadCategories();


        // SYSTEM_UI_FLAG_FULLSCREEN exists only from JELLY_BEAN, so older devices use the window flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animation_fade_in);
        // With this activity as the listener, the end of the fade is what opens MainActivity.
        animFadeIn.setAnimationListener(this);
        linearLayout = (LinearLayout) findViewById(R.id.layout_linear);
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.startAnimation(animFadeIn);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * finish() removes the splash from the back stack, so Back in MainActivity does not return
     * here.
     */
    public void onAnimationEnd(Animation animation) {
        Intent it = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(it);
        finish();
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * POSTs an empty form to urlCategories and expects a JSON object whose "data" array holds id,
     * name and showonhome for each category. Rows marked "Yes" are inserted or renamed by CId and
     * every other listed id is deleted. Categories the server leaves out are not touched. Example:
     * {"id":5,"name":"Kid's Wear","showonhome":"Yes"} with no row for CId '5' runs INSERT ...
     * VALUES('5', 'Kid''s Wear').
     */
    public void DownloadCategories()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlCategories,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            for (int i = 0; i < jsonArray.length();i++)
                            {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                int id = jsonobject.getInt("id");
                                String title = jsonobject.getString("name");
                                String showonhome = jsonobject.getString("showonhome");

                                // The match is case-sensitive, so "yes" or "YES" takes the delete
                                // branch.
                                if (showonhome.equals("Yes")) {
                                    if (!DBClass.checkIfRecordExist("SELECT * FROM Categories WHERE CId = '" + id + "'")) {
                                        // Doubling single quotes keeps names like Kid's inside the
                                        // SQL string literal.
                                        DBClass.execNonQuery("INSERT INTO Categories(CId, CName) VALUES('" + id + "', '" + title.replace("'", "''") + "')");
                                    } else {
                                        DBClass.execNonQuery("UPDATE Categories SET CName = '" + title.replace("'", "''") + "' WHERE CId = '" + id + "'");
                                    }
                                }
                                else
                                {
                                    DBClass.execNonQuery("DELETE FROM Categories WHERE CId = '" + id + "'");
                                }
                            }
                        }
                            catch (JSONException e) {
                            // A bad entry stops the loop, but rows written for earlier entries
                            // stay in the table.
                            Log.e("Categories Error", "1. Something went wrong...Check Internet Connection...");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network failures are only logged, so the Categories table keeps whatever
                        // an earlier run stored.
                        Log.e("Categories Error", "2. Something went wrong...Check Internet Connection..." + volleyError.toString());
                    }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // An empty map means the POST body carries no parameters.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        // The queue is taken with the application context, so the request is not bound to this
        // short-lived activity.
        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
