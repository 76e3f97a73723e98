/*
 * Serializes the ping as two UTF strings and then a boolean; the tests compare these exact bytes
 * with what the server receives.
 */
package rpc.messages;

import com.wire.runtime.Message;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The ping: the app's package name, its referrer (empty if none) and whether the referrer prompted it.
 */
public final class AdInfoRequest extends Message {
    private final String packageName;
    private final String referrer;
    private final boolean referral;

    public AdInfoRequest(String packageName, String referrer, boolean referral) {
        this.packageName = packageName;
        this.referrer = referrer;
        this.referral = referral;
    }

    @Override
    protected void writeTo(DataOutputStream out) throws IOException {
        // writeUTF writes a two-byte length before modified UTF-8, so a null field throws and a
        // field over 65,535 encoded bytes fails.
        out.writeUTF(packageName);
        out.writeUTF(referrer);
        out.writeBoolean(referral);
    }
}
