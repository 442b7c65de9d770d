package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.prinolix.viprasindia.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class AddressesAndNotificationsTest extends ShopTestBase {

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
        assertEquals(1, addresses.recyclerView.getAdapter().getItemCount());
        View row = row(addresses.recyclerView, 0);
        assertEquals("Asha Patel\n12 MG Road\nAhmedabad, Gujarat\n380001.", text(row, R.id.txtAddress));
        String deleted = text(row, R.id.txtId);

        row.findViewById(R.id.btnAction).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to delete?", shadowOf(sure).getTitle().toString());
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, addresses.recyclerView.getAdapter().getItemCount());
        AccountTest.toast("Address deleted.");

        String left = text(row(myAddresses().recyclerView, 0), R.id.txtId);
        assertNotEquals(deleted, left);
    }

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
        assertEquals(2, notifications.rview.getAdapter().getItemCount());
        View newest = row(notifications.rview, 0);
        assertEquals("Diwali offer", text(newest, R.id.txtTitle));
        assertEquals("Extra 10% off", text(newest, R.id.txtMessage));
        assertTrue(text(newest, R.id.txtDateTime).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("Sale", text(row(notifications.rview, 1), R.id.txtTitle));
    }
}
