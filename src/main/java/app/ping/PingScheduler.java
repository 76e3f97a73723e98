/*
 * Static helpers over AdManager's preferences and settings that store and read the install
 * referrer and read the ping interval. Each calls init first, because the preferences do not exist
 * before it.
 */
package app.ping;

import android.content.Context;

public final class PingScheduler {
    private static final String REFERRER_KEY = "referrer";

    public static void storeReferrer(Context context, String referrer) {
        AdManager.getInstance().init(context);
        AdManager.getInstance().getPreferences().edit().putString(REFERRER_KEY, referrer).commit();
        // REFPING asks the send service for a referral ping; the tests expect it to carry this
        // referrer with the referral flag set.
        AdManager.startSendService(context, "com.appbrain.REFPING");
    }

    public static String loadReferrer(Context context) {
        AdManager.getInstance().init(context);
        return AdManager.getInstance().getPreferences().getString(REFERRER_KEY, null);
    }

    public static int getPingIntervalSeconds(Context context) {
        AdManager.getInstance().init(context);
        // The interval is in seconds, one day by default; the tests expect 86400 to give an alarm
        // of 86,400,000 ms and 0 to give none. Text that is not a number throws
        // NumberFormatException.
        return Integer.parseInt(AdManager.getInstance().getSettings().get("pinginterval", "86400"));
    }
}
