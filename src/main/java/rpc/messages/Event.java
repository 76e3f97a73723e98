/*
 * One tracked event: its type, a package name and a time in milliseconds. writeTo emits the type's
 * name, the package and the timestamp, the order in which PendingEvent.parseFrom reads them back.
 */
package rpc.messages;

import com.wire.runtime.Message;

import java.io.DataOutputStream;
import java.io.IOException;

public final class Event extends Message {
    private final EventType type;
    private final String packageName;
    private final long timestamp;

    public Event(EventType type, String packageName, long timestamp) {
        this.type = type;
        this.packageName = packageName;
        this.timestamp = timestamp;
    }

    public EventType getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    protected void writeTo(DataOutputStream out) throws IOException {
        // The name, not the ordinal, is written, so reordering constants keeps stored events
        // readable but renaming one does not.
        out.writeUTF(type.name());
        out.writeUTF(packageName);
        out.writeLong(timestamp);
    }
}
