// Stand-in for datatransport's Uploader.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Uploader {
    public final EventStore eventStore = new EventStore();
    public final ClientHealthMetricsStore clientHealthMetricsStore = new ClientHealthMetricsStore();

    public static class EventStore {
        public final List<Object> events = new ArrayList<>();

        /** The uploaded events leave the store. */
        public synchronized void recordSuccess(Iterable<?> uploaded) {
            for (Object e : uploaded) events.remove(e);
        }
    }

    public static class ClientHealthMetricsStore {
        /** Dropped counts by "logSource/reason". */
        public final Map<String, Long> dropped = new HashMap<>();

        /** Adds count to the log source's total for the reason. */
        public synchronized void recordLogEventDropped(int count, LogEventDropped.Reason reason, String logSource) {
            dropped.merge(logSource + "/" + reason, (long) count, Long::sum);
        }
    }
}
