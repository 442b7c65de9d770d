package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Spinner;

import com.prinolix.viprasindia.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

public class PaymentTest extends ShopTestBase {

    static PaymentActivity payment(Intent intent) {
        PaymentActivity payment = open(PaymentActivity.class, intent);
        waitFor(() -> payment.spnPaymentMode.getAdapter() != null);
        return payment;
    }

    static List<String> modes(Spinner spinner) {
        List<String> modes = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            modes.add(spinner.getItemAtPosition(i).toString());
        return modes;
    }

    static void choose(PaymentActivity payment, String mode) {
        payment.spnPaymentMode.setSelection(modes(payment.spnPaymentMode).indexOf(mode));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paymentShowsTheOrderAndSubmitsOfflineTransactionDetails() {
        Intent intent = CheckoutTest.placedOrder(true);
        PaymentActivity payment = payment(intent);
        assertTrue(text(payment, R.id.txtBAddress).contains("Address : 12 MG Road"));
        assertTrue(text(payment, R.id.txtSAddress).contains("Pin : 380001."));
        assertEquals("Subtotal:\n4700.00", text(payment, R.id.txtSubtotalAmount));
        assertEquals("Shipping:\n120.00", text(payment, R.id.txtShipping));
        assertEquals("Total:\n4820.00", text(payment, R.id.txtTotalAmount));
        assertEquals(2, payment.recyclerView.getAdapter().getItemCount());
        assertEquals(List.of("Payment Option", "Bank transfer", "BHIM UPI", "Online Payment"), modes(payment.spnPaymentMode));

        payment.findViewById(R.id.btnPayTM).performClick();
        ClipboardManager clipboard = payment.getSystemService(ClipboardManager.class);
        assertEquals("9000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        payment.findViewById(R.id.btnBHIM).performClick();
        assertEquals("example@upi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        choose(payment, "Bank transfer");
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bank transfer", ((android.widget.TextView) details.findViewById(R.id.textView)).getText().toString());
        payment.etxtPaymentdetails.setText("NEFT 4411");
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(payment::isFinishing);
        toast("Your order placed.");
        assertEquals(List.of(intent.getStringExtra("dynamiclink")), server.mails);
    }

    @Test
    public void pickupOffersModeOneAndOnlinePaymentIsAnsweredUnpaid() {
        PaymentActivity payment = payment(CheckoutTest.placedOrder(false));
        assertTrue(text(payment, R.id.txtSAddress).contains("You will pickup from store."));
        assertEquals(List.of("Payment Option", "Cash on pickup", "Bank transfer", "BHIM UPI", "Online Payment"), modes(payment.spnPaymentMode));

        choose(payment, "Online Payment");
        toast("Failed: Online payment is not available; no payment was made.");
        assertTrue(server.mails.isEmpty());

        // Only the test's own broadcast reports a payment, so that the success branch can run.
        payment.sendBroadcast(new Intent("ai.devsupport.instamojo").putExtra("response", "paid in test"));
        waitFor(payment::isFinishing);
        assertEquals(1, server.mails.size());
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        waitFor(() -> orders.recyclerView.getAdapter() != null);
        assertEquals("Order Status : Payment Verified", text(row(orders.recyclerView, 0), R.id.txtStatus));
    }

    @Test
    public void paymentModesFallBackToAllAvailableOnesWhenTheOrderLeavesNone() {
        PaymentActivity payment = payment(CheckoutTest.placedOrder(true, 9));
        assertEquals(List.of("Payment Option", "Bank transfer", "PayTM", "BHIM UPI", "Online Payment"), modes(payment.spnPaymentMode));
    }
}
