/*
 * Subclasses supply where the time is stored and what an update sends; update compares the clock
 * with the stored time on each call.
 */
package app.ping;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Calls sendUpdate at most once every millisBetweenUpdates, keeping the time of the last update under key.
 */
abstract class PeriodicTracker {
    private final String key;
    private final long millisBetweenUpdates;

    PeriodicTracker(String key, long millisBetweenUpdates) {
        this.key = key;
        this.millisBetweenUpdates = millisBetweenUpdates;
    }

    protected abstract SharedPreferences getPreferences(Context context);

    protected abstract void sendUpdate(Context context);

    final void update(Context context) {
        SharedPreferences prefs = getPreferences(context);
        long now = System.currentTimeMillis();
        // A missing key reads as 0, so the first call fires; e.g. stored 1,000 with a day's
        // interval fires again once now reaches 86,401,000.
        if (now >= prefs.getLong(key, 0L) + millisBetweenUpdates) {
            // The time is saved before sending, so a failing update still waits a full interval.
            prefs.edit().putLong(key, now).commit();
            sendUpdate(context);
        }
    }
}
