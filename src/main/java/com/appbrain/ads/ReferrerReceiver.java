/*
 * Receives the install referrer broadcast and saves its "referrer" extra through PingScheduler. It
 * then forwards the same intent to a fixed list of other referrer receivers, if the app contains
 * them, so they still see the broadcast. getReferrer reads the saved value back through the same
 * scheduler.
 */
package com.appbrain.ads;

import app.ping.PingScheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver which receives the Android market referrer and stores it.
 * 
 */
public final class ReferrerReceiver extends BroadcastReceiver {
	/**
	 * Fully qualified names looked up by reflection; any class absent from the app is skipped
	 * without logging.
	 */
	private static final String[] RECEIVER_CLASS_NAMES = {
			"cmn.ReferrerReceiver", "com.google.android.apps.analytics.AnalyticsReceiver", "com.google.ads.InstallReceiver" };

	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			String referrerString = intent.getStringExtra("referrer");
			// A broadcast with no referrer extra stores nothing, but the finally block still
			// forwards it.
			if (referrerString == null) {
				return;
			}
			// Store the referrer that was sent to us by the market app.
			PingScheduler.storeReferrer(context, referrerString);
		} finally {
			// Pass the broadcast on to other known referrer receivers that are
			// present in the app. This is done in a finally block so it also
			// happens when our own code throws an exception.
			for (String receiverClassName : RECEIVER_CLASS_NAMES) {
				try {
					Class<?> clazz = Class.forName(receiverClassName);
					// This needs a concrete class with an accessible no-argument constructor;
					// otherwise one of the exceptions caught below skips that entry.
					Object receiverObj = clazz.newInstance();
					// Only BroadcastReceiver subclasses are called, so an unrelated class with a
					// matching name is created but never invoked.
					if (receiverObj instanceof BroadcastReceiver) {
						// We found another receiver. Notify it.
						try {
							((BroadcastReceiver) receiverObj).onReceive(context, intent);
						} catch (Throwable e) {
							// Can't be sure that the app does not have a faulty
							// receiver, so catch errors.
							// Do not log anything.
						}
					}
				} catch (ClassNotFoundException e) {
					// Not found. This is ok, just continue.
				} catch (InstantiationException e) {
					// Cannot be instantiated. This is ok, just continue.
				} catch (IllegalAccessException e) {
					// Not accessible. This is ok, just continue.
				}
			}
		}
	}

	public static String getReferrer(Context context) {
		return PingScheduler.loadReferrer(context);
	}

}
