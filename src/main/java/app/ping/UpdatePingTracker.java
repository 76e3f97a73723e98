/*
 * Plugs into PeriodicTracker, giving it the shared AdManager preferences and a send step that
 * starts SendService with an update-ping action; the key and interval pass straight to the
 * superclass.
 */
package app.ping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.appbrain.ads.SendService;

final class UpdatePingTracker extends PeriodicTracker {
    final AdManager owner;

    UpdatePingTracker(AdManager adManager, String key, long millisBetweenUpdates) {
        super(key, millisBetweenUpdates);
        owner = adManager;
    }

    @Override
    protected final SharedPreferences getPreferences(Context context) {
        // The context argument is ignored; preferences always come from the AdManager singleton.
        return AdManager.getInstance().getPreferences();
    }

    @Override
    protected final void sendUpdate(Context context) {
        Intent intent = new Intent(context, SendService.class);
        intent.setAction("com.appbrain.UPDATEPING");
        context.startService(intent);
    }
}
