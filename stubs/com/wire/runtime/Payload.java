/* Stand-in for the wire message runtime, which cannot be had: the raw bytes of a server reply. */
package com.wire.runtime;

public final class Payload {
    private final byte[] bytes;

    public Payload(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
