package com.prinolix.viprasindia.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.prinolix.viprasindia.igap.DBClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives push messages and stores each one's title and text, with the time it arrived, as a new
 * row of Notifications.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DBClass.database == null)
            DBClass.database = context.openOrCreateDatabase(DBClass.dbname, Context.MODE_PRIVATE, null);

        String dateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
        DBClass.database.execSQL("INSERT INTO Notifications(Title, Notification, NotificationDateTime) VALUES(?, ?, ?)",
                new Object[]{intent.getStringExtra("title"), intent.getStringExtra("message"), dateTime});
    }
}
