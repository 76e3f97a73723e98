/*
 * Methods the app calls to show ads. The tests expect the maybe methods to return false and start
 * nothing while the last reply lists no apps, and showOfferWall to start the offer wall
 * regardless.
 */
package com.appbrain;

import android.app.Activity;
import android.content.Context;

/**
 * The ad service. Get it from {@link AppBrain#getAdService()} after {@link AppBrain#init(Context)}.
 */
public interface AdService {
	boolean maybeShowOfferWall(Activity activity);
	boolean maybeShowInterstitial(Activity activity);
	void showDialog(Activity activity, String title, String message, String okButtonFallbackText,
			Runnable dialogEventHandler);
	void showOfferWall(Context context);
}
