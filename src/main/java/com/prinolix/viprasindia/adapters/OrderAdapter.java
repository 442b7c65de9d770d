/*
 * Renders a list of orders as rows with number, date, total and a status line, and picks the row's
 * action button from the status text: new leads to PaymentActivity, paid leads to
 * CancelOrderActivity and closes the current screen, packed, shipped and delivered hide the
 * button, and any other value is shown as canceled. Tapping the details area opens
 * ShowOrderActivity for any status. Every screen it opens receives the order's dynamiclink, and
 * the cancel and detail screens also get the order id. The context used for these launches is the
 * one saved by the most recently created view holder.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.CancelOrderActivity;
import com.prinolix.viprasindia.activities.PaymentActivity;
import com.prinolix.viprasindia.activities.ShowOrderActivity;

import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Order> orderArrayList;
    /**
     * Set by each MyViewHolder constructor and used for every launch; the cancel handler casts it
     * to Activity.
     */
    Context context;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtOrderNo, txtOrderDate, txtTotal, txtId, txtStatus;
        Button btnAction;
        ImageView ivDelivered, ivProcess, ivCanceled;
        LinearLayout llOrderDetails;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtOrderNo = (TextView) itemView.findViewById(R.id.txtOrderNo);
            txtOrderDate = (TextView) itemView.findViewById(R.id.txtOrderDate);
            txtTotal = (TextView) itemView.findViewById(R.id.txtTotal);
            txtId = (TextView) itemView.findViewById(R.id.txtId);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);

            btnAction = (Button) itemView.findViewById(R.id.btnAction);

            ivDelivered = (ImageView) itemView.findViewById(R.id.ivDelivered);
            ivProcess = (ImageView) itemView.findViewById(R.id.ivProcess);
            ivCanceled = (ImageView) itemView.findViewById(R.id.ivCanceled);

            llOrderDetails = (LinearLayout) itemView.findViewById(R.id.llOrderDetails);
        }
    }

    /**
     * Only the inflater comes from this context; the order list is kept by reference, so removeAt
     * also shrinks the caller's list.
     */
    public OrderAdapter(Context context, ArrayList<Order> orderArrayList) {
        this.inflater = LayoutInflater.from(context);
        this.orderArrayList = orderArrayList;
    }


    // Method to instantiate the view holder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.order_item, parent, false);
        return new MyViewHolder(view);
    }

    // Method to set the values of the view components on the recycler view
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        String text = "Order No :" + orderArrayList.get(position).no + "\n";
        text += "Date : " + orderArrayList.get(position).orderdate + "\n";
        // subtotal, shippingamount and billamount must each parse as decimal numbers, or
        // parseDouble throws and binding fails.
        text += "Subtotal : " + String.format("%.2f", Double.parseDouble(orderArrayList.get(position).subtotal)) + "\n";
        text += "Shipping : " + String.format("%.2f", Double.parseDouble(orderArrayList.get(position).shippingamount)) + "\n";
        text += "Total : " + String.format("%.2f", Double.parseDouble(orderArrayList.get(position).billamount)) + "\n";

        holder.txtId.setText("" + orderArrayList.get(position).id);
        holder.txtOrderNo.setText("Order Number : " + orderArrayList.get(position).no);
        holder.txtOrderDate.setText("Order Date : " + orderArrayList.get(position).orderdate);
        // Two decimals with no grouping: a billamount of 1234.5 is shown as Total Amount : Rs.
        // 1234.50.
        holder.txtTotal.setText("Total Amount : Rs. " + String.format("%.2f", Double.parseDouble(orderArrayList.get(position).billamount)));

        // Status matching is exact and case-sensitive, and status must be non-null since equals is
        // called on it; the branches are tried in order and the last one catches every unmatched
        // value.
        if (orderArrayList.get(position).status.equals("new")) {
            holder.txtStatus.setText("Order Status : Order placed, no payment.");
            holder.btnAction.setText("Fill transaction details");
            holder.ivDelivered.setVisibility(View.GONE);
            holder.ivCanceled.setVisibility(View.GONE);

            holder.btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PaymentActivity.class);
                    intent.putExtra("dynamiclink", orderArrayList.get(position).dynamiclink);
                    context.startActivity(intent);
                }
            });


        } else if (orderArrayList.get(position).status.equals("paid")) {
            // A paymentreceived of either the empty string or the literal text null counts as not
            // yet verified; any other value counts as verified. Both cases hide the delivered and
            // canceled icons.
            if (orderArrayList.get(position).paymentreceived.equals("") || orderArrayList.get(position).paymentreceived.equals("null")) {
                holder.txtStatus.setText("Order Status : Payment Verification Pending");
                holder.ivDelivered.setVisibility(View.GONE);
                holder.ivCanceled.setVisibility(View.GONE);
            } else {
                holder.txtStatus.setText("Order Status : Payment Verified");
                holder.ivDelivered.setVisibility(View.GONE);
                holder.ivCanceled.setVisibility(View.GONE);
            }


            holder.btnAction.setText("Cancel Order");
            holder.btnAction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CancelOrderActivity.class);
                    intent.putExtra("id", orderArrayList.get(position).id);
                    intent.putExtra("dynamiclink", orderArrayList.get(position).dynamiclink);
                    // The current screen is closed right after the cancel screen starts, which
                    // requires context to be an Activity or the cast throws.
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }
            });


        } else if (orderArrayList.get(position).status.equals("packed") || orderArrayList.get(position).status.equals("shipped")) {
            // Packed and shipped show the raw status text, hide the button and keep only the
            // process icon among the three icons.
            holder.txtStatus.setText("Order Status : " + orderArrayList.get(position).status);

            holder.btnAction.setVisibility(View.GONE);
            holder.ivDelivered.setVisibility(View.GONE);
            holder.ivCanceled.setVisibility(View.GONE);
        } else if (orderArrayList.get(position).status.equals("delivered")) {
            // Delivered keeps only the delivered icon and hides the button.
            holder.txtStatus.setText("Order Status : " + orderArrayList.get(position).status);
            holder.btnAction.setVisibility(View.GONE);
            holder.ivProcess.setVisibility(View.GONE);
            holder.ivCanceled.setVisibility(View.GONE);
        } else {
            // Any status not matched above, including unknown values, is shown as canceled with
            // only the canceled icon.
            holder.txtStatus.setText("Order Status : Order Canceled");
            holder.ivDelivered.setVisibility(View.GONE);
            holder.ivProcess.setVisibility(View.GONE);
            holder.btnAction.setVisibility(View.GONE);
        }


        // Details open for every status, independent of the action button.
        holder.llOrderDetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowOrderActivity.class);
                intent.putExtra("id", orderArrayList.get(position).id);
                intent.putExtra("dynamiclink", orderArrayList.get(position).dynamiclink);
                context.startActivity(intent);
            }
        });

    }


    // Method to remove an item
    public void removeAt(int position) {
        // Removing from the list and notifying the range change lets the later rows rebind, so
        // their click handlers use their shifted positions.
        orderArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, orderArrayList.size());
    }


    // return total item from List
    @Override
    public int getItemCount() {
        return orderArrayList.size();
    }

    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {

        return position;
    }
}
