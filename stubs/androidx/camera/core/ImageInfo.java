// Stand-in for CameraX's ImageInfo: a frame's metadata.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
