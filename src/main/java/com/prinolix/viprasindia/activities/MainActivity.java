/*
 * Fills the local States and Products tables from the server, then builds one tab for each stored
 * category, plus a deals tab last. Each tab is an ImageListFragment that gets its id through the
 * "type" argument. Both downloads go through the shared Volley queue. Only the products download
 * builds the tabs, and it does so on success and on error, so the pager still appears offline with
 * whatever products are stored. The cart count is reread from the Cart table on every resume and
 * pushed to the menu item that the menu callback registers.
 */
package com.prinolix.viprasindia.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.ViewPagerAdapter;
import com.prinolix.viprasindia.fragments.ImageListFragment;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.notification.NotificationCountSetClass;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen: downloads the products and the states into the local tables, then shows the
 * products in one tab per stored category and a deals tab. Its menu leads to the other screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Number of Cart rows, shown on the cart item of the menu.
     */
    public static int notificationCountCart = 0;

    /**
     * Each name here is both the JSON key that is read and the table column that is written. "id"
     * must stay first, because DownloadTable deletes by values[0].
     */
    private static final String[] PRODUCT_COLUMNS = {"id", "vid", "pcid", "name", "name2", "mrp", "sellprice", "weight",
            "categoryname", "stock", "showonhome", "vendorregionid", "couponcode", "reviewcount", "ratingavg", "dealid", "dealpercentage"};
    /**
     * The same rule applies here: "id" must come first.
     */
    private static final String[] STATE_COLUMNS = {"id", "name"};

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        // States does not build tabs, and the two requests may finish in either order.
        DownloadTable(DBClass.urlStates, "States", STATE_COLUMNS, false);
        // The tabs are built once the products are stored, or with what is stored when the
        // download fails.
        DownloadTable(DBClass.urlProducts, "Products", PRODUCT_COLUMNS, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is reread on every resume, so coming back from another screen shows the
        // current number. If the menu does not exist yet, setNotifyCount does nothing, and
        // onCreateOptionsMenu applies the count later.
        notificationCountCart = DBClass.getNoOfRows("SELECT * FROM Cart");
        NotificationCountSetClass.setNotifyCount(notificationCountCart);
    }

    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Categories is not downloaded here. If the table is empty, only the deals tab appears.
        Cursor cursor = DBClass.getCursorData("SELECT CId, CName FROM Categories");
        while (cursor.moveToNext()) {
            adapter.addFragment(newImageListFragment(cursor.getInt(0)), cursor.getString(1));
        }
        cursor.close();
        // Deals is always the last tab, with type -1.
        adapter.addFragment(newImageListFragment(-1), "Deals");

        // This runs each time the products request answers. Each call replaces the pager's adapter
        // with a new one.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private ImageListFragment newImageListFragment(int type) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores every entry of the answer's "data" as one row of the table, keyed by its id; the
     * JSON keys are the column names.
     */
    public void DownloadTable(String url, final String table, final String[] columns, final boolean showTabs) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                            // For STATE_COLUMNS this builds INSERT INTO States(id, name) VALUES(?,
                            // ?), with one placeholder for each column.
                            String insert = "INSERT INTO " + table + "(" + TextUtils.join(", ", columns) + ") VALUES("
                                    + TextUtils.join(", ", Collections.nCopies(columns.length, "?")) + ")";

                            // A delete followed by an insert replaces a row by id. A row already
                            // stored but missing from the answer stays in the table.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                String[] values = new String[columns.length];
                                for (int c = 0; c < columns.length; c++)
                                    values[c] = jsonobject.getString(columns[c]);

                                DBClass.database.execSQL("DELETE FROM " + table + " WHERE id = ?", new Object[]{values[0]});
                                DBClass.database.execSQL(insert, values);
                            }
                        } catch (JSONException e) {
                            Log.e(table + " Error", "1. Something went wrong...Check Internet Connection...");
                        }
                        // This is outside the try, so a malformed answer still builds the tabs
                        // from the stored rows.
                        if (showTabs)
                            setupViewPager();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(table + " Error", "2. Something went wrong...Check Internet Connection..." + volleyError);
                        if (showTabs)
                            setupViewPager();
                    }
                });

        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The menu item is registered so that later setNotifyCount calls can retitle it. The count
        // is applied at once because it may have been read before the menu existed.
        NotificationCountSetClass.cartItem = menu.findItem(R.id.action_cart);
        NotificationCountSetClass.setNotifyCount(notificationCountCart);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.action_search:
                intent = new Intent(this, SearchProductActivity.class);
                break;
            case R.id.action_cart:
                intent = new Intent(this, CartActivity.class);
                break;
            case R.id.action_notifications:
                intent = new Intent(this, NotificationsActivity.class);
                break;
            case R.id.action_my_orders:
                intent = new Intent(this, MyOrdersActivity.class);
                break;
            case R.id.action_my_addresses:
                intent = new Intent(this, MyAddressesActivity.class);
                break;
            case R.id.action_change_password:
                intent = new Intent(this, ChangePasswordActivity.class);
                break;
            case R.id.action_service_centers:
                intent = new Intent(this, ServiceCentersActivity.class);
                intent.putExtra("for", "service_centers");
                break;
            case R.id.action_contact:
                intent = new Intent(this, ContactActivity.class);
                break;
            case R.id.action_login:
                intent = new Intent(this, LoginActivity.class);
                // LoginActivity opens MainActivity after login for any "From" value except
                // "Checkout".
                intent.putExtra("From", "Main");
                break;
            default:
                // Items that no case matches go to the default handling, which decides the return
                // value.
                return super.onOptionsItemSelected(item);
        }
        startActivity(intent);
        return true;
    }
}
