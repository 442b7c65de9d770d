/*
 * Lists products from the local Products table in a two-column staggered grid. The "type" argument
 * picks the rows: a category id matches pcid, and -1 selects every product whose dealid is not
 * '0'. Each row becomes a Product with a computed selling price, and rows not flagged for home
 * display are grouped under an "Other" category before the list goes to MainProductAdapter.
 */
package com.prinolix.viprasindia.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.MainActivity;
import com.prinolix.viprasindia.adapters.MainProductAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;

public class ImageListFragment extends Fragment {

    public static final String STRING_IMAGE_URI = "ImageUri";
    public static final String STRING_IMAGE_POSITION = "ImagePosition";
    /**
     * Holds the host from the latest onCreate; the cast throws ClassCastException unless the
     * fragment is hosted by MainActivity.
     */
    private static MainActivity mActivity;

    public ImageListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.layout_recylerview_list, container, false);
        setupRecyclerView(recyclerView);

        return recyclerView;
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // The arguments bundle must be set, since getArguments() is dereferenced directly;
        // Bundle.getInt returns 0 when "type" is absent.
        int pcid = getArguments().getInt("type");

        ArrayList<Product> productArrayList = new ArrayList<>();

        String strQuery = "SELECT * FROM Products WHERE pcid = " + pcid;
        // -1 is a special value that drops the category filter and selects deal products instead.
        if (pcid == -1)
            strQuery = "SELECT * FROM Products WHERE dealid <> '0'";

        Log.e("ListQuest", pcid + " " + strQuery);
        Cursor cursor = DBClass.getCursorData(strQuery);


        while (cursor.moveToNext()) {
            Product product = new Product();

            product.id = cursor.getInt(cursor.getColumnIndex("id"));
            product.vid = cursor.getInt(cursor.getColumnIndex("vid"));
            product.name = cursor.getString(cursor.getColumnIndex("name"));

            product.mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));
            double sellprice = cursor.getDouble(cursor.getColumnIndex("sellprice"));
            double dealpercentage = cursor.getDouble(cursor.getColumnIndex("dealpercentage"));
            product.dealpercentage = dealpercentage;
            double mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));
            // A positive deal percentage overrides the stored price; for example, mrp 200 with
            // dealpercentage 15 gives 200 - 0.15 * 200 = 170, while 0 keeps sellprice.
            product.sellprice = dealpercentage > 0 ? (mrp - dealpercentage / 100 * mrp) : sellprice;

            product.pcid = cursor.getInt(cursor.getColumnIndex("pcid"));
            product.categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));

            product.stock = cursor.getString(cursor.getColumnIndex("stock"));
            product.weight = cursor.getDouble(cursor.getColumnIndex("weight"));

            //Sub Category are added to Other cat
            String showonhome = cursor.getString(cursor.getColumnIndex("showonhome"));
            // Any value other than exactly "Yes" moves the product to pcid 0 named "Other",
            // overwriting the category read above.
            if (!(showonhome.equals("Yes"))) {
                product.pcid = 0;
                product.categoryname = "Other";
            }

            productArrayList.add(product);
        }
        cursor.close();

        MainProductAdapter simpleRecyclerAdapter = new MainProductAdapter(recyclerView, productArrayList);

        // Two spans laid out vertically, so cards of different heights stack in two columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(simpleRecyclerAdapter);

    }
}
