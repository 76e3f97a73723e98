/*
 * Static entry point that forwards every call to AdServiceImpl. init passes the context on to the
 * shared manager, getAdService returns the single service object, and getRemoteSettings reads
 * settings through the same manager. The class holds no state and cannot be instantiated.
 */
package com.appbrain;

import com.appbrain.ads.AdServiceImpl;

import android.content.Context;

/**
 * The entry point for the AppBrain ad service.
 * 
 * Call {@link #init(Context)} and after that {@link #getAdService()} to get the
 * {@link AdService} implementation.
 * 
 */
public class AppBrain {
	private AppBrain() {
		// Prevent others from instantiating this class.
	}

	/**
	 * Initializes the AppBrain ad service. You must call this method once
	 * before using {@link #getAdService()}.
	 * 
	 * @param context
	 *            The context the app is running in. For more information about
	 *            contexts see {@link Context}.
	 */
	public static void init(Context context) {
		AdServiceImpl.init(context);
	}

	/**
	 * Gets the implementation of the ad service after it was initialized. Make
	 * sure you initialized the ad service first by calling
	 * {@link #init(Context)}.
	 * 
	 * @return The service implementation by which you can use app promotion
	 *         functions.
	 */
	public static AdService getAdService() {
		// The returned object is created when AdServiceImpl loads, so it is never null, even if
		// init was skipped.
		return AdServiceImpl.getInstance();
	}

	/**
	 * Gets the remote settings for the app.
	 * 
	 * @return The remote settings for this app.
	 */
	public static RemoteSettings getRemoteSettings() {
		return AdServiceImpl.getRemoteSettings();
	}
}
