package app.ping;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.appbrain.ads.SendService;

import java.util.Map;

import rpc.messages.EventType;
import rpc.messages.PendingEvent;
import rpc.messages.PendingEventBuilder;
import rpc.messages.ServerResponse;

/**
 * Provides methods for tracking events.
 */
public final class PendingEvents {
    /**
     * Stores the given event, but only if no event is already stored with the same key.
     */
    public static void storeIfAbsent(String key, String value) {
        SharedPreferences prefs = AdManager.getInstance().getPreferences();
        // An existing value is never overwritten, so the first event stored under a key wins.
        if (prefs.getString(key, null) == null) {
            Editor editPrefs = prefs.edit();
            editPrefs.putString(key, value);
            editPrefs.commit();
        }
    }

    /**
     * Sends any pending events.
     *
     * @return false if sending an event failed, true otherwise.
     */
    public static boolean sendPendingEvents(Context context) {
        SharedPreferences prefs = AdManager.getInstance().getPreferences();
        Map<String, ?> entries = prefs.getAll();
        boolean success = true;
        // All changes are collected in one editor and committed once at the end, including after
        // an early break.
        Editor editPrefs = prefs.edit();
        for (String key : entries.keySet()) {
            // Only process events; other preferences are unrelated.
            if (key.startsWith(EventType.CLICK.toString())
                    || key.startsWith(EventType.INSTALL.toString())
                    || key.startsWith(EventType.UNINSTALL.toString())) {
                String enc = prefs.getString(key, null);
                if (enc == null) {
                    continue;
                }
                try {
                    final PendingEvent evt =
                            PendingEvent.parseFrom(cmn.Codec.decode(enc));
                    // Discard events that are older than some amount of time.
                    boolean expired =
                            System.currentTimeMillis()
                                    > evt.getEvent().getTimestamp() + 1000.0 * 60 * 60 * 36;
                    if (evt.isSent()) {
                        // Already sent; delete it once expired
                        if (expired) {
                            editPrefs.remove(key);
                        }
                        continue;
                    }

                    try {
                        ServerResponse resp = PingClient.getInstance(context).sendEvent(evt.getEvent());
                        // With no response, the event stays stored unchanged and is retried on the
                        // next call.
                        if (resp != null) {
                            // Only unexpired clicks are kept, flagged as sent. Every other type,
                            // and an expired click, is removed once sent.
                            if (evt.getEvent().getType() == EventType.CLICK && !expired) {
                                // Mark the sent click as done but keep it stored
                                PendingEventBuilder builder = evt.toBuilder();
                                builder.setSent(true);
                                editPrefs.putString(key, cmn.Codec.encode(builder.build().toByteArray()));
                            } else {
                                editPrefs.remove(key);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Sending failed; stop sending for now and keep the remaining events.
                        success = false;
                        // Later events are left untouched. Removals and updates made before the
                        // failure are still committed.
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The stored event could not be read, just delete it
                    editPrefs.remove(key);
                }
            }
        }
        editPrefs.commit();
        return success;
    }

    /**
     * Sends a tracking event through the SendService.
     */
    public static void sendEvent(Context context, String key, PendingEvent event) {
        Intent intent = new Intent(context, SendService.class);
        intent.putExtra("event", cmn.Codec.encode(event.toByteArray()));
        intent.putExtra("key", key);
        context.startService(intent);
    }
}
