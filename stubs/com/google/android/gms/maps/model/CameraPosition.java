// Stand-in for the Maps SDK's CameraPosition and its Builder (b(LatLng) = target, field b = zoom, a() = build).
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        public float b;

        public Builder b(LatLng target) {
            this.target = target;
            return this;
        }

        public CameraPosition a() { return new CameraPosition(target, b); }
    }
}
