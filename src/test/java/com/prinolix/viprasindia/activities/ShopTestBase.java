package com.prinolix.viprasindia.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.prinolix.viprasindia.R;
import com.prinolix.viprasindia.igap.DBClass;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the app under Robolectric against the stub server, started fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, Paths.get("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, through which Volley answers, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the latest toast shows the text. */
    public static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }

    /** The activity that the given one started last, asserted to be of the given type. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The app from its launcher: SplashActivity, with the categories stored. */
    public static SplashActivity splash() {
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> DBClass.getNoOfRows("SELECT * FROM Categories") > 0);
        return splash;
    }

    /** Splash, its fade-in, then MainActivity with its products stored and its tabs built. */
    public static MainActivity main() {
        SplashActivity splash = splash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = open(MainActivity.class, started(splash, MainActivity.class));
        waitFor(() -> main.viewPager.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Registers a customer through RegisterActivity, as a person would. */
    public static void register(String phone, String password) {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("From", "Main"));
        register.etxtName.setText("Asha Patel");
        register.etxtMobile.setText(phone);
        register.etxtEmail.setText("asha@example.com");
        register.etxtPassword.setText(password);
        register.etxtConfirm.setText(password);
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(register::isFinishing);
    }

    /** Volley's network threads alive now, in every request queue of the process. */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Whether something that the class opened, a cursor say, is still open. */
    public static boolean leftOpen(Class<?> opener) {
        return ShadowCloseGuard.getErrors().stream().anyMatch(e -> Log.getStackTraceString(e).contains(opener.getName() + "."));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The laid-out row at a position of a list. */
    public static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds a product to the cart from its screen, as a person does. */
    public static void addToCart(int id) {
        Intent intent = new Intent().putExtra("ProductId", id).putExtra("ImageUri", DBClass.url + "productpics/" + id + ".png");
        open(ViewProductActivity.class, intent).findViewById(R.id.text_action_bottom1).performClick();
    }

    /** Whether a view of the activity's window shows the text (a snackbar's, say). */
    public static boolean shows(Activity activity, String text) {
        ShadowLooper.idleMainLooper();
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.isShown();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
