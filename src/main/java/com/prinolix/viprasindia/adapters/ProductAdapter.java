/*
 * Binds a list of Product records into catalogue cards. Each card loads the product's PNG from the
 * server under DBClass.url, shows the sell price, the struck-through MRP and the savings, and
 * shows a deal badge when one applies. Tapping a card opens ViewProductActivity. The context field
 * is filled in by each view holder's constructor from its item view, so it is set once
 * onCreateViewHolder has run and before any click can use it.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.ViewProductActivity;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> productArrayList;
    /**
     * Assigned in MyViewHolder's constructor, not from the constructor argument; the click handler
     * uses it to start the next screen and to finish the current Activity.
     */
    Context context;

    public ProductAdapter(Context context, ArrayList<Product> productArrayList) {
        inflater = LayoutInflater.from(context);
        this.productArrayList = productArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The image path is the product id plus .png, so id 42 gives DBClass.url +
        // productpics/42.png, which the SimpleDraweeView then fetches.
        Uri uri = Uri.parse(DBClass.url + "productpics/" + (productArrayList.get(position).getId() + ".png"));
        holder.mImageView.setImageURI(uri);

        double price = productArrayList.get(position).getSellprice();
        double mrp = productArrayList.get(position).getMrp();
        double pdealpercentage = productArrayList.get(position).getDealpercentage();
        Log.d("pdealpercentage",pdealpercentage+"");
        // A positive deal percentage overrides the stored sell price: an MRP of 500 at 20 gives
        // 500 - 0.2*500 = 400, and the badge is shown. Both branches set the badge's visibility,
        // so a holder bound again does not keep the earlier state.
        if(pdealpercentage >0) {
            price = mrp - ((pdealpercentage / 100) * mrp);
            holder.txtDealOfDay.setVisibility(View.VISIBLE);
        } else {
            holder.txtDealOfDay.setVisibility(View.GONE);
        }

        holder.txtItemName.setText(productArrayList.get(position).getName());
        holder.txtItemPrice.setText("₹" + String.format("%,.2f", price));
        holder.txtItemMRP.setText("₹"+ String.format("%,.2f", mrp));
        holder.txtItemMRP.setPaintFlags(holder.txtItemMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The percentage is rounded to a whole number before formatting, so 400 out of 500 shows
        // Save ₹100.00(20.00 %); %,.2f also adds thousands separators.
        double p = Math.round(100 - (price/mrp) * 100); // discount in percentage
        holder.txtDiscount.setText( "Save ₹" + String.format("%,.2f", (mrp-price)) + "("+ String.format("%,.2f", p) + " %)");

        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainProductAdapter.context, ViewProductActivity.class);
                // Reads the item at the position captured when this row was bound.
                Product product = productArrayList.get(position);
                intent.putExtra("ProductId", product.getId());
                intent.putExtra("ImageUri", DBClass.url + "productpics/" + (product.getId() + ".png"));
                intent.putExtra("ImagePosition", product.getParentPosition());
                // Started from the holder-supplied context, which must be an Activity because it
                // is then cast and finished, so this list screen is closed behind the new one.
                context.startActivity(intent);
                ((Activity)context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView only reuses a
        // holder for the same position, and onCreateViewHolder runs for each new row.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemName, txtItemPrice, txtItemMRP, txtDiscount, txtDealOfDay;
        SimpleDraweeView mImageView;
        LinearLayout mLayoutItem;

        public MyViewHolder(View view) {
            super(view);
            // Writes the adapter's shared context field; every holder overwrites it with its own
            // item view's context.
            context = itemView.getContext();
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) view.findViewById(R.id.txtItemPrice);
            txtItemMRP = (TextView) view.findViewById(R.id.txtItemMRP);
            txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
            txtDealOfDay = (TextView) view.findViewById(R.id.txtDealOfDay);
            mImageView = (SimpleDraweeView) view.findViewById(R.id.image1);
            mLayoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }


}
