/* Stand-in for the wire message runtime, which cannot be had: bytes that do not parse as a message. */
package com.wire.runtime;

public class DecodeException extends Exception {
    public DecodeException(Throwable cause) {
        super(cause);
    }
}
