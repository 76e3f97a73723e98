package app.ping;

import android.content.Context;

import com.appbrain.protocol.Response;
import com.wire.runtime.DecodeException;
import com.wire.runtime.Payload;

import rpc.ProtoClient;
import rpc.RpcException;
import rpc.messages.AdInfoRequest;
import rpc.messages.Event;
import rpc.messages.ServerResponse;

/**
 * Singleton client for the ping API.
 */
public final class PingClient extends ProtoClient {
    private Context context;
    private static PingClient instance = null;

    private PingClient(Context context, String host, String path) {
        this.context = context;
        configure(host, path);
    }

    @Override
    protected final Response decodeResponse(Payload result, String query) {
        return ResponseDecoder.decode(result, query);
    }

    /**
     * Sends the ad request to the server and returns the parsed response, or null if no response data was
     * received.
     *
     * @param request the request message to send to the server
     */
    public final ServerResponse sendRequest(AdInfoRequest request) throws RpcException, DecodeException {
        byte[] data;
        // A null reply from post yields null instead of a parse, so callers must treat null as "no
        // data" and not as an error.
        if ((data = post(request, "ai")) != null) {
            return ServerResponse.parseFrom(data);
        } else {
            return null;
        }
    }

    public final ServerResponse sendEvent(Event event) throws RpcException, DecodeException {
        byte[] data;
        // Same contract as sendRequest. PendingEvents relies on a null reply leaving the event
        // stored for a later retry.
        if ((data = post(event, "ev")) != null) {
            return ServerResponse.parseFrom(data);
        } else {
            return null;
        }
    }

    /**
     * The first call initialises AdManager and fixes the host and path for the process's lifetime.
     * Later calls ignore their context, and settings changes after that have no effect.
     */
    public static synchronized PingClient getInstance(Context context) {
        if (instance == null) {
            AdManager.getInstance().init(context);
            instance = new PingClient(context, AdManager.getInstance().getServerUrl(),
                    AdManager.getInstance().getSettings().get("ppath", "/api/pb?action="));
        }
        return instance;
    }
}
