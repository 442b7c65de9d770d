/*
 * Robolectric tests of the information screens: the service-center list, whose content and title
 * are chosen by the for extra, the contact text, and GeneralAdapter bound by hand to a
 * RecyclerView. Rows are read through the shared row and text helpers, so the checks cover what
 * each adapter binds into its views.
 */
package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.adapters.General;
import com.prinolix.viprasindia.adapters.GeneralAdapter;

import org.junit.Test;

import java.util.ArrayList;

public class InfoScreensTest extends ShopTestBase {

    @Test
    public void serviceCentersShowTheirPictureTitleAndDescription() {
        splash();
        // The for extra chooses the list and the title; service_centers is also the value the main
        // menu sends.
        ServiceCentersActivity centers = open(ServiceCentersActivity.class, new Intent().putExtra("for", "service_centers"));
        assertEquals("Service Centers", centers.getTitle().toString());
        waitFor(() -> centers.recyclerView.getAdapter() != null);
        assertEquals(2, centers.recyclerView.getAdapter().getItemCount());
        View row = row(centers.recyclerView, 0);
        assertEquals("Ahmedabad Service Center", text(row, R.id.txtTitle));
        assertTrue(text(row, R.id.webDescription).contains("Open 10 am to 6 pm, Monday to Saturday."));
        // The picture is checked by the URI given to the Fresco view, read through
        // ProductTest.picture.
        assertTrue(ProductTest.picture((SimpleDraweeView) row.findViewById(R.id.image1)).contains("serviceCenterpics/1.png"));
    }

    @Test
    public void contactShowsTheStoreAndTheCompany() {
        ContactActivity contact = open(ContactActivity.class);
        assertTrue(text(contact, R.id.txtAbout).startsWith("Sample Store, Unit 12"));
        assertTrue(text(contact, R.id.txtIgap).contains("Mobile App development company"));
    }

    @Test
    public void generalAdapterBindsTitlesAndHtmlDescriptions() {
        ContactActivity activity = open(ContactActivity.class);
        General general = new General();
        general.title = "Returns";
        general.description = "<p>Within <b>7 days</b> of delivery.</p>";
        ArrayList<General> list = new ArrayList<>();
        list.add(general);
        RecyclerView recyclerView = new RecyclerView(activity);
        // A RecyclerView lays out no rows without a layout manager, so one is set before the
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new GeneralAdapter(activity, list));
        View row = row(recyclerView, 0);
        assertEquals("Returns", text(row, R.id.txtTitle));
        // The HTML is rendered to plain text; trim drops any whitespace left around the paragraph.
        assertEquals("Within 7 days of delivery.", text(row, R.id.webDescription).trim());
    }
}
