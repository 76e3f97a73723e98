/*
 * Robolectric tests of the send service against a local mock HTTP server: the check at first init
 * and its alarm, the daily update ping, referral pings, event sending and its retry alarm, and how
 * the client handles failures. setUp points the stored server setting at the mock server, drains
 * requests left by earlier tests and clears started services, so each test sees only its own
 * traffic. Service work runs synchronously by calling onHandleIntent with the intent a step
 * started.
 */
package com.appbrain.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import app.ping.*;
import cmn.Codec;
import com.appbrain.AppBrain;
import com.appbrain.protocol.Response;
import com.wire.runtime.Payload;
import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.*;
import okio.Buffer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlarmManager;
import rpc.*;
import rpc.messages.*;

@RunWith(RobolectricTestRunner.class)
public class SendServiceTest {
    // One server for the run: PingClient keeps the first host it is given.
    private static final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SendService service = Robolectric.setupService(SendService.class);
    private SharedPreferences prefs;

    private static ServerResponse response(String... settings) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < settings.length; i += 2) {
            map.put(settings[i], settings[i + 1]);
        }
        return new ServerResponse(map, Collections.<String, String>emptyMap());
    }

    private static MockResponse reply(String... settings) {
        return new MockResponse().setBody(new Buffer().write(response(settings).toByteArray()));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private byte[] ping(String referrer, boolean referral) {
        return new AdInfoRequest(app.getPackageName(), referrer, referral).toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        AppBrain.init(app);
        prefs = AdManager.getInstance().getPreferences();
        prefs.edit().clear().commit();
        // The mock server's URL goes into the server setting, which AdManager.getServerUrl reads.
        String url = "http://" + server.getHostName() + ":" + server.getPort();
        AdManager.getInstance().saveResponse(response("server", url));
        // Takes leftover requests without waiting until none remain.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) {
        }
        shadowOf(app).clearStartedServices();
    }

    @Test
    public void firstInitStartsCheckWhichRepeatsEveryPingInterval() throws Exception {
        // Setting the private context back to null makes the next init take the first-call path
        // again, which starts the check service.
        Field context = AdManager.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(AdManager.getInstance(), null);
        AppBrain.init(app);
        assertEquals("com.appbrain.CHECK", shadowOf(app).getNextStartedService().getAction());
        service.onHandleIntent(new Intent("com.appbrain.CHECK"));
        // The default interval of 86400 seconds shows up as 86,400,000 ms.
        assertEquals(86400000L, alarms().getNextScheduledAlarm().getIntervalMs());
        AdManager.getInstance().saveResponse(response("pinginterval", "0"));
        service.onHandleIntent(new Intent("com.appbrain.CHECK"));
        // With pinginterval 0 the test expects no alarm at all, including the one set by the first
        // check.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void dailyUpdatePingKeepsTheRemoteSettingsOfItsReply() throws Exception {
        AppBrain.init(app);
        // The second init falls within a day of the first, so only one update ping is started.
        AppBrain.init(app);
        assertEquals("com.appbrain.UPDATEPING", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());
        server.enqueue(reply("color", "red"));
        service.onHandleIntent(new Intent("com.appbrain.UPDATEPING"));
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/pb?action=ai", request.getPath());
        // No referrer is stored and no referral is set, so the body is the package name, empty
        // text and false.
        assertArrayEquals(ping("", false), request.getBody().readByteArray());
        // The reply's settings replace the stored ones; size is missing, so its default comes
        // back.
        assertEquals("red", AppBrain.getRemoteSettings().get("color", "blue"));
        assertEquals("blue", AppBrain.getRemoteSettings().get("size", "blue"));
    }

    @Test
    public void referrerIsStoredAndSentWithAReferralPing() throws Exception {
        ReferrerReceiver receiver = new ReferrerReceiver();
        // An intent without a referrer extra stores nothing.
        receiver.onReceive(app, new Intent());
        assertNull(ReferrerReceiver.getReferrer(app));
        // Clears anything the first receive started, so the next service found is the one the
        // second receive started.
        shadowOf(app).clearStartedServices();
        receiver.onReceive(app, new Intent().putExtra("referrer", "utm_source=ad"));
        assertEquals("utm_source=ad", ReferrerReceiver.getReferrer(app));
        assertEquals("com.appbrain.REFPING", shadowOf(app).getNextStartedService().getAction());
        // An empty body answers the referral ping.
        server.enqueue(new MockResponse());
        service.onHandleIntent(new Intent("com.appbrain.REFPING"));
        assertArrayEquals(ping("utm_source=ad", true), server.takeRequest().getBody().readByteArray());
    }

    private void track(EventType type, MockResponse response) {
        Event event = new Event(type, "com.example", System.currentTimeMillis());
        // Keys are the type plus the package, e.g. CLICKcom.example; sendEvent starts the service,
        // whose intent is then handled directly.
        PendingEvents.sendEvent(app, type + "com.example", new PendingEvent(event, false));
        server.enqueue(response);
        service.onHandleIntent(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sentClicksStayFlaggedAndOtherEventsGoUntilTheServerFails() throws Exception {
        track(EventType.CLICK, reply());
        assertEquals("/api/pb?action=ev", server.takeRequest().getPath());
        // After a good reply a click stays stored, now flagged as sent.
        assertTrue(PendingEvent.parseFrom(Codec.decode(prefs.getString("CLICKcom.example", null))).isSent());
        track(EventType.INSTALL, reply());
        // Other event types are removed once sent, and no retry alarm is set.
        assertFalse(prefs.contains("INSTALLcom.example"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // A 503 status fails the post, so the event is kept and a retry alarm of 30 × 60 × 1000 =
        // 1,800,000 ms is expected.
        track(EventType.UNINSTALL, new MockResponse().setResponseCode(503));
        assertTrue(prefs.contains("UNINSTALLcom.example"));
        assertEquals(30 * 60 * 1000L, alarms().getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void unreachableServersFailAndAnEmptyReplyIsNoData() throws Exception {
        try {
            new ProtoClient() {
                protected Response decodeResponse(Payload result, String query) {
                    return null;
                }

                byte[] send() throws RpcException {
                    // The connection to port 1 on localhost is expected to fail, which post turns
                    // into RpcException before decodeResponse runs.
                    configure("http://localhost:1", "/");
                    return post(new AdInfoRequest("", "", false), "");
                }
            }.send();
            fail();
        } catch (RpcException expected) {
        }
        server.enqueue(new MockResponse());
        // An empty body reaches Response as zero bytes, so sendRequest returns null.
        assertNull(PingClient.getInstance(app).sendRequest(new AdInfoRequest("", "", false)));
    }

    @Test
    public void unreadableStoredEventsAreDropped() {
        // Two bytes cannot hold an event, so parsing fails; the test expects the entry to be
        // dropped and sending to report true.
        PendingEvents.storeIfAbsent("INSTALLbroken", Codec.encode(new byte[] {1, 2}));
        assertTrue(PendingEvents.sendPendingEvents(app));
        assertFalse(prefs.contains("INSTALLbroken"));
    }
}
