/* Stand-in for the wire message runtime, which cannot be had: a message writes its fields with a DataOutputStream. */
package com.wire.runtime;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Message {
    protected abstract void writeTo(DataOutputStream out) throws IOException;

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            writeTo(new DataOutputStream(bytes));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
