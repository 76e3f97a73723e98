/*
 * An event waiting to be sent, plus a flag telling whether the server took it. It is immutable, so
 * toBuilder is the way to get a copy with a new flag. Its bytes are the event's fields inline
 * followed by the flag, and parseFrom reads them back in that order.
 */
package rpc.messages;

import com.wire.runtime.DecodeException;
import com.wire.runtime.Message;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PendingEvent extends Message {
    private final Event event;
    private final boolean sent;

    public PendingEvent(Event event, boolean sent) {
        this.event = event;
        this.sent = sent;
    }

    public Event getEvent() {
        return event;
    }

    public boolean isSent() {
        return sent;
    }

    public PendingEventBuilder toBuilder() {
        return new PendingEventBuilder(event, sent);
    }

    @Override
    protected void writeTo(DataOutputStream out) throws IOException {
        // Written inline with no length prefix, so parseFrom must read the event's fields in
        // exactly this order.
        event.writeTo(out);
        out.writeBoolean(sent);
    }

    public static PendingEvent parseFrom(byte[] data) throws DecodeException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Java evaluates arguments left to right, so the reads match writeTo: type name, then
            // package, then timestamp.
            Event event = new Event(EventType.valueOf(in.readUTF()), in.readUTF(), in.readLong());
            return new PendingEvent(event, in.readBoolean());
        } catch (IOException | IllegalArgumentException e) {
            throw new DecodeException(e);
        }
    }
}
