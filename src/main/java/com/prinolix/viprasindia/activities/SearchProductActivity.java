/*
 * Searches the local Products table for names that contain the typed text and shows the matches in
 * a two-column staggered grid. The same matching names also feed an autocomplete dropdown in the
 * action bar. searchProduct runs the query, builds Product objects with the sale price recomputed
 * from the deal percentage, and replaces both the suggestion data and the grid adapter. Typing is
 * debounced through a Handler, so a search runs only after a 300 ms pause. onCreate lists every
 * product before the menu has been created, which is why the suggestion adapter and searchView are
 * null-checked.
 */
package com.prinolix.viprasindia.activities;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.adapters.AutoSuggestAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.adapters.ProductAdapter;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;
import java.util.List;

public class SearchProductActivity extends AppCompatActivity {

    RecyclerView recyclerView;

    AppCompatAutoCompleteTextView searchView;
    private AutoSuggestAdapter autoSuggestAdapter;
    private Handler handler;
    /**
     * Message code for the debounce Handler; only messages with this code trigger a search.
     */
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    /**
     * Debounce delay in milliseconds.
     */
    private static final long AUTO_COMPLETE_DELAY = 300;

    /**
     * Replaced with a new list on every search rather than cleared in place.
     */
    ArrayList<Product> productArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        recyclerView = findViewById(R.id.recyclerview);
        // An empty string gives LIKE '%%', which matches every row with a non-null name, so the
        // screen opens showing all products.
        searchProduct("");

        // searchView is only assigned in onCreateOptionsMenu, so this is skipped while it is still
        // null.
        if (searchView != null)
            searchView.requestFocus();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem searchItem = menu.getItem(0);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = (AppCompatAutoCompleteTextView) menu.findItem(R.id.action_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setSingleLine(true);
        searchView.setMinWidth(recyclerView.getWidth());

        // Getting the instance of AutoSuggestAdapter
        autoSuggestAdapter = new AutoSuggestAdapter(this,
                R.layout.my_search_view);
        searchView.setAdapter(autoSuggestAdapter);
        searchView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a suggestion searches by its full name, which still matches
                        // every product whose name contains that text.
                        String searchString=autoSuggestAdapter.getObject(position);
                        searchProduct(searchString);
                    }
                });

        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence userInput, int start, int before,
                                      int count) {
                // remove message from Handler
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                // send message with delay
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE,
                        AUTO_COMPLETE_DELAY);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        searchView.requestFocus();


        // The text listener above reads this field when the text changes, so it has to be assigned
        // before typing starts.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    searchProduct(searchView.getText().toString());
                }
                // Returning false lets Handler's own handleMessage also run after this callback.
                return false;
            }
        });
        return true;
    }

    public void searchProduct(String productName){
        List<String> productList = new ArrayList<>();
        // Quotes are doubled to fit the SQL literal; for example, "tea" becomes LIKE '%tea%'.
        String queries="SELECT * FROM Products WHERE name LIKE '%"+productName.replace("'","''")+"%'";

        productArrayList = new ArrayList<>();
        Cursor cursor = DBClass.getCursorData(queries);
        while(cursor.moveToNext())
        {
            Product product =  new Product();
            product.id = cursor.getInt(cursor.getColumnIndex("id"));
            product.vid = cursor.getInt(cursor.getColumnIndex("vid"));
            product.name = cursor.getString(cursor.getColumnIndex("name"));
            product.mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));

            double sellprice = cursor.getDouble(cursor.getColumnIndex("sellprice"));
            double dealpercentage = cursor.getDouble(cursor.getColumnIndex("dealpercentage"));
            product.dealpercentage = dealpercentage;
            double mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));
            // For example, mrp 200 at a 15 percent deal gives 200 - 0.15 * 200 = 170; when the
            // percentage is zero or below, the stored sellprice is kept.
            if (dealpercentage>0){
                sellprice = mrp - (dealpercentage / 100 * mrp);
            }
            product.sellprice = sellprice;
            product.pcid = cursor.getInt(cursor.getColumnIndex("pcid"));
            product.categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
            product.stock = cursor.getString(cursor.getColumnIndex("stock"));

            product.weight = cursor.getDouble(cursor.getColumnIndex("weight"));

            String showonhome = cursor.getString(cursor.getColumnIndex("showonhome"));
            // Products not flagged "Yes" for the home screen are shown under category id 0, named
            // "Other", whatever their stored category.
            if (!showonhome.equals("Yes")) {
                product.pcid = 0;
                product.categoryname = "Other";
            }
            productArrayList.add(product);
            productList.add(product.name);
        }
        cursor.close();


        // Still null when this runs from onCreate, before the menu has been created.
        if (autoSuggestAdapter != null) {
            autoSuggestAdapter.setData(productList);
            autoSuggestAdapter.notifyDataSetChanged();
        }

        // A new adapter and layout manager are attached on every search, replacing the previous
        // grid contents.
        ProductAdapter productAdapter = new ProductAdapter(this, productArrayList);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(productAdapter);
    }
}
