// Stand-in for ExoPlayer 2's TracksInfo.
package com.google.android.exoplayer2;

public class TracksInfo {
}
