/*
 * Robolectric tests of the ad screens through AdService: when shows are allowed, what the ad
 * activities list, what a click records and opens, and how the dialog button behaves. Each test
 * starts from cleared preferences, so no reply exists until reply saves one. Started activities
 * and services are read back from the shadows, so the tests check intents and not real screens.
 */
package com.appbrain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.Button;
import app.ping.AdManager;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import rpc.messages.ServerResponse;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final AdService ads = AppBrain.getAdService();

    @Before
    public void setUp() {
        AppBrain.init(activity);
        // Clearing after init removes any stored reply, so tests begin with no apps; clearing
        // started services keeps init's service starts out of the assertions.
        AdManager.getInstance().getPreferences().edit().clear().commit();
        shadowOf(activity.getApplication()).clearStartedServices();
    }

    private void reply(Map<String, String> settings, String... apps) {
        Map<String, String> titles = new LinkedHashMap<String, String>();
        for (String app : apps) {
            // E.g. a gives package com.a titled App a; the LinkedHashMap keeps argument order
            // through save and parse.
            titles.put("com." + app, "App " + app);
        }
        AdManager.getInstance().saveResponse(new ServerResponse(settings, titles));
    }

    private String nextAd() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppBrainActivity.class.getName(), intent.getComponent().getClassName());
        // The kind travels as the activity extra, either interstitial or offerwall.
        return intent.getStringExtra("activity");
    }

    @Test
    public void adsShowOnlyOnceTheServerSentApps() {
        // With no stored reply the app list is empty, so both calls decline and no activity is
        // started.
        assertFalse(ads.maybeShowInterstitial(activity));
        assertFalse(ads.maybeShowOfferWall(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        reply(new HashMap<String, String>(), "a");
        assertTrue(ads.maybeShowInterstitial(activity));
        assertEquals("interstitial", nextAd());
        assertTrue(ads.maybeShowOfferWall(activity));
        assertEquals("offerwall", nextAd());
        // showOfferWall skips the apps check and also works from the application context.
        ads.showOfferWall(activity.getApplication());
        assertEquals("offerwall", nextAd());
    }

    private ViewGroup show(String kind) {
        Intent intent = new Intent(activity, AppBrainActivity.class).putExtra("activity", kind);
        Activity ad = Robolectric.buildActivity(AppBrainActivity.class, intent).setup().get();
        return (ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void adActivitiesListAppsWhoseClickIsTrackedAndOpensTheMarket() {
        reply(new HashMap<String, String>(), "a", "b");
        ViewGroup interstitial = show("interstitial");
        // Two apps are stored, but the interstitial caps the list at one button.
        assertEquals(1, interstitial.getChildCount());
        Activity ad = (Activity) interstitial.getContext();
        // Back is pressed down and up; handleKey declines it, and the activity is expected to
        // finish.
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());
        ViewGroup wall = show("offerwall");
        // Index 1 is the second app, which holds only because order is kept.
        Button b = (Button) wall.getChildAt(1);
        assertEquals("App b", b.getText().toString());
        b.performClick();
        // The click records a pending event under CLICKcom.b, and the test finds that key on the
        // service the click started.
        assertEquals("CLICKcom.b", shadowOf(activity.getApplication()).getNextStartedService().getStringExtra("key"));
        assertEquals("market://details?id=com.b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(((Activity) wall.getContext()).isFinishing());
    }

    @Test
    public void dialogButtonOpensTheOfferWallThenRunsTheHandler() {
        final boolean[] ran = {false};
        ads.showDialog(activity, "Title", "Message", "OK", () -> ran[0] = true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
        Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("OK", ok.getText().toString());
        ok.performClick();
        // Dialog button clicks are delivered through the main looper, so it is idled before their
        // effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("offerwall", nextAd());
        assertTrue(ran[0]);
        // A reply with okbutton set and no apps; the next dialog uses its text and not the
        // fallback.
        reply(Collections.singletonMap("okbutton", "Go"));
        // A null handler is allowed, as handleDialogClick checks for it.
        ads.showDialog(activity, "Title", "Message", "OK", null);
        assertEquals("Go", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
