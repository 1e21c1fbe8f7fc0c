// Stand-in for the Google Fit history service (HistoryClient's session reads): a plain local list of the workout sessions the phone recorded.
package com.google.android.gms.fitness;

import java.util.ArrayList;
import java.util.List;

public class FitnessHistory {
    public static class Session {
        public final String id;
        public final int activityType;
        public final long startMillis;
        public final long endMillis;

        public Session(String id, int activityType, long startMillis, long endMillis) {
            this.id = id;
            this.activityType = activityType;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }
    }

    private final List<Session> sessions = new ArrayList<>();

    public void record(Session session) {
        sessions.add(session);
    }

    /** The sessions that started from fromMillis up to toMillis, in the order they were recorded. */
    public List<Session> read(long fromMillis, long toMillis) {
        List<Session> found = new ArrayList<>();
        for (Session session : sessions) {
            if (session.startMillis >= fromMillis && session.startMillis <= toMillis) found.add(session);
        }
        return found;
    }
}
