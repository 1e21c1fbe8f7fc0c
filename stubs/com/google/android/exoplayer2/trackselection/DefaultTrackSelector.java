// Stand-in for ExoPlayer 2's DefaultTrackSelector: its video and text TrackInfo factories.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DefaultTrackSelector {
    public static class Parameters extends TrackSelectionParameters {
    }

    /** One track of a group; eligible when it may be selected. */
    public static class TrackInfo {
        public final int rendererIndex;
        public final TrackGroup trackGroup;
        public final int trackIndex;
        public final Format format;
        public final boolean eligible;

        public TrackInfo(int rendererIndex, TrackGroup trackGroup, int trackIndex, boolean eligible) {
            this.rendererIndex = rendererIndex;
            this.trackGroup = trackGroup;
            this.trackIndex = trackIndex;
            this.format = trackGroup.getFormat(trackIndex);
            this.eligible = eligible;
        }

        public interface Factory<T extends TrackInfo> {
            List<T> create(int rendererIndex, TrackGroup trackGroup, int[] formatSupport);
        }
    }

    /** C.FORMAT_HANDLED under the format-support mask. */
    private static boolean handled(int support) { return (support & 7) == 4; }

    /** Text tracks: eligible when handled and in the given language. */
    public static List<TrackInfo> createTextTrackInfos(Parameters params, String language, int rendererIndex, TrackGroup group, int[] formatSupport) {
        List<TrackInfo> infos = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            // Only an exact language match counts here, whereas ExoPlayer also scores partial
            // matches such as "en" against "en-US".
            boolean match = Objects.equals(group.getFormat(i).language, language);
            infos.add(new TrackInfo(rendererIndex, group, i, handled(formatSupport[i]) && match));
        }
        return infos;
    }

    /** Video tracks: eligible when handled. */
    public static List<TrackInfo> createVideoTrackInfos(Parameters params, int[] mixedMimeTypeSupports, int rendererIndex, TrackGroup group, int[] formatSupport) {
        List<TrackInfo> infos = new ArrayList<>();
        for (int i = 0; i < group.length; i++) {
            // Params are ignored here, whereas ExoPlayer also requires video tracks to fit the
            // parameters' size and bitrate limits.
            infos.add(new TrackInfo(rendererIndex, group, i, handled(formatSupport[i])));
        }
        return infos;
    }
}
