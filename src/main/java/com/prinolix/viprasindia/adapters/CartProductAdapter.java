/*
 * Lists cart products with quantity controls and keeps three things in step on each change: the
 * row's text, the Cart table through DBClass.execNonQuery, and the grand total that calculateTotal
 * writes to the static CartActivity.txtTotalAmount. Each bind works out the unit price into the
 * product's computedSellPrice, and calculateTotal sums those prices over the whole list. Click
 * handlers capture the bound position, so removals go through removeAt, which rebinds the rows
 * after it. CartActivity.txtTotalAmount must exist before any row is bound.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.CartActivity;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;

public class CartProductAdapter extends RecyclerView.Adapter<CartProductAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> productArrayList;
    /**
     * Set by each holder's constructor to its view's context; the remove dialog is themed on it.
     */
    Context context;

    public CartProductAdapter(Context context, ArrayList<Product> products) {
        inflater = LayoutInflater.from(context);
        this.productArrayList = products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cart_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The image address is DBClass.url plus productpics/<id>.png.
        Uri uri = Uri.parse(DBClass.url + "productpics/"+productArrayList.get(position).getId()+".png");

        holder.mImageView.setImageURI(uri);
        // Starts from the stored sell price; a positive deal percentage replaces it with a
        // discount off the MRP, for example mrp 200 and dealpercentage 25 give 200 - 0.25 * 200 =
        // 150.
        productArrayList.get(position).computedSellPrice = productArrayList.get(position).getSellprice();

        double mrp = productArrayList.get(position).getMrp();
        double dealpercentage = productArrayList.get(position).getDealpercentage();
        if (dealpercentage>0)
            productArrayList.get(position).computedSellPrice= mrp - (dealpercentage/100 * mrp);

        holder.txtItemName.setText(productArrayList.get(position).getName());
        // %,.2f uses the default locale's grouping, so 1234.5 shows as 1,234.50 in an English
        // locale.
        holder.txtItemPrice.setText(String.format("%,.2f",productArrayList.get(position).computedSellPrice));
        holder.txtQuantity.setText(productArrayList.get(position).quantity + "");

        // The row total is quantity times unit price, for example 3 × 150 shows as 450.00.
        double itemTotal = productArrayList.get(position).quantity * productArrayList.get(position).computedSellPrice;
        holder.txtItemPriceTotal.setText(String.format("%,.2f",itemTotal));

        holder.mLayoutRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyDialogTheme));

                alertDialogBuilder.setTitle("Sure to remove?");
                alertDialogBuilder.setIcon(R.drawable.icon);
                // The confirming "Yes" is on the negative button and "Cancel" on the positive one;
                // Yes deletes the product's Cart row, drops it from the list and then recomputes
                // the total.
                alertDialogBuilder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBClass.execNonQuery("DELETE FROM Cart WHERE ProductId = " + productArrayList.get(position).id);
                        removeAt(position);

                        CartProductAdapter.this.calculateTotal();
                    }
                });

                alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
            }
        });

        holder.btnSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrement is clamped at 1, so pressing minus at quantity 1 goes to 0 and
                // back to 1; a row leaves the cart only through the remove dialog.
                productArrayList.get(position).quantity--;
                if (productArrayList.get(position).quantity<= 0)
                    productArrayList.get(position).quantity = 1;
                holder.txtQuantity.setText(productArrayList.get(position).quantity + "");

                double itemTotal = productArrayList.get(position).quantity * productArrayList.get(position).computedSellPrice;
                holder.txtItemPriceTotal.setText(String.format("%,.2f",itemTotal));
                // The new quantity is stored in Cart before the total is recomputed, so the saved
                // cart and the screen agree.
                DBClass.execNonQuery("UPDATE Cart SET Quantity = "+productArrayList.get(position).quantity+" WHERE ProductId = " + productArrayList.get(position).id);
                CartProductAdapter.this.calculateTotal();
            }
        });
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Quantity has no upper limit here.
                productArrayList.get(position).quantity++;
                holder.txtQuantity.setText(productArrayList.get(position).quantity + "");
                double itemTotal = productArrayList.get(position).quantity * productArrayList.get(position).computedSellPrice;
                holder.txtItemPriceTotal.setText(String.format("%,.2f",itemTotal));
                DBClass.execNonQuery("UPDATE Cart SET Quantity = "+productArrayList.get(position).quantity+" WHERE ProductId = " + productArrayList.get(position).id);
                CartProductAdapter.this.calculateTotal();
            }
        });
        // Runs on every bind, so the total follows the prices worked out so far; rows not yet
        // bound add whatever computedSellPrice they already hold.
        calculateTotal();
    }

    public void removeAt(int position) {
        productArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, productArrayList.size());
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    /**
     * Sums quantity × computedSellPrice over every row, for example 2 × 150 plus 1 × 99.5 gives
     * 399.50.
     */
    public void calculateTotal() {

        double total = 0;
        for (int i = 0; i < productArrayList.size(); i++) {
            double itemTotal = productArrayList.get(i).quantity * productArrayList.get(i).computedSellPrice;
            total = total + itemTotal;
        }

        CartActivity.txtTotalAmount.setText(String.format("%,.2f",total));
    }

    /**
     * A distinct view type per position keeps holders from being reused between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemName, txtItemPrice;
        TextView txtItemPriceTotal, txtQuantity;
        Button btnAdd, btnSub;
        SimpleDraweeView mImageView;
        LinearLayout mLayoutRemove;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtItemName = (TextView) itemView.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) itemView.findViewById(R.id.txtItemPrice);
            txtItemPriceTotal = (TextView) itemView.findViewById(R.id.txtItemPriceTotal);
            txtQuantity = (TextView) itemView.findViewById(R.id.txtQuantity);
            btnSub = (Button) itemView.findViewById(R.id.btnSub);
            btnAdd = (Button) itemView.findViewById(R.id.btnAdd);

            mImageView = (SimpleDraweeView) itemView.findViewById(R.id.image_cartlist);
            mLayoutRemove = (LinearLayout) itemView.findViewById(R.id.layoutRemove);
        }
    }
}
