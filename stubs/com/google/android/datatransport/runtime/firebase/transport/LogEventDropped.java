// Stand-in for datatransport's LogEventDropped (only the reason used; the misspelling is the library's).
package com.google.android.datatransport.runtime.firebase.transport;

public final class LogEventDropped {
    public enum Reason { INVALID_PAYLOD }
}
