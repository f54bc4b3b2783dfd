/*
 * Turns a taken check picture into deposit image files. The preview reports its crop rectangle
 * through onCropRectChanged; the rectangle is copied and held volatile, so writeImage sees the
 * latest one. writeImage decodes the JPEG bytes and hands the bitmap and the crop to
 * ImageProcessing. It then either reports the failed checks or writes the black-and-white PNG and,
 * for the front, the colour JPEG. It returns the black-and-white file, or null for a bad picture.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.hardware.Camera;

import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.mfm.document_photo.CapturedImage;
import com.cylavel.mfm.document_photo.ImageWriter;
import com.cylavel.mfm.ui.BitmapOptions;
import com.vertifi.imageproc.ImageProcessing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Turns the camera picture of a check into the deposit images: the black-and-white check in the
 * image file and, for the front, the colour check in the colour file. Both are cropped to the
 * check found inside the preview's crop rectangle. A picture that fails a check writes nothing
 * and is reported to the listener.
 */
class CaptureController extends ImageWriter implements VertifiCameraPreview.CropRectCallback {

	interface Listener {
		void onBadPicture(@Nonnull List<String> failedChecks);
	}

	// The same quality JpegImageWriter uses.
	private static final int COLOR_JPEG_QUALITY = 30;

	@Nullable
	private final File colorImageFile;
	private final ImageProcessing imageProcessing;
	private final boolean front;
	private final Listener listener;

	/**
	 * Fractions of the picture; the whole picture until the preview reports its crop.
	 */
	private volatile RectF cropRect = new RectF(0, 0, 1, 1);

	CaptureController(File imageFile, @Nullable File colorImageFile, ImageProcessing imageProcessing, boolean front, Listener listener) {
		super(imageFile);
		this.colorImageFile = colorImageFile;
		this.imageProcessing = imageProcessing;
		this.front = front;
		this.listener = listener;
	}

	@Override
	public void onCropRectChanged(RectF newCropRect) {
		// A copy is kept, so later changes to the caller's rectangle cannot move the crop while a
		// picture is being processed.
		cropRect = new RectF(newCropRect);
	}

	@Nullable
	@Override
	protected File writeImage(CapturedImage capturedImage, Camera.Size pictureSize, Camera.Size previewSize) {
		final byte[] data = capturedImage.getData();
		final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length, BitmapOptions.defaults());
		// The raw bytes are dropped once decoded, so the compressed picture and the decoded bitmap
		// are not both held longer than needed.
		capturedImage.clear();

		final ImageProcessing.Result result = imageProcessing.processImage(picture, cropRect);
		// Recycled before writing, so that only the processed bitmaps remain in memory.
		picture.recycle();
		if (!result.failedChecks.isEmpty()) {
			listener.onBadPicture(result.failedChecks);
			// Nothing has been written on this path, and null signals that no file was produced.
			return null;
		}

		// Android ignores the quality argument for PNG, which is lossless, so 100 has no effect
		// here.
		write(result.blackAndWhite, Bitmap.CompressFormat.PNG, 100, file);
		// Only the front has a colour image in a deposit.
		if (front && colorImageFile != null) {
			write(result.color, Bitmap.CompressFormat.JPEG, COLOR_JPEG_QUALITY, colorImageFile);
		}
		result.blackAndWhite.recycle();
		// Both results are recycled, even for a back image, whose colour bitmap is never written.
		result.color.recycle();
		return file;
	}

	/**
	 * try-with-resources closes the stream even when compress throws; an IOException from opening
	 * or closing is rethrown unchecked as RuntimeIOException.
	 */
	private static void write(Bitmap bitmap, Bitmap.CompressFormat format, int quality, File target) {
		try (OutputStream out = new FileOutputStream(target)) {
			bitmap.compress(format, quality, out);
		} catch (IOException e) {
			throw new RuntimeIOException(e);
		}
	}
}
