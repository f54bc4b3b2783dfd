/*
 * Decodes the captured JPEG bytes, scales them to 1600 px wide while keeping the aspect ratio,
 * compresses again at quality 30 and writes the result to the target file, which it returns. A
 * failure to write is rethrown as RuntimeIOException.
 */
package com.cylavel.mfm.document_photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.cylavel.common.lang.ExposedByteArrayOutputStream;
import com.cylavel.mfm.ui.BitmapOptions;

import com.cylavel.common.lang.RuntimeIOException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

class JpegImageWriter extends ImageWriter{

    JpegImageWriter(File file) {
        super(file);
    }

    private static final int DEFAULT_JPEG_QUALITY = 30;

    @Override
    public File writeImage(CapturedImage image, Camera.Size capturedPicture, Camera.Size capturedPreview) {
        //get image size
        BitmapFactory.Options dimensions = new BitmapFactory.Options();
        dimensions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image.getData(), 0, image.getData().length, dimensions);

        //decode image
        BitmapFactory.Options opt = BitmapOptions.defaults();
        Bitmap src = BitmapFactory.decodeByteArray(image.getData(), 0, image.getData().length, opt);

        // Clearing the image drops the byte reference once the bytes are decoded, so only the
        // bitmaps hold memory during scaling.
        image.clear();
        // For a 2048x1536 source, s is 0.78125 and the height rounds to 1200, giving 1600x1200;
        // sources narrower than 1600 are scaled up.
        float s = DocumentCameraPreview.MAX_PICTURE_WIDTH / (float)src.getWidth();
        int dstH = Math.round(src.getHeight() * s);
        Bitmap dst = Bitmap.createScaledBitmap(src, DocumentCameraPreview.MAX_PICTURE_WIDTH, dstH, true);

        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is recycled only when it is a different bitmap.
        if (dst != src)
            src.recycle();

        //JPEG-compress and save the image
        ExposedByteArrayOutputStream out = new ExposedByteArrayOutputStream();
        dst.compress(Bitmap.CompressFormat.JPEG, DEFAULT_JPEG_QUALITY, out);
        dst.recycle();

        try {
            FileUtils.copyInputStreamToFile(out.toByteSlice().toStream(), file);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
        return file;
    }
}
