/*
 * Renders service centers as cards, each with an image, a title and an HTML description. The image
 * is loaded by URL from the server path in DBClass.url. The description markup is turned into
 * styled text inside a TextView. Rows have no click handling, so binding only fills the views.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.igap.DBClass;

import java.util.ArrayList;

public class CentersAdapter extends RecyclerView.Adapter<CentersAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Center> centerArrayList;
    Context context;

    public CentersAdapter(Context context, ArrayList<Center> centers) {
        inflater = LayoutInflater.from(context);
        this.centerArrayList = centers;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.center_view, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The image address is DBClass.url plus serviceCenterpics/<id>.png.
        Uri uri = Uri.parse(DBClass.url + "serviceCenterpics/" + centerArrayList.get(position).id+".png");

        holder.mImageView.setImageURI(uri);
        holder.txtTitle.setText(centerArrayList.get(position).title+"");

        // From Android N on, the overload that takes a mode is used, and compact mode separates
        // block elements with single line breaks; older releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.webDescription.setText(Html.fromHtml(centerArrayList.get(position).description, Html.FROM_HTML_MODE_COMPACT));
        } else {
            holder.webDescription.setText(Html.fromHtml(centerArrayList.get(position).description));
        }
        holder.webDescription.setVerticalScrollBarEnabled(true);
        holder.webDescription.setHorizontalScrollBarEnabled(true);
    }

    @Override
    public int getItemCount() {
        return centerArrayList.size();
    }

    /**
     * Returning the position makes every row its own view type, so holders are not recycled
     * between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Its constructor also stores the view's context in the adapter's context field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, webDescription;
        SimpleDraweeView mImageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            mImageView = (SimpleDraweeView) itemView.findViewById(R.id.image1);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            webDescription = (TextView) itemView.findViewById(R.id.webDescription);
        }
    }
}
