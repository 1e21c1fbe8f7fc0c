// Stand-in for ML Kit's InputImage.
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {
    private final Image image;
    private final int rotationDegrees;

    private InputImage(Image image, int rotationDegrees) {
        this.image = image;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Any rotation is stored here, while ML Kit accepts only 0, 90, 180 or 270.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) { return new InputImage(image, rotationDegrees); }

    public Image getMediaImage() { return image; }

    public int getRotationDegrees() { return rotationDegrees; }
}
