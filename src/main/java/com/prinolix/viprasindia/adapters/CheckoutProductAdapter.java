/*
 * Read-only order summary for checkout: each row shows the product name with its quantity and the
 * line price. Every bind also refreshes the subtotal, shipping and total labels held as static
 * views in CheckoutActivity. No deal discount is applied here; computedSellPrice is set to the
 * plain sell price before calculateTotal sums it.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.CheckoutActivity;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;

public class CheckoutProductAdapter extends RecyclerView.Adapter<CheckoutProductAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> productArrayList;
    Context context;

    public CheckoutProductAdapter(Context context, ArrayList<Product> products) {
        inflater = LayoutInflater.from(context);
        this.productArrayList = products;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.checkout_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Uri uri = Uri.parse(DBClass.url + "productpics/"+productArrayList.get(position).getId()+".png");

        holder.mImageView.setImageURI(uri);
        productArrayList.get(position).computedSellPrice = productArrayList.get(position).getSellprice();
        // The name is shown with its quantity, for example "Pen X 3".
        holder.txtItemName.setText(productArrayList.get(position).getName() + " X " + productArrayList.get(position).quantity);

        // %.2f has no grouping separator, so 1234.5 shows as 1234.50; the line price is sellprice
        // × quantity, for example 49.5 × 2 shows as 99.00.
        double itemTotal = productArrayList.get(position).sellprice * productArrayList.get(position).quantity;
        holder.txtItemPrice.setText(String.format("%.2f",itemTotal));

        CheckoutProductAdapter.this.calculateTotal();
    }

    /**
     * Notifies the removal and asks the rows from that position on to rebind.
     */
    public void removeAt(int position) {
        productArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, productArrayList.size());
    }

    @Override
    public int getItemCount() {
        return productArrayList.size();
    }

    public void calculateTotal() {

        // Does nothing while CheckoutActivity's subtotal view is still null; only that view is
        // checked before all three labels are written.
        if (CheckoutActivity.txtSubtotalAmount==null)
            return;

        double total = 0;
        for (int i = 0; i < productArrayList.size(); i++) {
            double itemTotal = productArrayList.get(i).quantity * productArrayList.get(i).computedSellPrice;
            total = total + itemTotal;
        }

        CheckoutActivity.txtSubtotalAmount.setText("Subtotal:\n" + String.format("%.2f",total));
        // Shipping is always shown as 0.00, so the total equals the subtotal, for example subtotal
        // 399.50 gives "Total:\n399.50".
        CheckoutActivity.txtShipping.setText("Shipping:\n0.00");
        CheckoutActivity.txtTotalAmount.setText("Total:\n" + String.format("%.2f",total));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtItemName, txtItemPrice;
        SimpleDraweeView mImageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtItemName = (TextView) itemView.findViewById(R.id.txtItemName);
            txtItemPrice = (TextView) itemView.findViewById(R.id.txtItemPrice);

            mImageView = (SimpleDraweeView) itemView.findViewById(R.id.image_cartlist);
        }
    }
}
