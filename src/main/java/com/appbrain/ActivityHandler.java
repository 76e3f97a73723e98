/*
 * Contract for a screen hosted by AppBrainActivity: it is shown once, then offered each key press.
 */
package com.appbrain;

public interface ActivityHandler {
	void show();
	boolean handleKey(int keyCode);
}
