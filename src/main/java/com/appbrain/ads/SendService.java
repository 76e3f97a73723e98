/*
 * Background IntentService that stores incoming events and drives periodic sending. An intent may
 * carry an event to store, and its action then picks the work: CHECK reschedules the repeating
 * check alarm from the configured interval, REFPING and UPDATEPING send one ping with or without
 * the referral flag, and any other intent flushes pending events and sets a retry alarm. AdManager
 * is initialized in onCreate, before any intent is handled.
 */
package com.appbrain.ads;

import app.ping.AdManager;
import app.ping.PendingEvents;
import app.ping.PingBuilder;
import app.ping.PingScheduler;
import app.ping.PingSender;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class SendService extends IntentService {
	public SendService() {
		super("send service");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs before onHandleIntent, so every intent finds the shared manager
		// initialized.
		AdManager.getInstance().init(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (intent.hasExtra("event")) {
			String event = intent.getStringExtra("event");
			// The event is stored before the action dispatch, so an event attached to a CHECK or
			// ping intent is kept even though those branches return early.
			PendingEvents.storeIfAbsent(intent.getStringExtra("key"), event);
		}

		if ("com.appbrain.CHECK".equals(intent.getAction())) {
			int intervalSeconds = PingScheduler.getPingIntervalSeconds(context);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent alarmIntent = new Intent(context, SendService.class);
			alarmIntent.setAction("com.appbrain.CHECK");
			// The CHECK action makes this PendingIntent match the one behind the existing alarm,
			// so cancel below removes it before rescheduling.
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					alarmIntent, 0);
			// The 1000L factor makes the product a long; for example, 3600 seconds puts the first
			// check one hour of uptime from now.
			long firstTimeMs = SystemClock.elapsedRealtime() + intervalSeconds * 1000L;
			am.cancel(pendingIntent);
			// An interval of zero leaves the alarm cancelled, which turns periodic checks off.
			if (intervalSeconds != 0) {
				am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstTimeMs, intervalSeconds * 1000L,
						pendingIntent);
			}
			return;
		} else if ("com.appbrain.REFPING".equals(intent.getAction())) {
			sendPing(true);
			return;
		} else if ("com.appbrain.UPDATEPING".equals(intent.getAction())) {
			sendPing(false);
			return;
		}
		// A true result cancels the retry alarm; false sets a repeating 30-minute (1,800,000 ms)
		// retry.
		if (PendingEvents.sendPendingEvents(context)) {
			scheduleAlarm(context, 0L);
		} else {
			scheduleAlarm(context, 30 * 60 * 1000L);
		}
	}

	private void sendPing(boolean refPing) {
		try {
			// Failures are printed and swallowed so a failed ping does not crash the service
			// thread.
			PingSender.send(this, PingBuilder.forContext(this).setReferral(refPing).build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// NOTE: intervalMs can be set to 0 to just cancel the alarm.
	private static void scheduleAlarm(Context context, long intervalMs) {
		Intent alarmIntent = new Intent(context, SendService.class);
		// No action is set, so this PendingIntent differs from the CHECK one, the two alarms stay
		// independent, and this alarm's intent reaches the flush path.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, alarmIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		if (intervalMs != 0L) {
			// The first run comes a quarter of the interval from now, but never sooner than five
			// minutes; for 30 minutes, 1,800,000 / 4 = 450,000 ms, about 7.5 minutes.
			am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + Math.max(intervalMs / 4, 300000),
					intervalMs, pendingIntent);
		}
	}

}
