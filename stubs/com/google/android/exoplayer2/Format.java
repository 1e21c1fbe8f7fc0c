// Stand-in for ExoPlayer 2's Format (only the language the track selector reads).
package com.google.android.exoplayer2;

public final class Format {
    public final String language;

    public Format(String language) { this.language = language; }
}
