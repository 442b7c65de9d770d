/*
 * Inflates a layout whose root is the RecyclerView itself and lists the checkout's shared product
 * list vertically.
 */
package com.prinolix.viprasindia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.activities.CheckoutActivity;
import com.prinolix.viprasindia.adapters.CheckoutProductAdapter;

/**
 * The "Shopping Cart" tab of the checkout: the cart items, whose binding fills the checkout's
 * subtotal, shipping and total.
 */
public class CartFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the layout's root to be a RecyclerView. attachToRoot is false because
        // the fragment manager adds the returned view itself.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.layout_recylerview_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the static list and shows whatever it holds when this view is made.
        recyclerView.setAdapter(new CheckoutProductAdapter(getActivity(), CheckoutActivity.productArrayList));
        return recyclerView;
    }
}
