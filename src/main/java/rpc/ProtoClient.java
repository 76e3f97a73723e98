/*
 * Posts a serialized message over HTTP and hands the reply bytes to a subclass decoder. configure
 * must run first to set host and path; each post then appends its query, writes the message as the
 * body, checks the status and reads the whole body before decoding. Every failure leaves as
 * RpcException.
 */
package rpc;

import com.appbrain.protocol.Response;
import com.wire.runtime.Message;
import com.wire.runtime.Payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class ProtoClient {
    private String url;

    protected final void configure(String host, String path) {
        url = host + path;
    }

    protected abstract Response decodeResponse(Payload result, String query);

    /**
     * Posts the message to host + path + query and returns the reply's data, or null if it holds none.
     */
    protected final byte[] post(Message message, String query) throws RpcException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
            // Enabling output makes HttpURLConnection send a POST with the message as the body.
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(message.toByteArray());
            out.close();
            int code = connection.getResponseCode();
            // Status 400 and above fails before reading, because the input stream would throw for
            // these; the cause is null. RpcException is not an IOException, so the catch below
            // leaves it as it is.
            if (code >= 400) {
                throw new RpcException("HTTP error " + code, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads 4096 bytes at a time until -1 marks the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // An empty body gives null data, because Response normalises it.
            return decodeResponse(new Payload(body.toByteArray()), query).getData();
        } catch (IOException e) {
            // Connection failures, timeouts and malformed URLs all end here, with the IOException
            // as cause.
            throw new RpcException("Request failed", e);
        }
    }
}
