// Stand-in for CameraX's ImageAnalysis: a use case whose Analyzer gets each camera frame on its executor.
package androidx.camera.core;

import java.util.concurrent.Executor;

public final class ImageAnalysis {
    private Executor executor;
    private Analyzer analyzer;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The camera hands a frame over; the analyzer closes it when done. */
    public void deliver(ImageProxy frame) {
        if (analyzer == null) frame.close();
        else executor.execute(() -> analyzer.analyze(frame));
    }
}
