/*
 * Hosts one ad screen, chosen by a string extra. start builds the launching intent, onCreate picks
 * the matching ActivityHandler and shows it, and onKeyDown lets that handler consume keys before
 * the default activity handling runs.
 */
package com.appbrain;

import app.ping.InterstitialActivityHandler;
import app.ping.OfferWallActivityHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

public class AppBrainActivity extends Activity {
	/**
	 * Assigned in onCreate before any key event can arrive, and onKeyDown relies on it being
	 * non-null.
	 */
	private ActivityHandler handler;

	/**
	 * Starts the AppBrainActivity showing the given kind of activity.
	 */
	public static void start(Context context, String activityKey) {
		Intent startIntent = new Intent(context, AppBrainActivity.class);
		startIntent.putExtra("activity", activityKey);
		context.startActivity(startIntent);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String activityKey = getIntent().getExtras().getString("activity");

		// Any other value, including a missing "activity" key (getString returns null), falls back
		// to the empty handler, which shows nothing.
		if ("interstitial".equals(activityKey)) {
			handler = new InterstitialActivityHandler(this);
		} else if ("offerwall".equals(activityKey)) {
			handler = new OfferWallActivityHandler(this);
		} else {
			handler = new EmptyActivityHandler();
		}
		handler.show();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A false return, as the empty handler always gives, passes the key to the default
		// Activity behavior, so standard keys keep their usual effect.
		if (!handler.handleKey(keyCode)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
