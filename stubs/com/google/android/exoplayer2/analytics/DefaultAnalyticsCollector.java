// Stand-in for ExoPlayer 2's DefaultAnalyticsCollector: its event times by event flag.
package com.google.android.exoplayer2.analytics;

import android.util.SparseArray;

public class DefaultAnalyticsCollector {
    public final SparseArray<AnalyticsListener.EventTime> eventTimes = new SparseArray<>();
}
