// Stand-in for ExoPlayer 2's ListenerSet: sends each event to every listener, then the iteration-finished event.
package com.google.android.exoplayer2.util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerSet<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final IterationFinishedEvent<T> iterationFinished;

    public ListenerSet(IterationFinishedEvent<T> iterationFinished) { this.iterationFinished = iterationFinished; }

    public void add(T listener) { listeners.add(listener); }

    public void sendEvent(int eventFlag, Event<T> event) {
        for (T listener : listeners) {
            event.invoke(listener);
            // Runs at once after each listener's event, with only that event's flag, whereas
            // ExoPlayer's ListenerSet reports the combined flags of the whole iteration.
            iterationFinished.invoke(listener, new FlagSet(eventFlag));
        }
    }

    public interface Event<T> {
        void invoke(T listener);
    }

    public interface IterationFinishedEvent<T> {
        void invoke(T listener, FlagSet eventFlags);
    }
}
