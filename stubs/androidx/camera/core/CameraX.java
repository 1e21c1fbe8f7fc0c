// Stand-in for CameraX's CameraX (the camera system instance a ProcessCameraProvider is initialised with).
package androidx.camera.core;

public final class CameraX {
}
