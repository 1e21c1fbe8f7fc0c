// Stand-in for ExoPlayer 2's FlagSet: a set of event flags.
package com.google.android.exoplayer2.util;

import java.util.BitSet;

public final class FlagSet {
    private final BitSet flags = new BitSet();

    public FlagSet(int... flags) {
        for (int f : flags) this.flags.set(f);
    }

    public boolean contains(int flag) { return flags.get(flag); }
}
