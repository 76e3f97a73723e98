/*
 * Links the ping to AdManager, so that whatever reply arrives replaces the stored settings and
 * apps.
 */
package app.ping;

import android.content.Context;

import com.wire.runtime.DecodeException;

import rpc.RpcException;
import rpc.messages.AdInfoRequest;
import rpc.messages.ServerResponse;

public final class PingSender {
    /** Sends the ping and keeps the server's reply, if it sent one. */
    public static void send(Context context, AdInfoRequest request) throws RpcException, DecodeException {
        ServerResponse response = PingClient.getInstance(context).sendRequest(request);
        // Null means an empty reply and the old one is kept; on an exception nothing is saved
        // either.
        if (response != null) {
            AdManager.getInstance().saveResponse(response);
        }
    }
}
