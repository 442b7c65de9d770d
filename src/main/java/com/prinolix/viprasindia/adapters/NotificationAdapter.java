/*
 * Displays a list of Notifications as read-only rows, each showing the title, message and
 * date-time text of the item at that position; rows have no click handling.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinolix.viprasindia.R;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Notifications> NotificationsArrayList;
    /**
     * Assigned by each MyViewHolder constructor, not by the adapter constructor.
     */
    Context context;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtMessage, txtDateTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtDateTime = (TextView) itemView.findViewById(R.id.txtDateTime);
        }
    }

    /**
     * The context is used only to create the inflater; the list is kept by reference, so items
     * added by the caller appear once the adapter is notified.
     */
    public NotificationAdapter(Context context, ArrayList<Notifications> NotificationsArrayList) {
        this.inflater = LayoutInflater.from(context);
        this.NotificationsArrayList = NotificationsArrayList;
    }


    // Method to instantiate the view holder
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.notification, parent, false);
        return new MyViewHolder(view);
    }

    // Method to set the values of the view components on the recycler view
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each getter result is set directly as text, with no formatting of the date-time value.
        holder.txtTitle.setText(NotificationsArrayList.get(position).getTitle());
        holder.txtMessage.setText(NotificationsArrayList.get(position).getMessage());
        holder.txtDateTime.setText(NotificationsArrayList.get(position).getDatetime());
    }


    // return total item from List
    @Override
    public int getItemCount() {
        return NotificationsArrayList.size();
    }

    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
