/*
 * Assembles the AdInfoRequest ping from the app's package name, the stored referrer and a referral
 * flag set by the caller. forContext reads the referrer through PingScheduler, which initialises
 * AdManager first.
 */
package app.ping;

import android.content.Context;

import rpc.messages.AdInfoRequest;

public final class PingBuilder {
    private final String packageName;
    private final String referrer;
    private boolean referral;

    private PingBuilder(String packageName, String referrer) {
        this.packageName = packageName;
        this.referrer = referrer;
    }

    public static PingBuilder forContext(Context context) {
        String referrer = PingScheduler.loadReferrer(context);
        // A missing referrer becomes empty text, since writeUTF cannot write null.
        return new PingBuilder(context.getPackageName(), referrer == null ? "" : referrer);
    }

    public PingBuilder setReferral(boolean referral) {
        // Stays false unless set, as for the daily update ping.
        this.referral = referral;
        return this;
    }

    public AdInfoRequest build() {
        return new AdInfoRequest(packageName, referrer, referral);
    }
}
