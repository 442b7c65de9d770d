/*
 * Robolectric tests of start-up and the main screen. The splash screen brings the Categories table
 * back in line with the categories it receives, and the main screen stores products and states and
 * builds one tab per category plus a Deals tab. Each tab shows a product grid, the menu opens
 * every screen, and search filters the product list after a pause in typing. The grid helper
 * switches the pager to a tab and idles the looper before taking that tab's fragment view, and
 * products reads MainProductAdapter's private productArrayList by reflection to check fields that
 * no view shows.
 */
package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.ViewPagerAdapter;
import com.prinolix.viprasindia.adapters.MainProductAdapter;
import com.prinolix.viprasindia.adapters.Product;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.notification.NotificationCountSetClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

public class MainScreenTest extends ShopTestBase {

    /** The grid of a tab of the main screen. */
    static RecyclerView grid(MainActivity main, int tab) {
        // Switching the page and idling lets the pager create that tab's fragment before its view
        // is read.
        main.viewPager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        return (RecyclerView) ((ViewPagerAdapter) main.viewPager.getAdapter()).getItem(tab).getView();
    }

    @Test
    public void startKeepsOnlyShownCategoriesThenOpensMain() {
        splash();
        // A category that is not received and a stale name are planted so the next start can be
        // shown to remove the first and restore the second.
        DBClass.execNonQuery("INSERT INTO Categories(CId, CName) VALUES('4', 'Accessories')");
        DBClass.execNonQuery("UPDATE Categories SET CName = 'Old name' WHERE CId = '1'");

        SplashActivity splash = splash();
        waitFor(() -> !DBClass.checkIfRecordExist("SELECT * FROM Categories WHERE CId = '4'"));
        assertEquals("Mobiles", DBClass.getSingleValue("SELECT CName FROM Categories WHERE CId = '1'"));
        // Only the three received categories remain.
        assertEquals(3, DBClass.getNoOfRows("SELECT * FROM Categories"));
        // Start-up also stores the notification sound setting as ON.
        assertEquals("ON", DBClass.getSingleValue("SELECT CValue FROM NotificationSound"));

        // The splash opens main only after a delay; two seconds of fake time are enough for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        started(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainStoresProductsAndStatesAndShowsATabPerCategoryAndDeals() {
        MainActivity main = main();
        assertEquals(9, DBClass.getNoOfRows("SELECT * FROM Products"));
        assertEquals("Karnataka", DBClass.getSingleValue("SELECT Name FROM States WHERE Id = '3'"));

        ViewPagerAdapter adapter = (ViewPagerAdapter) main.viewPager.getAdapter();
        String[] titles = {"Mobiles", "Electronics", "Home Appliances", "Deals"};
        // Category tabs carry their category id as type, while the Deals tab uses -1.
        int[] types = {1, 2, 3, -1};
        assertEquals(titles.length, main.tabLayout.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], main.tabLayout.getTabAt(i).getText().toString());
            assertEquals(types[i], adapter.getItem(i).getArguments().getInt("type"));
        }

        // A second start keeps one row per product.
        main();
        assertEquals(9, DBClass.getNoOfRows("SELECT * FROM Products"));
    }

    @Test
    public void menuReachesEveryScreenAndShowsTheCartCount() {
        splash();
        // One Cart row with quantity 3 shows as Cart (1), so the menu counts rows, not units.
        DBClass.execNonQuery("INSERT INTO Cart(ProductId, Quantity) VALUES(1, 3)");
        MainActivity main = main();
        assertEquals("Cart (1)", NotificationCountSetClass.cartItem.getTitle().toString());
        Object[][] items = {{R.id.action_search, SearchProductActivity.class}, {R.id.action_cart, CartActivity.class},
                {R.id.action_notifications, NotificationsActivity.class}, {R.id.action_my_orders, MyOrdersActivity.class},
                {R.id.action_my_addresses, MyAddressesActivity.class}, {R.id.action_change_password, ChangePasswordActivity.class},
                {R.id.action_contact, ContactActivity.class}};
        for (Object[] item : items) {
            // clickMenuItem returns true when the item is handled, and each item must start its
            // own screen.
            assertTrue(shadowOf(main).clickMenuItem((Integer) item[0]));
            started(main, (Class<?>) item[1]);
        }
        // Service centers and login carry extras telling the opened screen what it is for.
        shadowOf(main).clickMenuItem(R.id.action_service_centers);
        assertEquals("service_centers", started(main, ServiceCentersActivity.class).getStringExtra("for"));
        shadowOf(main).clickMenuItem(R.id.action_login);
        assertEquals("Main", started(main, LoginActivity.class).getStringExtra("From"));
    }

    @Test
    public void gridShowsPricesAndOpensTheTappedProduct() {
        MainActivity main = main();
        RecyclerView grid = grid(main, 0);
        View row = row(grid, 1);
        assertEquals("Feature Phone F2", text(row, R.id.txtItemName));
        assertEquals("₹1,350.00", text(row, R.id.txtItemPrice));
        assertEquals("₹1,500.00", text(row, R.id.txtItemMRP));
        // 1,500.00 − 1,350.00 = 150.00, which is 10.00 % of the MRP.
        assertEquals("Save ₹150.00(10.00 %)", text(row, R.id.txtDiscount));
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtDealOfDay).getVisibility());
        // The deal label shows on the second product but not on the first.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.txtDealOfDay).getVisibility());

        row.performClick();
        Intent intent = started(main, ViewProductActivity.class);
        assertEquals(2, intent.getIntExtra("ProductId", 0));
        // The image URI is DBClass.url followed by productpics/ and the product id.
        assertEquals(DBClass.url + "productpics/2.png", intent.getStringExtra("ImageUri"));
        // The default of -1 proves the extra is really set, to 0.
        assertEquals(0, intent.getIntExtra("ImagePosition", -1));
    }

    @SuppressWarnings("unchecked")
    static List<Product> products(RecyclerView grid) throws Exception {
        // The field name must match the adapter's private field, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = MainProductAdapter.class.getDeclaredField("productArrayList");
        field.setAccessible(true);
        return (List<Product>) field.get(grid.getAdapter());
    }

    @Test
    public void dealsTabPricesFromMrpAndGroupsProductsNotOnHomeAsOther() throws Exception {
        MainActivity main = main();
        RecyclerView deals = grid(main, 3);
        assertEquals(4, deals.getAdapter().getItemCount());
        View cover = row(deals, 3);
        assertEquals("Phone Cover", text(cover, R.id.txtItemName));
        // On Deals the price is worked from the MRP: a 15.00 % saving of 30.00 means an MRP of
        // 200.00 and a price of 170.00.
        assertEquals("₹170.00", text(cover, R.id.txtItemPrice));
        assertEquals("Save ₹30.00(15.00 %)", text(cover, R.id.txtDiscount));

        List<Product> mobiles = products(grid(main, 0));
        assertEquals("Mobiles", mobiles.get(0).categoryname);
        // Power Bank is listed in the Mobiles grid under category Other with pcid 0.
        assertEquals("Power Bank", mobiles.get(2).name);
        assertEquals("Other", mobiles.get(2).categoryname);
        assertEquals(0, mobiles.get(2).pcid);
        // 0.001 is the allowed difference for comparing a double price.
        assertEquals(10999, mobiles.get(0).sellprice, 0.001);
        assertEquals("Other", products(deals).get(3).categoryname);
    }

    @Test
    public void searchNarrowsByTypedNameAfterAPauseOrByASuggestion() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchProductActivity search = open(SearchProductActivity.class, started(main, SearchProductActivity.class));
        ShadowLooper.idleMainLooper();
        assertEquals(9, search.recyclerView.getAdapter().getItemCount());

        search.searchView.setText("phone");
        // 200 ms after typing nothing is filtered yet; by 350 ms only the three names with phone
        // remain, so filtering waits for a pause between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(9, search.recyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(3, search.recyclerView.getAdapter().getItemCount());
        assertEquals("Phone Cover", search.searchView.getAdapter().getItem(2));

        // Invoking the suggestion listener at position 2 picks Phone Cover, which narrows the list
        // to that one product, id 7.
        search.searchView.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());
        row(search.recyclerView, 0).performClick();
        assertEquals(7, started(search, ViewProductActivity.class).getIntExtra("ProductId", 0));
        assertTrue(search.isFinishing());
        // leftOpen reports whether a cursor opened by the search screen is still open.
        assertFalse("searching leaves no cursor open", leftOpen(SearchProductActivity.class));
    }
}
