// Stand-in for ExoPlayer 2's AnalyticsListener (the callbacks used, all empty by default).
package com.google.android.exoplayer2.analytics;

import android.util.SparseArray;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.FlagSet;
import com.google.android.exoplayer2.video.VideoSize;
import java.util.List;

public interface AnalyticsListener {
    /**
     * Carries none of ExoPlayer's EventTime fields, such as realtimeMs or the timeline.
     */
    final class EventTime {
    }

    /**
     * Exposes the flags and event times as public fields, where ExoPlayer keeps them private
     * behind contains, size, get and getEventTime.
     */
    final class Events {
        public final FlagSet flags;
        public final SparseArray<EventTime> eventTimes;

        public Events(FlagSet flags, SparseArray<EventTime> eventTimes) {
            this.flags = flags;
            this.eventTimes = eventTimes;
        }
    }

    default void onMetadata(EventTime eventTime, Metadata metadata) {}

    default void onTrackSelectionParametersChanged(EventTime eventTime, TrackSelectionParameters parameters) {}

    default void onTracksInfoChanged(EventTime eventTime, TracksInfo tracksInfo) {}

    default void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {}

    default void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {}

    default void onAvailableCommandsChanged(EventTime eventTime, Player.Commands availableCommands) {}

    default void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {}

    default void onCues(EventTime eventTime, List<Cue> cues) {}

    default void onDeviceInfoChanged(EventTime eventTime, DeviceInfo deviceInfo) {}

    default void onEvents(Player player, Events events) {}
}
