// Stand-in of the host platform (kd.bos API): a business event, numbered in order, with its variables
// as JSON text.
package kd.bos.bec.model;

import java.util.concurrent.atomic.AtomicLong;

public class KDBizEvent {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private final Long eventId = SEQUENCE.incrementAndGet();
    private final String variables;

    public KDBizEvent(String variables) {
        this.variables = variables;
    }

    public Long getEventId() {
        return eventId;
    }

    public String getVariables() {
        return variables;
    }
}
