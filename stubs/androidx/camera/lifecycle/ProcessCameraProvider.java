// Stand-in for CameraX's ProcessCameraProvider (c = its CameraX-initialising resolver body).
package androidx.camera.lifecycle;

import androidx.camera.core.CameraX;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ProcessCameraProvider {
    CameraX cameraX;

    /** Initialises the provider with the CameraX instance, then resolves the completer with the provider. */
    public static Object c(ProcessCameraProvider provider, CameraX cameraX, CallbackToFutureAdapter.Completer<Object> completer) {
        provider.cameraX = cameraX;
        completer.set(provider);
        return "ProcessCameraProvider-initializeCameraX";
    }
}
