// Stand-in for ExoPlayer 2's VideoSize.
package com.google.android.exoplayer2.video;

public final class VideoSize {
    public final int width;
    public final int height;
    public final int unappliedRotationDegrees;
    public final float pixelWidthHeightRatio;

    /**
     * Lacks ExoPlayer's two-argument constructor and UNKNOWN constant.
     */
    public VideoSize(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        this.unappliedRotationDegrees = unappliedRotationDegrees;
        this.pixelWidthHeightRatio = pixelWidthHeightRatio;
    }
}
