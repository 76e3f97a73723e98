/*
 * Wraps the raw reply bytes as a Response, so an empty body becomes null data.
 */
package app.ping;

import com.appbrain.protocol.Response;
import com.wire.runtime.Payload;

final class ResponseDecoder {
    static Response decode(Payload result, String query) {
        return new Response(result.getBytes());
    }
}
