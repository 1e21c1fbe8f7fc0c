// Stand-in for ExoPlayer 2's Cue.
package com.google.android.exoplayer2.text;

public class Cue {
}
