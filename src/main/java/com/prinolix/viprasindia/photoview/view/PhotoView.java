package com.prinolix.viprasindia.photoview.view;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A page of the picture pager: loads and shows the picture at an address.
 */
public class PhotoView extends SimpleDraweeView {

    public PhotoView(Context context) {
        super(context);
    }

    public void setImageUri(String uri) {
        setImageURI(Uri.parse(uri));
    }
}
