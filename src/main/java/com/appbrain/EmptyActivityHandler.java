/*
 * No-op handler that shows nothing and declines every key, so default key handling stays in place.
 */
package com.appbrain;

public class EmptyActivityHandler implements ActivityHandler {
	
	@Override
	public void show() {
	}

	@Override
	public boolean handleKey(int keyCode) {
		return false;
	}
}
