// Stand-in for ExoPlayer 2's VideoSize (x = width, y = height, e2 = unapplied rotation, f2 = pixel ratio).
package com.google.android.exoplayer2.video;

public final class VideoSize {
    public final int x;
    public final int y;
    public final int e2;
    public final float f2;

    public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        x = width;
        y = height;
        e2 = unappliedRotationDegrees;
        f2 = pixelWidthHeightRatio;
    }
}
