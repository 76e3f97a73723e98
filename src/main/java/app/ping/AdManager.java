/*
 * Keeps one process-wide state for the ad code: the private preferences, the last server reply
 * stored in them, and the handler of the dialog shown last. init must run before anything reads
 * the preferences; its first call also starts the check service, and every call gives the
 * update-ping tracker a chance to fire. Replies arrive through saveResponse as encoded text, and
 * every settings or apps lookup decodes that text again, so readers always see the latest save.
 * The show methods start AppBrainActivity with a kind, and the buttons of that screen come back
 * here through clickApp.
 */
package app.ping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.appbrain.AppBrainActivity;
import com.appbrain.RemoteSettings;
import com.appbrain.ads.SendService;
import com.wire.runtime.DecodeException;

import java.util.Collections;
import java.util.Map;

import rpc.messages.Event;
import rpc.messages.EventType;
import rpc.messages.PendingEvent;
import rpc.messages.ServerResponse;

/**
 * Holds the library's state: its preferences and the server's last reply, whose apps it shows.
 */
public final class AdManager {
    private static final AdManager instance = new AdManager();
    private static final String RESPONSE_KEY = "lastresponse";

    /**
     * Null until the first init and used as the first-call flag, so later init calls ignore their
     * context argument.
     */
    private Context context;
    private SharedPreferences preferences;
    private UpdatePingTracker updatePingTracker;
    private Runnable dialogEventHandler;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            // The application context is kept so that the singleton does not hold on to an
            // Activity passed in.
            this.context = context.getApplicationContext();
            preferences = this.context.getSharedPreferences("appbrain", Context.MODE_PRIVATE);
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so at most one update ping a day.
            updatePingTracker = new UpdatePingTracker(this, "lastupdateping", 24 * 60 * 60 * 1000L);
            startSendService(this.context, "com.appbrain.CHECK");
        }
        // Runs on every call, not only the first; the tracker compares the clock with the stored
        // time to decide whether to send.
        updatePingTracker.update(this.context);
    }

    static void startSendService(Context context, String action) {
        Intent intent = new Intent(context, SendService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getServerUrl() {
        // Uses the server setting of the last reply, with a local default while no reply names
        // one.
        return getSettings().get("server", "http://localhost:8080");
    }

    public RemoteSettings getSettings() {
        return new RemoteSettings(getLastResponse().getSettings());
    }

    public RemoteSettings getRemoteSettings() {
        return getSettings();
    }

    public void saveResponse(ServerResponse response) {
        // Replaces the whole stored reply, settings and apps together; commit writes
        // synchronously, so a read right after sees it.
        preferences.edit().putString(RESPONSE_KEY, cmn.Codec.encode(response.toByteArray())).commit();
    }

    /**
     * Never returns null: with nothing stored, or text that fails to parse, it gives empty
     * settings and apps, so shows are declined and settings fall back to their defaults.
     */
    private ServerResponse getLastResponse() {
        String enc = preferences.getString(RESPONSE_KEY, null);
        if (enc != null) {
            try {
                return ServerResponse.parseFrom(cmn.Codec.decode(enc));
            } catch (DecodeException e) {
                e.printStackTrace();
            }
        }
        return new ServerResponse(Collections.<String, String>emptyMap(), Collections.<String, String>emptyMap());
    }

    Map<String, String> getApps() {
        return getLastResponse().getApps();
    }

    public boolean maybeShowInterstitial(Activity activity) {
        return maybeShow(activity, "interstitial");
    }

    public boolean maybeShowOfferWall(Activity activity) {
        return maybeShow(activity, "offerwall");
    }

    private boolean maybeShow(Activity activity, String kind) {
        // No apps in the last reply means nothing to list, so no activity is started and false
        // tells the caller.
        if (getApps().isEmpty()) {
            return false;
        }
        AppBrainActivity.start(activity, kind);
        return true;
    }

    public void showOfferWall(Context context) {
        AppBrainActivity.start(context, "offerwall");
    }

    public void showDialog(Activity activity, String title, String message, String okButtonFallbackText,
            Runnable dialogEventHandler) {
        // Each call replaces the stored handler, so a click runs the handler of the latest
        // showDialog.
        this.dialogEventHandler = dialogEventHandler;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getSettings().get("okbutton", okButtonFallbackText),
                        new DialogClickListener(this, activity))
                .show();
    }

    /**
     * The offer wall is started first and the caller's handler runs after it.
     */
    void handleDialogClick(Context context) {
        showOfferWall(context);
        // The handler may be null when the caller passes none.
        if (dialogEventHandler != null) {
            dialogEventHandler.run();
        }
    }

    void clickApp(Activity activity, String packageName) {
        // The key joins type name and package, e.g. CLICK and com.b give CLICKcom.b, so repeat
        // clicks on one app share a key.
        PendingEvents.sendEvent(activity, EventType.CLICK + packageName,
                new PendingEvent(new Event(EventType.CLICK, packageName, System.currentTimeMillis()), false));
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        activity.finish();
    }
}
