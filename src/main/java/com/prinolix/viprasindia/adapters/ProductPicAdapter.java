/*
 * Shows a product's gallery as a row of thumbnails with their ids. Each bitmap is downloaded off
 * the main thread, and tapping a thumbnail swaps the large image on ViewProductActivity. Entries
 * with id 0 stand for the product's main picture and resolve to productpics/<pid>.png; all others
 * resolve to productimages/<id>.png. Binding starts an ImageDownloaderTask: its background step
 * calls getThumbnail, and its UI step puts the bitmap, or a placeholder, into the holder's
 * ImageView.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.ViewProductActivity;
import com.prinolix.viprasindia.igap.DBClass;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

public class ProductPicAdapter extends RecyclerView.Adapter<ProductPicAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<ProductPic> productPicArrayList;
    Context context;

    public ProductPicAdapter(Context context, ArrayList<ProductPic> productPicArrayList) {
        inflater = LayoutInflater.from(context);
        this.productPicArrayList = productPicArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.productpic_item, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    /**
     * Runs one download per bind; AsyncTask runs doInBackground on a worker thread and
     * onPostExecute on the main thread.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The weak reference lets the ImageView be collected if its screen goes away while the
         * download runs; onPostExecute then finds null and does nothing.
         */
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the path relative to DBClass.url, built in onBindViewHolder.
            return getThumbnail(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Drops the bitmap if the task was cancelled, so the placeholder branch below is
            // taken.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // A null bitmap comes from any download or decode failure in getThumbnail.
                        Drawable placeholder = imageView.getContext().getResources().getDrawable(R.drawable.ic_movie);
                        imageView.setImageDrawable(placeholder);
                    }
                }
            }
        }

    }
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtId.setText(productPicArrayList.get(position).id + "");

        // Id 0 picks the main product picture keyed by pid: pid 7 gives productpics/7.png, while
        // id 3 gives productimages/3.png.
        if(productPicArrayList.get(position).id == 0) {
            new ImageDownloaderTask(holder.imgPicture).execute("productpics/" + (productPicArrayList.get(position).pid + ".png"));
        } else {
            new ImageDownloaderTask(holder.imgPicture).execute("productimages/" + (productPicArrayList.get(position).id + ".png"));
        }


        holder.imgPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same path as the bind step, but absolute, with DBClass.url prepended
                // for the URI loader.
                String uristr = DBClass.url + "productimages/" + (productPicArrayList.get(position).id + ".png");
                if(productPicArrayList.get(position).id == 0) {
                    uristr = DBClass.url + "productpics/" + (productPicArrayList.get(position).pid + ".png");
                }
                Uri uri = Uri.parse(uristr);
                // Writes into ViewProductActivity's static image view, which this adapter reaches
                // directly rather than having it passed in.
                ViewProductActivity.mImageView.setImageURI(uri);
            }
        });
    }

    @Override
    public int getItemCount() {
        return productPicArrayList.size();
    }

    /****************************************************************************************************
     *
     *  Get image from server, path relative to DBClass.url; null on failure
     *
     * **************************************************************************************************/
    public Bitmap getThumbnail(String imagePath) {
        // Stays null if decodeStream cannot read a bitmap from the response.
        Bitmap image = null;
        try {
            URL url = new URL(DBClass.url + imagePath);
            // A blocking network read, so callers must be off the main thread, as
            // ImageDownloaderTask is.
            InputStream inputStream = url.openConnection().getInputStream();
            image = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O error, yields null, which
            // onPostExecute turns into the placeholder.
            return null;
        }
        return image;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are only reused for the same row.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPicture;
        TextView txtId;

        public MyViewHolder(View view) {
            super(view);
            context = itemView.getContext();
            imgPicture = (ImageView) view.findViewById(R.id.imgPicture);
            txtId = (TextView) view.findViewById(R.id.txtId);
        }
    }


}
