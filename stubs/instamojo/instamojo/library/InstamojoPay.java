/*
 * Stand-in for the Instamojo payment library (instamojo.library.InstamojoPay), which no package
 * registry serves. It is a billing stand-in: it takes no money and always answers unpaid. As the
 * library does, it reports through the broadcast "ai.devsupport.instamojo" that the app registers
 * it for; start() broadcasts the failure. Only a broadcast that a test sends itself, with a
 * "response" extra, is reported as a success.
 */
package instamojo.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class InstamojoPay extends BroadcastReceiver {
    private InstapayListener listener;

    public void start(Activity activity, JSONObject pay, InstapayListener listener) {
        this.listener = listener;
        Intent result = new Intent("ai.devsupport.instamojo");
        result.putExtra("code", 4);
        result.putExtra("reason", "Online payment is not available; no payment was made.");
        activity.sendBroadcast(result);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null)
            return;
        String response = intent.getStringExtra("response");
        if (response != null)
            listener.onSuccess(response);
        else
            listener.onFailure(intent.getIntExtra("code", 0), intent.getStringExtra("reason"));
    }
}
