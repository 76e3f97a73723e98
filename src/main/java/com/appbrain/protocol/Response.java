/*
 * Holds a reply body, turning an empty body into null so that callers test one case for no data.
 */
package com.appbrain.protocol;

public final class Response {
    private final byte[] data;

    public Response(byte[] body) {
        data = body.length == 0 ? null : body;
    }

    /** Returns the reply's data, or null if the reply held none. */
    public byte[] getData() {
        return data;
    }
}
