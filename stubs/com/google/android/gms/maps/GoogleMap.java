// Stand-in for the Maps SDK's GoogleMap: keeps the camera position it is moved to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMap {
    private CameraPosition cameraPosition;

    public synchronized void moveCamera(CameraUpdate update) { cameraPosition = update.position; }

    public synchronized CameraPosition getCameraPosition() { return cameraPosition; }
}
