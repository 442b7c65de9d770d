/*
 * Shows saved addresses in a RecyclerView picker and, when one is tapped, copies it into either
 * the billing or the shipping form of AddressFragment through that fragment's static fields.
 * CheckoutActivity.addressPickFor decides which form is filled. The chosen id goes into
 * CheckoutActivity's static billingAddressId or shippingAddressId, and then the static
 * CheckoutActivity.dialog is dismissed. All of those statics must already be set up when a row is
 * tapped. The list passed in is held by reference, so removeAt changes the caller's list too.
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
import com.prinolix.viprasindia.activities.CheckoutActivity;
import com.prinolix.viprasindia.fragments.AddressFragment;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Address> addressArrayList;
    /**
     * Set by each holder's constructor to its view's context, not from the constructor argument.
     */
    Context context;

    public AddressAdapter(Context context, ArrayList<Address> addresses) {
        inflater = LayoutInflater.from(context);
        this.addressArrayList = addresses;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.address_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Row text is the name on its own line, then the street line, with address2 and address3
        // added after a comma only when non-empty, then district and state, then the pincode; for
        // example address "1 Main", address2 "Road" and address3 "Town" give "1 Main , Road,
        // Town." before the next line.
        String text = addressArrayList.get(position).name + "\n";
        text = text + addressArrayList.get(position).address + " ";
        text = text + (addressArrayList.get(position).address2.equals("") ? "" : ", " + addressArrayList.get(position).address2);
        text = text + (addressArrayList.get(position).address3.equals("") ? "" : ", " + addressArrayList.get(position).address3 + ".\n");
        text = text + addressArrayList.get(position).district + ", " + addressArrayList.get(position).state + "\n";
        text = text + addressArrayList.get(position).pincode + ".";
        holder.txtAddress.setText(text);
        // The id is kept as text in txtId so the click handler can read it back from the row's
        // view.
        holder.txtId.setText(addressArrayList.get(position).id + "");

        holder.txtAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts blank, so if the bound item's id differs from the number in txtId every
                // form field is filled with empty text.
                Address address = new Address();
                for (int i = 0; i < addressArrayList.size(); i++) {
                    if (addressArrayList.get(position).id == Integer.parseInt(holder.txtId.getText().toString())) {
                        address = addressArrayList.get(position);
                        break;
                    }
                }

                // Any value other than "billing" takes the shipping branch below.
                if (CheckoutActivity.addressPickFor.equals("billing")) {
                    AddressFragment.etxtBName.setText(address.name);
                    AddressFragment.etxtBPhoneNo.setText(address.phone);
                    AddressFragment.etxtBAddress1.setText(address.address);
                    AddressFragment.etxtBAddress2.setText(address.address2);
                    AddressFragment.etxtBAddress3.setText(address.address3);
                    AddressFragment.etxtBDistrict.setText(address.district);
                    AddressFragment.etxtBPincode.setText(address.pincode);

                    AddressFragment.etxtBCompanyName.setText(address.companyname);
                    AddressFragment.etxtBGSTNo.setText(address.gstno);


                    // Linear scan of the state spinner; the selection changes only on an exact
                    // string match, and if several entries match, the last one wins.
                    for (int i = 0; i < AddressFragment.spnBState.getCount(); i++) {
                        if (address.state.equals(AddressFragment.spnBState.getItemAtPosition(i).toString())) {
                            AddressFragment.spnBState.setSelection(i);
                        }
                    }
                    CheckoutActivity.billingAddressId = address.id;
                    AddressFragment.chkSameAsBAddress.setChecked(true);

                    // With rbtnShip checked, the same address also fills the shipping form and the
                    // shipping id; otherwise the shipping pincode is cleared and GetPincodeDetails
                    // runs on the empty value.
                    if (AddressFragment.rbtnShip.isChecked())
                    {
                        AddressFragment.etxtSName.setText(address.name);
                        AddressFragment.etxtSPhoneNo.setText(address.phone);
                        AddressFragment.etxtSAddress1.setText(address.address);
                        AddressFragment.etxtSAddress2.setText(address.address2);
                        AddressFragment.etxtSAddress3.setText(address.address3);
                        AddressFragment.etxtSDistrict.setText(address.district);
                        AddressFragment.etxtSPincode.setText(address.pincode);

                        for (int i = 0; i < AddressFragment.spnSState.getCount(); i++) {
                            if (address.state.equals(AddressFragment.spnSState.getItemAtPosition(i).toString())) {
                                AddressFragment.spnSState.setSelection(i);
                            }
                        }
                        CheckoutActivity.shippingAddressId = address.id;
                    }
                    else
                    {
                        AddressFragment.etxtSPincode.setText("");
                        AddressFragment.GetPincodeDetails();
                    }
                } else {
                    // Shipping-only pick: GetPincodeDetails runs right after the pincode is set
                    // and before the state spinner below is updated.
                    AddressFragment.etxtSName.setText(address.name);
                    AddressFragment.etxtSPhoneNo.setText(address.phone);
                    AddressFragment.etxtSAddress1.setText(address.address);
                    AddressFragment.etxtSAddress2.setText(address.address2);
                    AddressFragment.etxtSAddress3.setText(address.address3);
                    AddressFragment.etxtSDistrict.setText(address.district);
                    AddressFragment.etxtSPincode.setText(address.pincode);
                    AddressFragment.GetPincodeDetails();

                    for (int i = 0; i < AddressFragment.spnSState.getCount(); i++) {
                        if (address.state.equals(AddressFragment.spnSState.getItemAtPosition(i).toString())) {
                            AddressFragment.spnSState.setSelection(i);
                        }
                    }
                    CheckoutActivity.shippingAddressId = address.id;
                }
                // Closes the picker only after the forms are filled, so the picker must have been
                // shown through CheckoutActivity.dialog.
                CheckoutActivity.dialog.dismiss();
            }
        });
    }

    /**
     * Removes the row and asks the RecyclerView to rebind every later row, because click handlers
     * keep the position they were bound with and would otherwise read shifted items.
     */
    public void removeAt(int position) {
        addressArrayList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, addressArrayList.size());
    }


    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }

    /**
     * Returning the position gives each row its own view type, so holders are never reused between
     * positions and onCreateViewHolder runs once for each distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds the two text views of address_item; its constructor also overwrites the adapter's
     * context field.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtAddress, txtId;

        public MyViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);
            txtId = (TextView) itemView.findViewById(R.id.txtId);
        }
    }
}
