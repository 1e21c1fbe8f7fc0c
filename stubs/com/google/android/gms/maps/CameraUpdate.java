// Stand-in for the Maps SDK's CameraUpdate: the position a camera move goes to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) { this.position = position; }
}
