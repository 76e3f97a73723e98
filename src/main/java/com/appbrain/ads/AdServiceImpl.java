/*
 * Singleton AdService that delegates each operation to the shared AdManager. Each method first
 * calls init with the given context, so callers need not have called AppBrain.init beforehand.
 * init is synchronized on the class, and the offer wall and interstitial methods also lock the
 * instance, so concurrent initializations never overlap.
 */
package com.appbrain.ads;

import app.ping.AdManager;

import android.app.Activity;
import android.content.Context;

import com.appbrain.AdService;
import com.appbrain.RemoteSettings;

/**
 * Implementation of the AdService. See the {@link AdService} interface for
 * methods available.
 * 
 */
public final class AdServiceImpl implements AdService {
	/**
	 * Created eagerly at class load and never reassigned in this class, so getInstance always
	 * returns the same object.
	 */
	private static AdServiceImpl instance = new AdServiceImpl();

	public static AdServiceImpl getInstance() {
		return instance;
	}

	public static synchronized void init(Context context) {
		// Every service method below calls this again, so it runs on each use, not once per
		// process.
		AdManager.getInstance().init(context);
	}

	@Override
	public final synchronized boolean maybeShowOfferWall(Activity activity) {
		init(activity);
		return AdManager.getInstance().maybeShowOfferWall(activity);
	}

	@Override
	public final synchronized boolean maybeShowInterstitial(Activity activity) {
		init(activity);
		return AdManager.getInstance().maybeShowInterstitial(activity);
	}

	@Override
	public final void showDialog(Activity activity, String title, String message, String okButtonFallbackText,
			Runnable dialogEventHandler) {
		init(activity);
		AdManager.getInstance().showDialog(activity, title, message, okButtonFallbackText, dialogEventHandler);
	}
	
    @Override
    public final void showOfferWall(Context context) {
    	init(context);
    	AdManager.getInstance().showOfferWall(context);
    }

	/**
	 * Unlike the methods above, this reads settings without calling init first.
	 */
	public static RemoteSettings getRemoteSettings() {
		return AdManager.getInstance().getRemoteSettings();
	}

}
