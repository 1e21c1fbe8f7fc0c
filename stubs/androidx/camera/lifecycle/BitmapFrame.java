// Part of the CameraX stand-in: one camera frame, a YUV_420_888 image of a bitmap (Y = the pixels' luminance).
package androidx.camera.lifecycle;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import java.nio.ByteBuffer;
import java.util.Arrays;

final class BitmapFrame implements ImageProxy {
    private final Image image;
    private final Runnable onClose;
    private boolean closed;

    BitmapFrame(Bitmap bitmap, Runnable onClose) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        for (int i = 0; i < y.length; i++) {
            int p = pixels[i];
            y[i] = (byte) ((299 * ((p >> 16) & 255) + 587 * ((p >> 8) & 255) + 114 * (p & 255)) / 1000);
        }
        byte[] chroma = new byte[((w + 1) / 2) * ((h + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        Image.Plane[] planes = {plane(y, w), plane(chroma, (w + 1) / 2), plane(chroma, (w + 1) / 2)};
        this.image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Plane[] getPlanes() { return planes; }
            @Override public void close() { }
        };
        this.onClose = onClose;
    }

    private static Image.Plane plane(byte[] bytes, int rowStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    @Override public Image getImage() { return closed ? null : image; }

    /**
     * Every frame reports rotation 0, and its image reports timestamp 0, unlike CameraX frames,
     * which carry the sensor rotation and the capture time.
     */
    @Override public ImageInfo getImageInfo() { return () -> 0; }

    @Override public void close() {
        if (closed) return;
        closed = true;
        onClose.run();
    }
}
