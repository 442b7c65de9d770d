package com.prinolix.viprasindia.notification;

import android.view.MenuItem;

/**
 * Shows the cart count on the cart item of MainActivity's menu.
 */
public class NotificationCountSetClass {
    public static MenuItem cartItem;

    public static void setNotifyCount(int count) {
        if (cartItem != null)
            cartItem.setTitle("Cart (" + count + ")");
    }
}
