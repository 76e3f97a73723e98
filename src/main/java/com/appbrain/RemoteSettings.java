/*
 * Wraps a settings map without copying it; get falls back to the default for a missing key or a
 * null value, e.g. color set to red gives red while an unset size gives the default.
 */
package com.appbrain;

import java.util.Map;

/**
 * The settings that the server sent with its last reply.
 */
public final class RemoteSettings {
	private final Map<String, String> settings;

	public RemoteSettings(Map<String, String> settings) {
		this.settings = settings;
	}

	public String get(String key, String defaultValue) {
		String value = settings.get(key);
		return value == null ? defaultValue : value;
	}
}
