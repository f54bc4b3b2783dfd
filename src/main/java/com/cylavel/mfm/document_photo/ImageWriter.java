/*
 * Base for writers that save a captured image to their fixed target file, returning it or null.
 */
package com.cylavel.mfm.document_photo;

import android.hardware.Camera;

import java.io.File;

import javax.annotation.Nullable;

public abstract class ImageWriter {

    protected final File file;

    public ImageWriter(File file) {
        this.file = file;
    }

    @Nullable protected abstract File writeImage(CapturedImage capturedImage, Camera.Size pictureSize, Camera.Size previewSize);
}
