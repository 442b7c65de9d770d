/*
 * Robolectric tests of the cart screen. They cover rows built from products added to the Cart
 * table, the plus and minus buttons that change a row's quantity, removal through a confirmation
 * dialog, and the checkout button, which opens the checkout only when the cart holds items. Each
 * change is checked on screen and, for quantities and removals, in the Cart table through DBClass,
 * so the view and the stored data are shown to move together.
 */
package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.igap.DBClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class CartTest extends ShopTestBase {

    /**
     * Removes a cart row through the Sure to remove? dialog, whose negative button confirms, then
     * idles the main looper so the list and the total are updated before the caller asserts.
     */
    static void remove(View row) {
        row.findViewById(R.id.layoutRemove).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure to remove?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cartChangesQuantitiesRemovesRowsAndChecksOut() {
        main();
        // Adding product 2 twice gives one row with quantity 2, not two rows.
        addToCart(2);
        addToCart(2);
        addToCart(4);
        CartActivity cart = open(CartActivity.class);
        View phone = row(cart.recyclerView, 0);
        assertEquals("Feature Phone F2", text(phone, R.id.txtItemName));
        assertEquals("1,350.00", text(phone, R.id.txtItemPrice));
        assertEquals("2", text(phone, R.id.txtQuantity));
        assertEquals("2,700.00", text(phone, R.id.txtItemPriceTotal));
        // 4,700.00 is 2 × 1,350.00 for the phones plus 2,000.00 for product 4.
        assertEquals("4,700.00", text(cart, R.id.txtTotalAmount));

        phone.findViewById(R.id.btnAdd).performClick();
        // A third phone: 3 × 1,350.00 = 4,050.00, the total rises by 1,350.00 to 6,050.00, and the
        // new quantity is already in the Cart table.
        assertEquals("4,050.00", text(phone, R.id.txtItemPriceTotal));
        assertEquals("6,050.00", text(cart, R.id.txtTotalAmount));
        assertEquals("3", DBClass.getSingleValue("SELECT Quantity FROM Cart WHERE ProductId = 2"));

        // Four presses from 3 would reach -1, but the quantity stops at 1, leaving 1,350.00 +
        // 2,000.00 = 3,350.00.
        for (int i = 0; i < 4; i++)
            phone.findViewById(R.id.btnSub).performClick();
        assertEquals("1", text(phone, R.id.txtQuantity));
        assertEquals("1", DBClass.getSingleValue("SELECT Quantity FROM Cart WHERE ProductId = 2"));
        assertEquals("3,350.00", text(cart, R.id.txtTotalAmount));

        // Row 1 is product 4; removing it leaves only the phone and deletes its Cart row.
        remove(row(cart.recyclerView, 1));
        assertEquals(1, cart.recyclerView.getAdapter().getItemCount());
        assertEquals("1,350.00", text(cart, R.id.txtTotalAmount));
        assertEquals(0, DBClass.getNoOfRows("SELECT * FROM Cart WHERE ProductId = 4"));

        cart.findViewById(R.id.btnCheckout).performClick();
        started(cart, CheckoutActivity.class);
        // Moving on to the checkout also finishes the cart screen.
        assertTrue(cart.isFinishing());
    }

    @Test
    public void emptyCartShowsItsLayoutAndCheckoutOfAnEmptiedListWarns() {
        main();
        CartActivity empty = open(CartActivity.class);
        // With no items the empty layout replaces the item list, and its add button closes the
        // cart.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.layout_cart_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.layout_items).getVisibility());
        empty.findViewById(R.id.bAddNew).performClick();
        assertTrue(empty.isFinishing());

        addToCart(1);
        CartActivity cart = open(CartActivity.class);
        remove(row(cart.recyclerView, 0));
        // Emptying the list on this screen brings the total to 0.00, after which checkout warns
        // and starts no activity.
        assertEquals("0.00", text(cart, R.id.txtTotalAmount));
        cart.findViewById(R.id.btnCheckout).performClick();
        assertTrue(shows(cart, "Please add some products to cart first."));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
    }
}
