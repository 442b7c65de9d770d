/*
 * Lists informational entries, each as a title above a description whose HTML markup is turned
 * into styled text. Rows carry no image and no click handling, so binding only fills the two text
 * views from the list held by reference.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinolix.viprasindia.R;

import java.util.ArrayList;

public class GeneralAdapter extends RecyclerView.Adapter<GeneralAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<General> generalArrayList;
    Context context;

    public GeneralAdapter(Context context, ArrayList<General> generals) {
        inflater = LayoutInflater.from(context);
        this.generalArrayList = generals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.general_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txtTitle.setText(generalArrayList.get(position).title+"");

        // Android N and later take the mode argument, where compact mode puts single line breaks
        // between block elements; older releases use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.webDescription.setText(Html.fromHtml(generalArrayList.get(position).description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.webDescription.setText(Html.fromHtml(generalArrayList.get(position).description));
        }
        holder.webDescription.setVerticalScrollBarEnabled(true);
        holder.webDescription.setHorizontalScrollBarEnabled(true);
    }

    @Override
    public int getItemCount() {
        return generalArrayList.size();
    }

    /**
     * Returning the position makes every row a distinct view type, so RecyclerView never reuses a
     * holder for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the title and description views of general_item; its constructor also stores the
     * view's context in the adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, webDescription;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            webDescription = (TextView) itemView.findViewById(R.id.webDescription);
        }
    }
}
