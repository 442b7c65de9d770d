/*
 * Lists saved addresses as formatted text, each with a delete button. Tapping delete shows a
 * confirmation dialog; confirming reads the address id back from the row's id text view, POSTs it
 * as the form field addressid to DBClass.urlDeleteAddress through the app's shared Volley queue,
 * and removes the row locally at once, without waiting for the server. The reply only decides
 * which toast is shown, or whether just a log line is written. The context field is set by each
 * view holder as it is created and serves the dialog, the toasts and the queue.
 */
package com.prinolix.viprasindia.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Address> addressArrayList;
    /**
     * Assigned by each MyViewHolder constructor rather than by the adapter's constructor, so it is
     * null until the first row has been created.
     */
    Context context;

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtAddress, txtId;
        ImageButton btnAction;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtId = (TextView) itemView.findViewById(R.id.txtId);
            btnAction = (ImageButton) itemView.findViewById(R.id.btnAction);
        }
    }

    /**
     * The context passed here only builds the inflater; the list is kept by reference, so removeAt
     * changes the caller's list too.
     */
    public MyAddressAdapter(Context context, ArrayList<Address> addressArrayList) {
        inflater = LayoutInflater.from(context);
        this.addressArrayList = addressArrayList;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.myaddress_item, parent, false);
        return new MyViewHolder(view);
    }

    // Method to set the values of the view components on the recycler view
    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String address = "";
        address += addressArrayList.get(position).name + "\n";
        address += addressArrayList.get(position).address;
        address += addressArrayList.get(position).address2.equals("") ? "" : ", " + addressArrayList.get(position).address2;
        address += addressArrayList.get(position).address3.equals("") ? "" : ", " + addressArrayList.get(position).address3 + ".";
        address += "\n" + addressArrayList.get(position).district + ", " + addressArrayList.get(position).state + "\n";
        address += addressArrayList.get(position).pincode + ".";

        holder.txtAddress.setText(address);

        // The id is kept in this view; the delete request reads it back from here when the
        // delete is confirmed.
        holder.txtId.setText("" + addressArrayList.get(position).id);
        holder.btnAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.MyDialogTheme));

                builder.setTitle("Sure to delete?");
                builder.setIcon(R.drawable.icon);
                // The confirming Yes action sits in the negative button slot and Cancel in the
                // positive slot, so the deletion runs from the negative callback.
                builder.setNegativeButton("Yes", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Read at click time from the row's view, which holds the id set at bind
                        // time.
                        final String addressid = holder.txtId.getText().toString();

                        StringRequest stringRequest = new StringRequest(Request.Method.POST, DBClass.urlDeleteAddress,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d("Response ", ">> " + response);
                                        // The body is parsed only to confirm it is a JSON object;
                                        // its contents are not inspected, so any valid JSON reply
                                        // shows the deleted toast, while a non-JSON reply only
                                        // writes a log line.
                                        try {
                                            new JSONObject(response);
                                            Utilities utils = new Utilities();
                                            utils.showToast(context, "Address deleted.");
                                        } catch (JSONException e) {
                                            Log.e("States Error", "1. Something went wrong...Check Internet Connection...");
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("States Error", "2. Something went wrong...Check Internet Connection...");
                                        new Utilities().showToast(context, "Failed to delete address.");

                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Sent as a form-encoded POST body with the single field
                                // addressid.
                                Map<String, String> parameters = new HashMap<>();
                                parameters.put("addressid", addressid);

                                return parameters;
                            }
                        };
                        // Each delete sends through the app's one request queue.
                        RequestQueue requestQueue = ShopApplication.requestQueue(context);
                        requestQueue.add(stringRequest);

                        // The row is removed as soon as the request is queued, whatever the server
                        // later answers; position is the index captured when this row was last
                        // bound.
                        removeAt(position);
                    }
                });
                builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });


    }

    /**
     * Removes the entry from the shared list and notifies the removal; the range change makes the
     * rows after it rebind, so their click handlers capture their new, shifted positions.
     */
    public void removeAt(int position) {
        addressArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, addressArrayList.size());
    }

    // return total item from List
    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }

    // every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
