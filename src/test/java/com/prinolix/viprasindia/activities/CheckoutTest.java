/*
 * Robolectric tests and shared helpers for the checkout screen. A registered customer adds
 * products, the billing form is filled, the shipping form is copied from billing or left out for
 * pickup, and the shipping charge is added into the totals. Place order then either shows a toast
 * naming the first wrong field or posts the order, empties the cart and opens payment. The helpers
 * are meant to be chained in that order (checkout or openCheckout, fillBilling, placeOrder,
 * payment), and placedOrder runs the whole path for other test classes. The form fields are static
 * members of AddressFragment, imported directly, so the tests reach them without going through the
 * activity.
 */
package com.prinolix.viprasindia.activities;

import static com.prinolix.viprasindia.fragments.AddressFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.igap.DBClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends ShopTestBase {

    /** A logged-in customer's checkout of the products, by default two phones (vendor 3) and a speaker (vendor 7). */
    static CheckoutActivity checkout(int... products) {
        // The home data and the login must exist before anything goes into the cart.
        main();
        register("9876543210", "secret");
        // With no arguments the default {2, 2, 4} is used; any ids given replace it rather than
        // adding to it.
        for (int id : products.length > 0 ? products : new int[]{2, 2, 4})
            addToCart(id);
        return openCheckout();
    }

    /** The logged-in customer's checkout, with the saved addresses arrived. */
    static CheckoutActivity openCheckout() {
        CheckoutActivity checkout = open(CheckoutActivity.class);
        waitFor(() -> checkout.addressArrayList != null);
        return checkout;
    }

    static void fillBilling() {
        etxtBAddress1.setText("12 MG Road");
        etxtBDistrict.setText("Ahmedabad");
        // Position 1 is the first real state; position 0 counts as no state chosen, as the Select
        // state case below shows.
        spnBState.setSelection(1);
        etxtBPincode.setText("380001");
    }

    /** Clicks Place order and returns the toast it gave, or null when the order was posted. */
    static String placeOrder(CheckoutActivity checkout) {
        // Resetting first makes a null result mean that this click gave no toast, not that none
        // had been shown before.
        ShadowToast.reset();
        checkout.findViewById(R.id.btnPlaceOrder).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent payment(CheckoutActivity checkout) {
        // Waits for the checkout to finish after a successful post before reading the payment
        // intent it started.
        waitFor(checkout::isFinishing);
        return started(checkout, PaymentActivity.class);
    }

    /** The intent that opens the payment of an order placed through the checkout. */
    static Intent placedOrder(boolean ship, int... products) {
        CheckoutActivity checkout = checkout(products);
        fillBilling();
        // Shipping copies billing and waits for a non-zero charge; pickup skips the shipping form,
        // as the validation test shows.
        if (ship) {
            chkSameAsBAddress.setChecked(true);
            waitFor(() -> !text(checkout, R.id.txtShipping).equals("Shipping:\n0.00"));
        } else {
            rbtnPickup.setChecked(true);
        }
        assertNull(placeOrder(checkout));
        return payment(checkout);
    }

    @Test
    public void checkoutWithoutLoginOpensLoginForCheckout() {
        main();
        addToCart(1);
        CheckoutActivity checkout = open(CheckoutActivity.class);
        // Without a login the checkout sends the customer to login with From set to Checkout and
        // closes itself.
        assertEquals("Checkout", started(checkout, LoginActivity.class).getStringExtra("From"));
        assertTrue(checkout.isFinishing());
    }

    @Test
    public void checkoutShowsTheCartAddsShippingChargesAndPlacesTheOrder() {
        CheckoutActivity checkout = checkout();
        long threads = volleyThreads();
        assertEquals("Shopping Cart", ((TabLayout) checkout.findViewById(R.id.tablayout)).getTabAt(0).getText().toString());
        RecyclerView items = (RecyclerView) checkout.cartFragment.getView();
        assertEquals("Feature Phone F2 X 2", text(row(items, 0), R.id.txtItemName));
        // The item price is the line total, 2 × 1350.00, and unlike the cart screen it has no
        // thousands separator.
        assertEquals("2700.00", text(row(items, 0), R.id.txtItemPrice));
        assertEquals("Subtotal:\n4700.00", text(checkout, R.id.txtSubtotalAmount));
        assertEquals("Total:\n4700.00", text(checkout, R.id.txtTotalAmount));
        assertEquals(6, spnBState.getCount());
        // The billing name is already filled with the registered customer's name.
        assertEquals("Asha Patel", etxtBName.getText().toString());

        fillBilling();
        chkSameAsBAddress.setChecked(true);
        assertEquals("12 MG Road", etxtSAddress1.getText().toString());
        assertEquals("Gujarat", spnSState.getSelectedItem());
        // 120.00 for shipping to Gujarat makes the total 4700.00 + 120.00 = 4820.00.
        waitFor(() -> text(checkout, R.id.txtShipping).equals("Shipping:\n120.00"));
        assertEquals("Total:\n4820.00", text(checkout, R.id.txtTotalAmount));
        assertEquals("asking for shipping charges starts no threads", threads, volleyThreads());

        // Unchecking clears the shipping form and sets its state back to position 0; checking
        // again copies billing once more before the order is placed.
        chkSameAsBAddress.setChecked(false);
        assertEquals("", etxtSName.getText().toString());
        assertEquals(0, spnSState.getSelectedItemPosition());
        chkSameAsBAddress.setChecked(true);

        assertNull(placeOrder(checkout));
        assertTrue(payment(checkout).getStringExtra("dynamiclink").startsWith("order"));
        // Placing the order empties the Cart table.
        assertEquals(0, DBClass.getNoOfRows("SELECT * FROM Cart"));
    }

    @Test
    public void placeOrderNamesTheFirstWrongFieldAndChecksShippingOnlyWhenShipping() {
        CheckoutActivity checkout = checkout();
        // The checks run in a fixed order: billing name, phone, address, district, state, pincode,
        // then shipping name and phone. A name of only a space counts as empty, and 9 phone digits
        // or 5 pincode digits are rejected.
        etxtBName.setText(" ");
        assertEquals("Enter name", placeOrder(checkout));
        etxtBName.setText("Asha Patel");
        etxtBPhoneNo.setText("987654321");
        assertEquals("Enter 10 digit phone no", placeOrder(checkout));
        etxtBPhoneNo.setText("9876543210");
        assertEquals("Enter address", placeOrder(checkout));
        etxtBAddress1.setText("12 MG Road");
        assertEquals("Enter district", placeOrder(checkout));
        etxtBDistrict.setText("Ahmedabad");
        assertEquals("Select state", placeOrder(checkout));
        spnBState.setSelection(1);
        etxtBPincode.setText("38000");
        assertEquals("Enter 6 digit pincode", placeOrder(checkout));
        etxtBPincode.setText("380001");
        // With billing valid, the same checks move on to the shipping form, which starts empty
        // because same-as-billing was never checked.
        assertEquals("Enter name", placeOrder(checkout));
        etxtSName.setText("Ravi");
        assertEquals("Enter 10 digit phone no", placeOrder(checkout));

        // Pickup hides the shipping form, skips its checks and zeroes the charge, so the order
        // goes through with the shipping phone still invalid.
        rbtnPickup.setChecked(true);
        assertEquals(View.GONE, checkout.findViewById(R.id.layoutShippingAddress).getVisibility());
        waitFor(() -> text(checkout, R.id.txtShipping).equals("Shipping:\n0.00"));
        assertNull(placeOrder(checkout));
        payment(checkout);
    }

    @Test
    public void savedAddressesFillTheBillingAndShippingForms() {
        // A first order with pickup saves one billing address, so the picker lists one row.
        placedOrder(false);

        addToCart(1);
        CheckoutActivity checkout = openCheckout();
        checkout.findViewById(R.id.btnPickBAddress).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping a saved address fills billing and, with same-as-billing checked, the shipping
        // form too; both ids then point at the picked address.
        row(list, 0).findViewById(R.id.txtAddress).performClick();
        assertEquals("12 MG Road", etxtBAddress1.getText().toString());
        assertEquals("Gujarat", spnBState.getSelectedItem());
        assertTrue(chkSameAsBAddress.isChecked());
        assertEquals("380001", etxtSPincode.getText().toString());
        assertEquals(CheckoutActivity.billingAddressId, CheckoutActivity.shippingAddressId);
        assertTrue(CheckoutActivity.billingAddressId > 0);

        // Clearing the shipping id shows that the shipping picker sets it again by itself and that
        // the pick closes the dialog.
        CheckoutActivity.shippingAddressId = 0;
        checkout.findViewById(R.id.btnPickSAddress).performClick();
        row((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview), 0).findViewById(R.id.txtAddress).performClick();
        assertEquals(CheckoutActivity.billingAddressId, CheckoutActivity.shippingAddressId);
        assertFalse(CheckoutActivity.dialog.isShowing());

        // A fresh checkout puts both static ids back to 0, so a pick is not carried into the next
        // order.
        open(CheckoutActivity.class);
        assertEquals(0, CheckoutActivity.billingAddressId);
        assertEquals(0, CheckoutActivity.shippingAddressId);
    }
}
