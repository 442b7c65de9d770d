/*
 * Robolectric tests for the saved-address list and the push-message list. Orders placed through
 * the checkout create the addresses, which are then listed, deleted after a confirmation dialog
 * and listed again. Push broadcasts sent to the application fill the notification screen, which is
 * then checked online and offline. The static helpers myAddresses, order, deleteFirst and push
 * each drive one step, and the tests chain them to build their own data through the app's screens.
 * Thread counts taken from volleyThreads before and after an action check that repeating the
 * action starts no new threads.
 */
package com.prinolix.viprasindia.activities;

import static com.prinolix.viprasindia.fragments.AddressFragment.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.RequestQueue;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ShopApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AddressesAndNotificationsTest extends ShopTestBase {

    /**
     * Opens the address screen and waits for its RecyclerView to get an adapter, because every
     * caller reads getItemCount or rows straight away and a null adapter would throw.
     */
    static MyAddressesActivity myAddresses() {
        MyAddressesActivity addresses = open(MyAddressesActivity.class);
        waitFor(() -> addresses.recyclerView.getAdapter() != null);
        return addresses;
    }

    @Test
    public void myAddressesDropsRepeatsAndDeletesAfterConfirming() {
        // Shipping to the billing address saves it twice: once as billing, once as shipping.
        CheckoutTest.placedOrder(true);
        MyAddressesActivity addresses = myAddresses();
        // Taken after the first listing, so the delete and the second listing below can be
        // compared against it at the end.
        long threads = volleyThreads();
        // One row, not two: the repeated copy saved as shipping is not listed as a second row.
        assertEquals(1, addresses.recyclerView.getAdapter().getItemCount());
        View row = row(addresses.recyclerView, 0);
        assertEquals("Asha Patel\n12 MG Road\nAhmedabad, Gujarat\n380001.", text(row, R.id.txtAddress));
        // The id of the row about to be deleted, kept to prove that the row listed afterwards is a
        // different address.
        String deleted = text(row, R.id.txtId);

        row.findViewById(R.id.btnAction).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to delete?", shadowOf(sure).getTitle().toString());
        // In this dialog the negative button is the one that confirms; idling the main looper lets
        // the click's work finish before the count is read.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, addresses.recyclerView.getAdapter().getItemCount());
        toast("Address deleted.");

        // A fresh listing shows the other saved copy, whose id must differ from the one just
        // deleted.
        String left = text(row(myAddresses().recyclerView, 0), R.id.txtId);
        assertNotEquals(deleted, left);
        assertEquals("deleting and listing again start no threads", threads, volleyThreads());
    }

    /** An order of the logged-in customer's product 1, billed to one street and shipped to another. */
    static void order(String billing, String shipping) {
        addToCart(1);
        CheckoutActivity checkout = CheckoutTest.openCheckout();
        CheckoutTest.fillBilling();
        etxtBAddress1.setText(billing);
        // Checking same-as-billing copies the billing fields into the shipping form, so the
        // shipping street is set after it to make the two streets differ.
        chkSameAsBAddress.setChecked(true);
        etxtSAddress1.setText(shipping);
        // Waits for the shipping charge to leave 0.00, so the charge for the shipping address is
        // in before the order is placed.
        waitFor(() -> !text(checkout, R.id.txtShipping).equals("Shipping:\n0.00"));
        assertNull(CheckoutTest.placeOrder(checkout));
        CheckoutTest.payment(checkout);
    }

    /**
     * Deletes the top row through its confirmation dialog, then runs the main looper for one
     * second of fake time so that whatever the click schedules has run before the caller goes on.
     */
    static void deleteFirst(RecyclerView list) {
        row(list, 0).findViewById(R.id.btnAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void deletesSentLateStillDeleteTheAddressesPicked() {
        CheckoutTest.checkout();
        order("1 A Road", "2 B Road");
        order("1 A Road", "3 C Road");
        MyAddressesActivity addresses = myAddresses();
        // Four saves (1 A Road twice, 2 B Road, 3 C Road) show as three rows because the repeated
        // street is listed once.
        assertEquals(3, addresses.recyclerView.getAdapter().getItemCount());
        RequestQueue queue = ShopApplication.requestQueue(addresses);
        queue.stop(); // holds the deletes back, as a slow network would
        deleteFirst(addresses.recyclerView);
        deleteFirst(addresses.recyclerView);
        // Clears earlier toasts so the wait below counts only the replies to the two held deletes.
        ShadowToast.reset();
        queue.start();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Billing to 1 A Road twice saved it twice; the second copy is listed now.
        RecyclerView left = myAddresses().recyclerView;
        // Two rows remain after both held deletes land, and 3 C Road is the second of them.
        assertEquals(2, left.getAdapter().getItemCount());
        assertEquals("Asha Patel\n3 C Road\nAhmedabad, Gujarat\n380001.", text(row(left, 1), R.id.txtAddress));
    }

    /**
     * Sends the receive broadcast with title and message extras, limited to the app's package by
     * its category, then idles the main looper so the broadcast has been handled before returning.
     */
    static void push(String title, String message) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.prinolix.viprasindia")
                .putExtra("title", title).putExtra("message", message);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushMessagesAreStoredAndListedNewestFirst() {
        splash();
        push("Sale", "Half price on kettles");
        push("Diwali offer", "Extra 10% off");
        NotificationsActivity notifications = open(NotificationsActivity.class);
        // Both broadcasts are stored, and Diwali offer, pushed second, comes first.
        assertEquals(2, notifications.rview.getAdapter().getItemCount());
        View newest = row(notifications.rview, 0);
        assertEquals("Diwali offer", text(newest, R.id.txtTitle));
        assertEquals("Extra 10% off", text(newest, R.id.txtMessage));
        // The time is shown as two-digit fields, a four-digit year and a 12-hour clock ending in
        // AM or PM.
        assertTrue(text(newest, R.id.txtDateTime).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("Sale", text(row(notifications.rview, 1), R.id.txtTitle));

        // With no active network, the second opening can only list what the two broadcasts stored
        // on the device.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("stored messages are listed offline too", 2, open(NotificationsActivity.class).rview.getAdapter().getItemCount());
    }
}
