package com.prinolix.viprasindia;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Initialises Fresco before any layout with a SimpleDraweeView is inflated, and holds the one
 * Volley request queue that every screen sends through.
 */
public class ShopApplication extends Application {
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }

    /**
     * The app's request queue, made on first use; its dispatcher threads serve the whole process.
     */
    public static RequestQueue requestQueue(Context context) {
        ShopApplication application = (ShopApplication) context.getApplicationContext();
        if (application.requestQueue == null)
            application.requestQueue = Volley.newRequestQueue(application);
        return application.requestQueue;
    }
}
