/*
 * Lists the cart stored in the local database and hands off to checkout. onCreate first shows
 * either the item and payment panels or the empty-cart panel, based on a Cart count it also stores
 * in MainActivity.notificationCountCart, then joins Products with Cart, works out each item's
 * price and binds a CartProductAdapter. btnCheckoutClick opens CheckoutActivity and closes this
 * screen only when the loaded list has items.
 */
package com.prinolix.viprasindia.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.adapters.CartProductAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;

public class CartActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    Context context;
    /**
     * Public and static, so it can be reached without an instance; each onCreate points it at the
     * newest cart screen's total view.
     */
    public static TextView txtTotalAmount;
    ArrayList<Product> productArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        context =this;

        setCartLayout();

        recyclerView =(RecyclerView) findViewById(R.id.recyclerview);
        txtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);



        productArrayList=new ArrayList<>();

        // The join yields one row per cart entry, pairing the product's columns with that entry's
        // Quantity.
        Cursor rows = DBClass.getCursorData("SELECT *, Quantity FROM Products, Cart WHERE Products.id = Cart.ProductId");

        while(rows.moveToNext()) {

            Product product = new Product();

            product.id =rows.getInt(rows.getColumnIndex("id"));
            product.vid =rows.getInt(rows.getColumnIndex("vid"));
            product.name =rows.getString(rows.getColumnIndex("name"));
            product.mrp =rows.getDouble(rows.getColumnIndex("mrp"));

            double sellprice=rows.getDouble(rows.getColumnIndex("sellprice"));
            double dealpercentage=rows.getDouble(rows.getColumnIndex("dealpercentage"));
            product.dealpercentage =dealpercentage;

            // A positive deal replaces the stored sellprice with a discount off mrp, e.g. mrp 200
            // with dealpercentage 15 gives 200 - 30 = 170; zero or a negative value keeps the
            // stored sellprice.
            if (dealpercentage >0){
                double mrpPrice=rows.getDouble(rows.getColumnIndex("mrp"));
                sellprice = mrpPrice - (mrpPrice * (dealpercentage/100));
            }

            product.sellprice = sellprice;

            product.pcid =rows.getInt(rows.getColumnIndex("pcid"));
            product.categoryname =rows.getString(rows.getColumnIndex("categoryname"));
            product.stock =rows.getString(rows.getColumnIndex("stock"));
            product.weight =rows.getDouble(rows.getColumnIndex("weight"));
            product.quantity =rows.getInt(rows.getColumnIndex("Quantity"));


            productArrayList.add(product);
        }
        // The cursor is closed once every row is copied into Product objects, so nothing holds it
        // afterwards.
        rows.close();

        CartProductAdapter adapter = new CartProductAdapter(context, productArrayList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
    }

    protected void setCartLayout() {
        LinearLayout layout_items, layout_payment, layout_empty;

        layout_items = (LinearLayout) findViewById(R.id.layout_items);
        layout_payment = (LinearLayout) findViewById(R.id.layout_payment);
        layout_empty = (LinearLayout) findViewById(R.id.layout_cart_empty);

        // The count is written to the shared MainActivity field, and any value above zero selects
        // the items and payment panels.
        MainActivity.notificationCountCart =DBClass.getNoOfRows("SELECT Quantity FROM Cart");

        if(MainActivity.notificationCountCart > 0) {
            layout_items.setVisibility(View.VISIBLE);
            layout_payment.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }

        else {
            layout_items.setVisibility(View.GONE);
            layout_payment.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);

            // The add button is wired only in the empty state; it simply closes the cart and
            // returns to the previous screen.
            Button bAddNew = (Button) findViewById(R.id.bAddNew);
            bAddNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    public void btnCheckoutClick(View view) {
        // Tests the list loaded in onCreate, not the current contents of the Cart table.
        if (productArrayList.size() ==0){
            Utilities util = new Utilities();
            util.showSnackbar(recyclerView, "Please add some products to cart first.");
        }
        else {
            startActivity(new Intent(this, CheckoutActivity.class));
            finish();
        }

    }
}
