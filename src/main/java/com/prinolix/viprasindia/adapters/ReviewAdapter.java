/*
 * Fills review cards from a list of Review records, one row per review. Each card gets a title
 * line, the review text and the review id.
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

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Review> reviewArrayList;
    Context context;

    public ReviewAdapter(Context context, ArrayList<Review> reviewArrayList) {
        inflater = LayoutInflater.from(context);
        this.reviewArrayList = reviewArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.review_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The rating is a string shown as stored, so name X with rating 4 becomes "X ( 4 star) ",
        // trailing space included.
        holder.txtTitle.setText(reviewArrayList.get(position).name  + " ( " + reviewArrayList.get(position).rating + " star) ");
        holder.txtReview.setText(reviewArrayList.get(position).review);
        holder.txtId.setText(reviewArrayList.get(position).id + "");
    }

    @Override
    public int getItemCount() {
        return reviewArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused for
        // the same row and a new one is inflated for each position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtReview, txtId;

        public MyViewHolder(View view) {
            super(view);

            // Sets the adapter's shared context field from this row's view; each new holder
            // overwrites it.
            context = itemView.getContext();
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtReview = (TextView) view.findViewById(R.id.txtReview);
            txtId = (TextView) view.findViewById(R.id.txtId);
        }
    }


}
