// Stand-in for ExoPlayer 2's Player (only its Commands type).
package com.google.android.exoplayer2;

public interface Player {
    final class Commands {
    }
}
