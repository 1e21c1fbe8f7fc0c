// Stand-in for CameraX's ImageAnalysis (only its Analyzer callback).
package androidx.camera.core;

public final class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
