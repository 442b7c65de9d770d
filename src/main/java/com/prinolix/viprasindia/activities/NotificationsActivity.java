/*
 * Shows notifications stored in the local database as a vertical list. onCreate shows a toast when
 * there is no network. NotificationsList then reads every row of the Notifications table through a
 * cursor and maps title, message and timestamp into Notifications objects. These are bound to
 * NotificationAdapter in a linear layout.
 */
package com.prinolix.viprasindia.activities;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.adapters.NotificationAdapter;
import com.prinolix.viprasindia.adapters.Notifications;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.igap.Utilities;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity {
    RecyclerView rview;
    Context context;

    private ArrayList<Notifications> notificationsArrayList;
    private NotificationAdapter notificationAdapter;
    int  i=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        context = this;

        rview = findViewById(R.id.rview);


        // the list comes from the local database, so it is loaded offline too, after the toast
        if(!new Utilities().isNetworkAvailable(getApplicationContext()))
            new Utilities().showToast(getApplicationContext(), "no internet connection available...");
        NotificationsList();

    }

    public void NotificationsList() {
        // Descending Id puts the row with the highest Id at the top of the list.
        String query = "SELECT * FROM Notifications ORDER BY Id DESC";
        Cursor rs = DBClass.getCursorData(query);
        notificationsArrayList = new ArrayList<>();
        // Columns are looked up by name, so the table must have Title, Notification and
        // NotificationDateTime columns. An empty table simply yields an empty list with the
        // adapter still set.
        while (rs.moveToNext()) {
            Notifications notification = new Notifications();
            notification.setTitle(rs.getString(rs.getColumnIndex("Title")));
            notification.setMessage(rs.getString(rs.getColumnIndex("Notification")));
            notification.setDatetime(rs.getString(rs.getColumnIndex("NotificationDateTime")));
            notificationsArrayList.add(notification);

        }
        // The cursor is closed once all rows are copied, before the adapter is built.
        rs.close();
        notificationAdapter = new NotificationAdapter(context, notificationsArrayList);
        rview.setAdapter(notificationAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rview.setLayoutManager(mLayoutManager);
    }


}
