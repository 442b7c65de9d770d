package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.fragments.ViewPagerActivity;
import com.prinolix.viprasindia.igap.DBClass;
import com.prinolix.viprasindia.notification.NotificationCountSetClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProductTest extends ShopTestBase {

    /** The product screen as a tap on a grid opens it, with its answers arrived. */
    static ViewProductActivity product(int id, int imagePosition) {
        Intent intent = new Intent().putExtra("ProductId", id).putExtra("ImagePosition", imagePosition)
                .putExtra("ImageUri", DBClass.url + "productpics/" + id + ".png");
        ViewProductActivity product = open(ViewProductActivity.class, intent);
        waitFor(() -> product.productArrayList != null && product.reviewArrayList != null
                && product.recyclerviewImages.getAdapter() != null);
        return product;
    }

    static String picture(SimpleDraweeView view) {
        return String.valueOf(view.getController());
    }

    @Test
    public void productShowsDetailsRelatedProductsReviewsAndShares() {
        main();
        ViewProductActivity product = product(1, 0);
        assertEquals("Smart Phone A1", text(product, R.id.txtItemName));
        assertEquals("₹10,999.00", text(product, R.id.txtItemPrice));
        assertEquals("₹12,000.00", text(product, R.id.txtItemMRP));
        assertEquals("Save ₹1,001.00(8.00 %)", text(product, R.id.txtDiscount));
        assertEquals("4.0 *", text(product, R.id.txtRating));
        assertEquals("3 reviews", text(product, R.id.txtRatingText));
        assertTrue(shadowOf((WebView) product.findViewById(R.id.txtDescription)).getLastLoadData().data.contains("5000 mAh"));
        assertTrue(shadowOf((WebView) product.findViewById(R.id.txtSpecification)).getLastLoadData().data.contains("48 MP"));
        assertEquals(2, product.recyclerview.getAdapter().getItemCount());
        assertEquals("Feature Phone F2", text(row(product.recyclerview, 0), R.id.txtItemName));

        product.findViewById(R.id.layoutRating).performClick();
        Dialog reviews = ShadowDialog.getLatestDialog();
        RecyclerView list = reviews.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Asha ( 4 star) ", text(row(list, 0), R.id.txtTitle));

        product.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(product).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(DBClass.url + "products/view/smart-phone-a1-1", send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(3, product.recyclerviewImages.getAdapter().getItemCount());
        row(product.recyclerviewImages, 2).findViewById(R.id.imgPicture).performClick();
        assertTrue(picture(ViewProductActivity.mImageView), picture(ViewProductActivity.mImageView).contains("productimages/2.png"));
    }

    @Test
    public void productDetailsThatFailToArriveReleaseTheScreen() {
        main();
        server.stop();
        ViewProductActivity product = open(ViewProductActivity.class, new Intent().putExtra("ProductId", 1).putExtra("ImageUri", DBClass.url + "productpics/1.png"));
        assertEquals(product.pDialog, ShadowDialog.getLatestDialog());
        waitFor(() -> !product.pDialog.isShowing());
    }

    @Test
    public void pagerShowsThePicturesOfTheProductItWasOpenedFrom() {
        main();
        ViewProductActivity first = product(1, 0);
        first.findViewById(R.id.image1).performClick();
        ViewPagerActivity pager = open(ViewPagerActivity.class, started(first, ViewPagerActivity.class));
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());

        ViewProductActivity second = product(3, 1);
        second.findViewById(R.id.image1).performClick();
        pager = open(ViewPagerActivity.class, started(second, ViewPagerActivity.class));
        ViewPager pages = pager.findViewById(R.id.view_pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void addToCartKeepsOneRowPerProductAndBuyNowOpensTheCart() {
        main();
        ViewProductActivity phone = product(1, 0);
        phone.findViewById(R.id.text_action_bottom1).performClick();
        phone.findViewById(R.id.text_action_bottom1).performClick();
        assertEquals("Item added to cart.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", DBClass.getSingleValue("SELECT Quantity FROM Cart WHERE ProductId = 1"));
        assertEquals(1, MainActivity.notificationCountCart);
        assertEquals("Cart (1)", NotificationCountSetClass.cartItem.getTitle().toString());

        ViewProductActivity speaker = product(4, 0);
        speaker.findViewById(R.id.text_action_bottom2).performClick();
        assertEquals(2, DBClass.getNoOfRows("SELECT * FROM Cart"));
        assertEquals("Cart (2)", NotificationCountSetClass.cartItem.getTitle().toString());
        started(speaker, CartActivity.class);
        assertTrue(speaker.isFinishing());
    }
}
