/*
 * Changes only the sent flag of a PendingEvent; the Event itself is shared, not copied. It is
 * created only through toBuilder.
 */
package rpc.messages;

public final class PendingEventBuilder {
    private final Event event;
    private boolean sent;

    PendingEventBuilder(Event event, boolean sent) {
        this.event = event;
        this.sent = sent;
    }

    public PendingEventBuilder setSent(boolean sent) {
        this.sent = sent;
        return this;
    }

    public PendingEvent build() {
        return new PendingEvent(event, sent);
    }
}
