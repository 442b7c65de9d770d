/*
 * Binds a list of Product objects to RecyclerView rows that show a remote product image, the name,
 * a selling price, the struck-through MRP and the amount saved, and opens ViewProductActivity when
 * a row is tapped. The image address is built from DBClass.url and the product id, both for the
 * row and for the extra handed to the detail screen. The static context is filled in by each
 * ViewHolder as it is created and then used by the tap handlers, so it holds the context of the
 * most recently created row.
 */
package com.prinolix.viprasindia.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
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

public class MainProductAdapter extends RecyclerView.Adapter<MainProductAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> productArrayList;
    /**
     * Static, so one value is shared by every adapter instance; written in each ViewHolder
     * constructor and read when a row is tapped.
     */
    public static Context context;
    private RecyclerView mRecyclerView;

    public MainProductAdapter(RecyclerView recyclerView, ArrayList<Product> productArrayList) {
        this.productArrayList = productArrayList;
        mRecyclerView = recyclerView;
    }


    /**
     * Releases the row's image loading and unhooks its drawable from the view before the holder
     * goes back to the pool; each step is null-checked because a holder may be recycled before a
     * controller or drawable exists.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder.mImageView.getController() != null) {
            holder.mImageView.getController().onDetach();
        }
        if (holder.mImageView.getTopLevelDrawable() != null) {
            holder.mImageView.getTopLevelDrawable().setCallback(null);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // For id 42 this yields DBClass.url followed by productpics/42.png; the tap handler
        // rebuilds the same address for the detail screen.
        Uri uri = Uri.parse(DBClass.url + "productpics/" + productArrayList.get(position).getId() + ".png");
        holder.mImageView.setImageURI(uri);

        double sellingPrice = productArrayList.get(position).getSellprice();
        double mrp = productArrayList.get(position).getMrp();
        double dealpercentage = productArrayList.get(position).getDealpercentage();

        // A positive deal percentage replaces the stored selling price with a discount off the
        // MRP: MRP 500 at 20 gives 500 - 0.2 * 500 = 400. Otherwise the stored selling price is
        // shown unchanged and the deal label is hidden.
        if (dealpercentage > 0) {
            sellingPrice = mrp - (dealpercentage / 100) * mrp;
            holder.txtDealOfDay.setVisibility(View.VISIBLE);
        } else {
            holder.txtDealOfDay.setVisibility(View.GONE);
        }

        holder.txtItemName.setText(productArrayList.get(position).getName());
        holder.txtItemPrice.setText("₹" + String.format("%,.2f", sellingPrice));
        holder.txtItemMRP.setText("₹" + String.format("%,.2f", mrp));
        holder.txtItemMRP.setPaintFlags(holder.txtItemMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Savings are rounded to a whole percent before formatting: 400 against 500 gives
        // round(100 - 80) = 20, shown as Save ₹100.00(20.00 %).
        double percentageSavings = Math.round(100 - ((sellingPrice / mrp) * 100));
        holder.txtDiscount.setText("Save ₹" + String.format("%,.2f", mrp - sellingPrice) + "(" + String.format("%,.2f", percentageSavings) + " %)");


        holder.mLayoutItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //open new activity
                Intent intent = new Intent(context, ViewProductActivity.class);
                // position was captured when the row was bound, so the product opened is the one
                // at that index of the list when tapped.
                Product product = productArrayList.get(position);

                intent.putExtra("ProductId", product.getId());
                intent.putExtra("ImageUri", DBClass.url + "productpics/" + product.getId() + ".png");
                intent.putExtra("ImagePosition", product.getParentPosition());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView txtItemName, txtItemPrice, txtItemMRP, txtDiscount;
        public final SimpleDraweeView mImageView;
        public final View mView;
        public final LinearLayout mLayoutItem;
        public final TextView txtDealOfDay;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            context = mView.getContext();
            txtItemName = (TextView) view.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) view.findViewById(R.id.txtItemPrice);
            txtItemMRP = (TextView) view.findViewById(R.id.txtItemMRP);
            txtDiscount = (TextView) view.findViewById(R.id.txtDiscount);
            txtDealOfDay = (TextView) view.findViewById(R.id.txtDealOfDay);
            mImageView = (SimpleDraweeView) view.findViewById(R.id.image1);
            mLayoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
