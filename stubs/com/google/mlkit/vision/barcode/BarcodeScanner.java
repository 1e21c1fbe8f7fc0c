// Stand-in for ML Kit's BarcodeScanner: decodes the image's luminance (Y) plane with ZXing.
package com.google.mlkit.vision.barcode;

import android.media.Image;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner {
    /** A task of the codes found: empty when none, failed when the image cannot be read. */
    public Task<List<Barcode>> process(InputImage inputImage) {
        TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
        List<Barcode> found = new ArrayList<>();
        try {
            Image image = inputImage.getMediaImage();
            Image.Plane y = image.getPlanes()[0];
            int stride = y.getRowStride();
            byte[] pixels = new byte[stride * image.getHeight()];
            ByteBuffer buffer = y.getBuffer().duplicate();
            buffer.get(pixels, 0, Math.min(buffer.remaining(), pixels.length));
            PlanarYUVLuminanceSource luminance = new PlanarYUVLuminanceSource(pixels, stride, image.getHeight(),
                    0, 0, image.getWidth(), image.getHeight(), false);
            // Only one code is decoded per image and the rotation is ignored, unlike ML Kit, which
            // returns every code it finds and applies the image's rotation.
            found.add(new Barcode(new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(luminance))).getText()));
        } catch (NotFoundException e) {
            // no code in this frame
        } catch (RuntimeException e) {
            source.setException(e);
            return source.getTask();
        }
        source.setResult(found);
        return source.getTask();
    }
}
