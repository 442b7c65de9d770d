/*
 * Shows one product's page. The launching intent supplies the product id, image URI, image
 * position and share URL, and the main image is shown at once. Three independent POST requests,
 * each sending the id, fetch the details, the reviews and the extra pictures. The details response
 * fills the text and WebViews, works out the displayed price and then calls ViewProducts to list
 * other locally cached products of the same category id. The reviews only appear when
 * layoutRatingClick opens its dialog. Add-to-cart and buy-now both raise the Cart quantity and
 * refresh MainActivity's cart badge, and buy-now also opens CartActivity and closes this page.
 */
package com.prinolix.viprasindia.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.adapters.ProductAdapter;
import com.prinolix.viprasindia.adapters.ProductPic;
import com.prinolix.viprasindia.adapters.ProductPicAdapter;
import com.prinolix.viprasindia.adapters.Review;
import com.prinolix.viprasindia.adapters.ReviewAdapter;
import com.prinolix.viprasindia.fragments.ViewPagerActivity;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.notification.NotificationCountSetClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductActivity extends AppCompatActivity {

    ProgressDialog pDialog;
    Context context;
    RecyclerView recyclerview;
    RecyclerView recyclerviewImages;
    int pageNo = 1;
    int productid;
    public ArrayList<Product> productArrayList;
    /**
     * Stays null until the reviews response parses; each response replaces the list rather than
     * appending to it.
     */
    public ArrayList<Review> reviewArrayList;
    /**
     * Static, so it outlives this instance; each pictures response replaces it wholesale.
     */
    public static ArrayList<ProductPic> productPicArrayList;
    String ProductURL;

    TextView txtItemName;
    TextView txtItemPrice;
    TextView txtItemMRP;
    TextView txtDiscount;
    TextView txtRating;
    TextView txtRatingText;
    WebView txtDescription;
    WebView txtSpecification;

    /**
     * Static and public, so it holds the view of the most recently created instance.
     */
    public static SimpleDraweeView mImageView;
    String stringImageUri;
    int imagePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_product);

        context = this;
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerviewImages = (RecyclerView) findViewById(R.id.recyclerviewImages);
        mImageView = (SimpleDraweeView) findViewById(R.id.image1);
        TextView txtAddToCart = (TextView) findViewById(R.id.text_action_bottom1);
        TextView txtBuyNow = (TextView) findViewById(R.id.text_action_bottom2);
        txtItemName = (TextView) findViewById(R.id.txtItemName);
        txtItemPrice = (TextView) findViewById(R.id.txtItemPrice);
        txtItemMRP = (TextView) findViewById(R.id.txtItemMRP);
        txtDiscount = (TextView) findViewById(R.id.txtDiscount);
        txtRating = (TextView) findViewById(R.id.txtRating);
        txtRatingText = (TextView) findViewById(R.id.txtRatingText);
        txtDescription = (WebView) findViewById(R.id.txtDescription);
        txtSpecification = (WebView) findViewById(R.id.txtSpecification);

        if (getIntent() != null) {
            // Missing extras fall back to 0 for the ints and null for the strings.
            productid = getIntent().getIntExtra("ProductId", 0);
            stringImageUri = getIntent().getStringExtra("ImageUri");
            imagePosition = getIntent().getIntExtra("ImagePosition", 0);
            ProductURL = getIntent().getStringExtra("ProductURL");
        }

        Uri uri = Uri.parse(stringImageUri);
        mImageView.setImageURI(uri);//use facebook set image
        // Tapping the main image opens ViewPagerActivity with the same URI and position that came
        // in with the intent.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentViewPager = new Intent(ViewProductActivity.this, ViewPagerActivity.class);
                intentViewPager.putExtra("position",imagePosition);
                intentViewPager.putExtra("stringImageUri", stringImageUri);
                startActivity(intentViewPager);
            }
        });

        txtAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking before inserting keeps one Cart row per product, and each tap adds 1: a
                // row (42, 2) becomes (42, 3).
                if (DBClass.checkIfRecordExist("SELECT * FROM Cart WHERE ProductId = " + productid)) {
                    DBClass.execNonQuery("UPDATE Cart SET Quantity = Quantity + 1 WHERE ProductId = " + productid);
                } else {
                    DBClass.execNonQuery("INSERT INTO Cart(ProductId, Quantity) VALUES(" + productid + ", 1)");
                }

                Toast.makeText(ViewProductActivity.this, "Item added to cart.", Toast.LENGTH_SHORT).show();

                // The badge count is taken over Cart rows, of which there is one per product, so
                // quantities are not summed.
                MainActivity.notificationCountCart = DBClass.getNoOfRows("SELECT * FROM Cart");
                NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);
            }
        });

        txtBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cart update as add-to-cart; only the navigation afterwards differs.
                if (DBClass.checkIfRecordExist("SELECT * FROM Cart WHERE ProductId = " + productid)) {
                    DBClass.execNonQuery("UPDATE Cart SET Quantity = Quantity + 1 WHERE ProductId = " + productid);
                } else {
                    DBClass.execNonQuery("INSERT INTO Cart(ProductId, Quantity) VALUES(" + productid + ", 1)");
                }

                Toast.makeText(ViewProductActivity.this, "Item added to cart.", Toast.LENGTH_SHORT).show();

                MainActivity.notificationCountCart = DBClass.getNoOfRows("SELECT * FROM Cart");
                NotificationCountSetClass.setNotifyCount(MainActivity.notificationCountCart);

                startActivity(new Intent(ViewProductActivity.this, CartActivity.class));
                // Finishing means Back from the cart skips this page.
                finish();
            }
        });

        DownloadProductDetails();
        DownloadReviews();
        DownloadOtherPictures();
    }


    /**
     * The response is a JSON object whose "data" array holds the product fields. The page is
     * filled from it, then the similar-products grid is built from the category id it carries. The
     * request sends the product id as form field "id".
     */
    public void DownloadProductDetails()
    {
        // Not cancelable; it is dismissed when the details response or its error arrives.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("downloading details, please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlProductDetails,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog goes away even when the JSON
                        // turns out to be invalid.
                        pDialog.dismiss();
                        Log.d("Product Response ", ">> " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // If "data" is empty, "0" is kept and ViewProducts queries products
                            // with pcid '0'.
                            String pcid = "0";
                            // With several entries each one overwrites the views, so the last
                            // entry is what shows.
                            for (int i = 0; i < jsonArray.length();i++)
                            {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);

                                pcid = jsonobject.getString("pcid");
                                txtItemName.setText(jsonobject.getString("name"));
                                // Replaces the URL from the intent, so sharing before this
                                // response arrives sends the intent's value.
                                ProductURL = DBClass.url + "products/view/" + jsonobject.getString("title");
                                setTitle(jsonobject.getString("name"));

                                // The "bulletpoint" HTML goes into txtDescription and the
                                // "description" HTML into txtSpecification.
                                txtDescription.loadData(jsonobject.getString("bulletpoint"), "text/html; charset=utf-8", "utf-8");
                                txtSpecification.loadData(jsonobject.getString("description"), "text/html; charset=utf-8", "utf-8");

                                double price = jsonobject.getDouble("sellprice");
                                double mrp = jsonobject.getDouble("mrp");
                                double dealpercentage = jsonobject.getDouble("dealpercentage");

                                // A positive deal percentage overrides sellprice with a price
                                // taken off MRP: mrp 1000 and deal 15 give 1000 - 150 = 850.
                                if (dealpercentage > 0) {
                                    price = mrp - ((dealpercentage / 100) * mrp);
                                }

                                // "%,.2f" adds digit grouping and two decimals in the default
                                // locale, so 1234.5 shows as 1,234.50.
                                txtItemPrice.setText("₹" + String.format("%,.2f", price));
                                txtItemMRP.setText("₹" + String.format("%,.2f", mrp));
                                txtItemMRP.setPaintFlags(txtItemMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                // The discount comes from the final price rather than the server's
                                // sellprice. It is rounded to a whole percent and then printed
                                // with two decimals: price 850 against mrp 1000 gives 15, shown as
                                // "Save ₹150.00(15.00 %)".
                                double discount = 100 - (price/mrp * 100);
                                discount = Math.round(discount);
                                txtDiscount.setText("Save ₹" + String.format("%,.2f", mrp - price) + "(" + String.format("%,.2f", discount) + " %)");

                                txtRating.setText(jsonobject.getString("ratingavg") + " *");
                                txtRatingText.setText(jsonobject.getString("reviewcount") + " reviews");
                            }

                            // Reached only if every entry parsed, so a JSON error leaves the
                            // similar-products grid unset.
                            ViewProducts(pcid);

                        }
                        catch (JSONException e) {
                            // An exception partway through leaves the views filled only up to the
                            // failing field.
                            Log.e("Products Error", "1. Something went wrong...Check Internet Connection..." + e + " " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        Log.e("Products Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + productid);
                return params;
            }
        };

        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }


    /**
     * Shares the product name as the subject and ProductURL as the text through the system
     * chooser.
     */
    public void ShareProductClick(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "" + txtItemName.getText().toString());
        sendIntent.putExtra(Intent.EXTRA_TEXT, ProductURL);
        startActivity(Intent.createChooser(sendIntent, "Share With.!"));
    }

    /**
     * The dialog shows reviewArrayList as it stands at the moment of the tap, in a vertical list.
     */
    public void layoutRatingClick(View view)
    {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.review_list);
        dialog.setTitle("Reviews");

        RecyclerView recyclerview = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        ReviewAdapter adapter = new ReviewAdapter(ViewProductActivity.this, reviewArrayList);
        recyclerview.setAdapter(adapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(ViewProductActivity.this, LinearLayoutManager.VERTICAL, false));

        dialog.show();
    }

    /**
     * Builds the similar-products grid from the local Products table, not the network. It picks
     * rows with the given pcid and leaves out the current product. Prices follow the same deal
     * rule as the details view. Rows whose showonhome is not "Yes" are shown under category
     * "Other" with pcid 0.
     */
    public void ViewProducts(String pcid)
    {
        // Both ids are compared as text because the columns are VARCHAR. Quotes in pcid are
        // doubled to keep the SQL literal intact.
        String query = "SELECT * FROM Products WHERE pcid = '" + pcid.replace("'", "''") + "' AND id <> '" + productid + "'";
        productArrayList = new ArrayList<Product>();

        // The cursor is walked to the end and closed before the adapter is built.
        Cursor cursor = DBClass.getCursorData(query);
        while (cursor.moveToNext()) {
            Product product = new Product();
            // The VARCHAR values are converted to numbers by the Cursor getters.
            product.id = cursor.getInt(cursor.getColumnIndex("id"));
            product.vid = cursor.getInt(cursor.getColumnIndex("vid"));
            product.name = cursor.getString(cursor.getColumnIndex("name"));
            product.mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));

            double price = cursor.getDouble(cursor.getColumnIndex("sellprice"));
            double dealpercentage = cursor.getDouble(cursor.getColumnIndex("dealpercentage"));
            product.dealpercentage = dealpercentage;
            double mrp = cursor.getDouble(cursor.getColumnIndex("mrp"));
            if (dealpercentage > 0) {
                price = mrp - ((dealpercentage / 100) * mrp);
            }
            product.sellprice = price;
            product.pcid = cursor.getInt(cursor.getColumnIndex("pcid"));
            product.categoryname = cursor.getString(cursor.getColumnIndex("categoryname"));
            product.stock = cursor.getString(cursor.getColumnIndex("stock"));
            product.weight = cursor.getDouble(cursor.getColumnIndex("weight"));

            String showonhome = cursor.getString(cursor.getColumnIndex("showonhome"));
            if (!showonhome.equals("Yes"))
            {
                product.pcid = 0;
                product.categoryname = "Other";
            }

            productArrayList.add(product);
        }
        cursor.close();

        ProductAdapter adapter = new ProductAdapter(context, productArrayList);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setAdapter(adapter);
    }

    /**
     * The "data" array becomes Review objects holding id, name, review and rating. They are stored
     * only in reviewArrayList, which layoutRatingClick displays on demand.
     */
    public void DownloadReviews()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlReviews,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty "data" array leaves an empty list rather than null.
                            reviewArrayList = new ArrayList<>();

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                                    Review review = new Review();
                                    review.id = jsonobject.getInt("id");
                                    review.name = jsonobject.getString("name");
                                    review.review = jsonobject.getString("review");
                                    review.rating = jsonobject.getString("rating");

                                    reviewArrayList.add(review);
                                }
                            }
                        }
                        catch (JSONException e) {
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection..." + e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + productid);
                return params;
            }
        };

        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the horizontal strip of product pictures from the "data" array, storing it in the
     * static productPicArrayList before handing it to the adapter.
     */
    public void DownloadOtherPictures()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlProductPics,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response ", ">> " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            productPicArrayList = new ArrayList<>();

                            // This entry, with id 0, the current product id and an empty title,
                            // goes in ahead of the server pictures. The list therefore always has
                            // at least one item, and server pictures start at index 1.
                            ProductPic pp = new ProductPic();
                            pp.id = 0;
                            pp.pid = "" + productid;
                            pp.title = "";
                            productPicArrayList.add(pp);

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);

                                    ProductPic productPic = new ProductPic();
                                    productPic.id = jsonobject.getInt("id");
                                    productPic.pid = jsonobject.getString("pid");
                                    productPic.title = jsonobject.getString("title");

                                    productPicArrayList.add(productPic);
                                }
                            }

                            // The adapter is created only after the list is complete, so the strip
                            // shows every parsed picture at once.
                            ProductPicAdapter adapter = new ProductPicAdapter(ViewProductActivity.this, productPicArrayList);
                            recyclerviewImages.setAdapter(adapter);
                            recyclerviewImages.setLayoutManager(new LinearLayoutManager(ViewProductActivity.this, LinearLayoutManager.HORIZONTAL, false));
                        }

                        catch (JSONException e) {
                            Log.e("States Error", "1. Something went wrong...Check Internet Connection..." + e.toString());
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                    }
                }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", "" + productid);
                return params;
            }
        };

        RequestQueue requestQueue = ShopApplication.requestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }
}
