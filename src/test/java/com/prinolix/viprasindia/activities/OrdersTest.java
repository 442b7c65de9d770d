/*
 * Robolectric tests of the customer's order list, order details and cancelling. Orders placed
 * through CheckoutTest.placedOrder are listed with number, total and status, and each status maps
 * to its own text, action button and icons. The details screen shows totals and items, and
 * cancelling needs a reason, a confirmation and a server reply before the screen closes. The order
 * helper builds Order objects in memory so every status can be bound through OrderAdapter without
 * placing real orders.
 */
package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.adapters.Order;
import com.prinolix.viprasindia.adapters.OrderAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

public class OrdersTest extends ShopTestBase {

    /**
     * Opens the order list and waits for its adapter, because callers read rows straight away.
     */
    static MyOrdersActivity myOrders() {
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        waitFor(() -> orders.recyclerView.getAdapter() != null);
        return orders;
    }

    @Test
    public void myOrdersListsTheCustomersOrdersAndOpensPaymentForANewOne() {
        String link = CheckoutTest.placedOrder(true).getStringExtra("dynamiclink");
        MyOrdersActivity orders = myOrders();
        View row = row(orders.recyclerView, 0);
        assertEquals("Order Number : 1", text(row, R.id.txtOrderNo));
        // 4700.00 for the cart plus 120.00 shipping, as this order was shipped.
        assertEquals("Total Amount : Rs. 4820.00", text(row, R.id.txtTotal));
        assertEquals("Order Status : Order placed, no payment.", text(row, R.id.txtStatus));
        // A new unpaid order offers a button that reopens payment with the same link.
        assertEquals("Fill transaction details", text(row, R.id.btnAction));

        row.findViewById(R.id.btnAction).performClick();
        assertEquals(link, started(orders, PaymentActivity.class).getStringExtra("dynamiclink"));

        // Taken after the first listing, so reopening can be shown to start no new threads.
        long threads = volleyThreads();
        myOrders();
        assertEquals("opening the orders again starts no threads", threads, volleyThreads());
    }

    /**
     * Builds an order with fixed id 7, number 1, amounts of 100 and link order7, varying only the
     * status and whether payment was received.
     */
    static Order order(String status, String paymentreceived) {
        Order order = new Order();
        order.id = "7";
        order.no = "1";
        order.orderdate = "2026-12-17";
        order.subtotal = order.shippingamount = order.billamount = "100";
        order.status = status;
        order.paymentreceived = paymentreceived;
        order.dynamiclink = "order7";
        return order;
    }

    @Test
    public void eachOrderStatusHasItsTextButtonAndIcons() {
        splash();
        MyOrdersActivity orders = open(MyOrdersActivity.class);
        // A paid order without payment received reads as verification pending; in these cases only
        // paid orders offer Cancel Order.
        String[][] cases = {
                // status, paymentreceived, status text, button (or gone), process, delivered, canceled icons shown
                {"paid", "", "Order Status : Payment Verification Pending", "Cancel Order", "1", "0", "0"},
                {"paid", "Yes", "Order Status : Payment Verified", "Cancel Order", "1", "0", "0"},
                {"packed", "Yes", "Order Status : packed", null, "1", "0", "0"},
                {"shipped", "Yes", "Order Status : shipped", null, "1", "0", "0"},
                {"delivered", "Yes", "Order Status : delivered", null, "0", "1", "0"},
                {"canceled", "", "Order Status : Order Canceled", null, "0", "0", "1"}};
        ArrayList<Order> list = new ArrayList<>();
        for (String[] c : cases)
            list.add(order(c[0], c[1]));
        // The screen's list gets its own layout manager and adapter here, so its rows come from
        // the orders built above.
        orders.recyclerView.setLayoutManager(new LinearLayoutManager(orders));
        orders.recyclerView.setAdapter(new OrderAdapter(orders, list));

        int[] icons = {R.id.ivProcess, R.id.ivDelivered, R.id.ivCanceled};
        for (int i = 0; i < cases.length; i++) {
            View row = row(orders.recyclerView, i);
            assertEquals(cases[i][2], text(row, R.id.txtStatus));
            View button = row.findViewById(R.id.btnAction);
            // The status is the message, so a failing case names itself; icon checks add the icon
            // index k.
            assertEquals(cases[i][0], cases[i][3] == null ? View.GONE : View.VISIBLE, button.getVisibility());
            if (cases[i][3] != null)
                assertEquals(cases[i][3], text(row, R.id.btnAction));
            for (int k = 0; k < icons.length; k++)
                assertEquals(cases[i][0] + k, cases[i][4 + k].equals("1") ? View.VISIBLE : View.GONE, row.findViewById(icons[k]).getVisibility());
        }

        // Row 0 is paid, so its button is Cancel Order; it opens the cancel screen with the
        // order's link and closes the list.
        row(orders.recyclerView, 0).findViewById(R.id.btnAction).performClick();
        Intent cancel = started(orders, CancelOrderActivity.class);
        assertEquals("order7", cancel.getStringExtra("dynamiclink"));
        assertTrue(orders.isFinishing());
    }

    @Test
    public void showOrderListsTotalsAndItems() {
        CheckoutTest.placedOrder(true);
        MyOrdersActivity orders = myOrders();
        row(orders.recyclerView, 0).findViewById(R.id.llOrderDetails).performClick();
        ShowOrderActivity show = open(ShowOrderActivity.class, started(orders, ShowOrderActivity.class));
        waitFor(() -> show.recyclerView.getAdapter() != null);
        assertEquals("Subtotal:\n4700.00", text(show, R.id.txtSubtotalAmount));
        // Shipping to Gujarat added 120.00, as in the checkout.
        assertEquals("Shipping:\n120.00", text(show, R.id.txtShipping));
        assertEquals("Total:\n4820.00", text(show, R.id.txtTotalAmount));
        assertEquals(2, show.recyclerView.getAdapter().getItemCount());
        // Row 1 is the speaker, one item at 2000.00, since the two phones share row 0.
        assertEquals("Bluetooth Speaker X 1", text(row(show.recyclerView, 1), R.id.txtItemName));
        assertEquals("2000.00", text(row(show.recyclerView, 1), R.id.txtItemPrice));
    }

    @Test
    public void cancelOrderNeedsAReasonAndAConfirmation() {
        String link = CheckoutTest.placedOrder(false).getStringExtra("dynamiclink");
        CancelOrderActivity cancel = open(CancelOrderActivity.class, new Intent().putExtra("id", "1").putExtra("dynamiclink", link));
        waitFor(() -> cancel.recyclerView.getAdapter() != null);
        // A pickup order, so the total is the 4700.00 cart with no shipping.
        assertEquals("Total:\n4700.00", text(cancel, R.id.txtTotalAmount));
        assertEquals(2, cancel.recyclerView.getAdapter().getItemCount());

        // Without a reason the click shows Enter reason.
        cancel.findViewById(R.id.btnCancel).performClick();
        assertTrue(shows(cancel, "Enter reason"));
        cancel.etxtReason.setText("Ordered by mistake");
        cancel.findViewById(R.id.btnCancel).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to cancel order?", shadowOf(sure).getTitle().toString());
        // As in the other dialogs, the negative button confirms.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitFor(cancel::isFinishing);
        toast("Order canceled.");
        // A fresh listing shows the order as canceled.
        assertEquals("Order Status : Order Canceled", text(row(myOrders().recyclerView, 0), R.id.txtStatus));
    }

    @Test
    public void cancelOrderThatDoesNotReachTheServerSaysSoAndStaysOpen() {
        String link = CheckoutTest.placedOrder(false).getStringExtra("dynamiclink");
        CancelOrderActivity cancel = open(CancelOrderActivity.class, new Intent().putExtra("id", "1").putExtra("dynamiclink", link));
        waitFor(() -> cancel.recyclerView.getAdapter() != null);
        cancel.etxtReason.setText("Ordered by mistake");
        cancel.findViewById(R.id.btnCancel).performClick();
        // Stopping the server after the dialog is up but before confirming makes the cancel
        // request fail, which must give a failure toast and leave the screen open.
        server.stop();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        toast("Failed to cancel order.");
        assertFalse(cancel.isFinishing());
    }
}
