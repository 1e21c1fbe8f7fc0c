// Stand-in for CameraX's ProcessCameraProvider. The camera is a
// device: once bound, it films the image file named by the owner Activity's Intent extra "camera_image" (no
// file, no frames), one frame at a time, the next FRAME_MS after the last one is closed, while the Activity runs.
package androidx.camera.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import androidx.camera.core.CameraX;
import androidx.camera.core.ImageAnalysis;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import app.callbacks.ListenerDispatcher;
import com.google.common.util.concurrent.ListenableFuture;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class ProcessCameraProvider {
    static final long FRAME_MS = 100;
    CameraX cameraX;

    /** A future of the provider, resolved once its CameraX is initialised. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return (ListenableFuture) CallbackToFutureAdapter.getFuture(new ListenerDispatcher(new ProcessCameraProvider(), new CameraX(), 0));
    }

    /** Initialises the provider with the CameraX instance, then resolves the completer with the provider. */
    public static Object initializeCameraX(ProcessCameraProvider provider, CameraX cameraX, CallbackToFutureAdapter.Completer<Object> completer) {
        provider.cameraX = cameraX;
        completer.set(provider);
        return "ProcessCameraProvider-initializeCameraX";
    }

    /** Starts the camera for the owner, feeding its frames to the analysis. */
    public void bindToLifecycle(Activity owner, ImageAnalysis analysis) {
        String path = owner.getIntent().getStringExtra("camera_image");
        if (path == null) return;
        try {
            byte[] file = Files.readAllBytes(Paths.get(path));
            Bitmap scene = BitmapFactory.decodeByteArray(file, 0, file.length);
            if (scene != null) film(owner, analysis, scene, new Handler(Looper.getMainLooper()));
        } catch (IOException e) {
            // nothing to film
        }
    }

    private void film(Activity owner, ImageAnalysis analysis, Bitmap scene, Handler handler) {
        if (owner.isFinishing() || owner.isDestroyed()) return;
        analysis.deliver(new BitmapFrame(scene, () -> handler.postDelayed(() -> film(owner, analysis, scene, handler), FRAME_MS)));
    }
}
