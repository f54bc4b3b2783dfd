/*
 * Supports sharing and printing of captured check images. When both sides exist,
 * CheckImageShareTask joins them with combineCheckImages. That method reads each file's bounds and
 * picks a power-of-two sample size that keeps the composite within a memory budget. It draws the
 * front, a white gap and the back onto one bitmap and writes it to a temporary PNG. The success
 * callback shares that file, or the single side there is, with an optional print intent, while
 * updateShareButton and isPrintEnabled decide what the screen offers.
 */
package com.cylavel.mfm.util;

import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Button;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.MemberSettings;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PrintCheckImagesActivity;
import com.cylavel.mfm.user_settings.json.AccountsSettings;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.RdcSettings;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.BooleanUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class CheckImageUtils {
	/**
	 * Height of the white band drawn between the front and back images.
	 */
	private static final int GAP_PX = 50; //px

	/**
	 * Hidden unless an image has loaded and at least one side exists; the label then shows whether
	 * one or both sides will be shared.
	 */
	public static void updateShareButton(Button shareButton, boolean imageLoaded, File front, File back) {
		final boolean visible = imageLoaded && (front != null || back != null);
        ViewUtils.setVisible(shareButton, visible);
        if (!visible) {
            return;
        }

        shareButton.setText(front != null && back != null ? R.string.shareCheckTwoImagesButtonText : R.string.shareCheckOneImageButtonText);
	}

	/**
	 * Reads the print flag from the settings block of the current activity's region feature; only
	 * ACCOUNTS and RDC have one, and a missing block or a null flag counts as disabled.
	 */
	public static boolean isPrintEnabled(MemberSettings settings) {
		InternalFeature feature = MfmApp.getCurrentActivity().getRegion().feature;
		FeatureSettings featureSettings = settings.getFeatureSettings(feature.name());

		if (featureSettings == null) {
			return false;
		}

		boolean isEnabled;

		switch (feature) {
		case ACCOUNTS: {
			AccountsSettings s = featureSettings.accountsSettings;
			isEnabled = s != null && BooleanUtils.isTrue(s.isPrintChecksEnabled);
		} break;
		case RDC: {
			RdcSettings s = featureSettings.rdcSettings;
			isEnabled = s != null && BooleanUtils.isTrue(s.isPrintChecksEnabled);
		} break;
		default:
			isEnabled = false;
		}

		return isEnabled;
	}
	
	/**
	 * Decodes only the header, so the type comes back without allocating pixels; outMimeType stays
	 * null when the file cannot be decoded.
	 */
	private static String getImageMimeType(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return options.outMimeType;
	}
	
	/**
	 * Returns null unless both sides are given.
	 */
	private static File combineCheckImages(File frontFile, File backFile) throws IOException {
		if (frontFile == null || backFile == null) {
			return null;
		}

		BitmapFactory.Options front = readImageBounds(frontFile);
		BitmapFactory.Options back = readImageBounds(backFile);
		
		int width = Math.max(front.outWidth, back.outWidth);
		int productHeight = front.outHeight + back.outHeight + GAP_PX;
		
		// Checks the full-size composite against the budget at 2 bytes per RGB_565 pixel, and the
		// square root turns the area ratio into a per-side factor. With a 64 MB memory class the
		// budget is 8,388,608 bytes, so two 3000x1500 sides (3000x3050, 18,300,000 bytes) give a
		// factor of about 0.68.
		double scale = Math.sqrt(computeScale(width * productHeight * 2));
		
		int frontSampling = computeSampleSize(front, scale);
		int backSampling = computeSampleSize(back, scale);		
		int frontWidth = front.outWidth / frontSampling;
		int frontHeight = front.outHeight / frontSampling;
		int backWidth = back.outWidth / backSampling;
		int backHeight = back.outHeight / backSampling;
		
		width = Math.max(frontWidth, backWidth);
		// The bitmap is sized from the sampled bounds, while the gap and the back image are placed
		// from the height actually decoded for the front.
		int imageHeight = frontHeight + GAP_PX + backHeight;
		
		Bitmap image = Bitmap.createBitmap(width, imageHeight, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(image);
		
		// add front image
		Bitmap frontScaled = decodeSampled(frontFile, frontSampling);
		int scaledHeight = frontScaled.getHeight();
		canvas.drawBitmap(frontScaled, 0, 0, null);
		frontScaled.recycle();
		
		// add white space
		Paint paint = new Paint();
		paint.setColor(Android.getColor(R.color.white));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, scaledHeight, width, scaledHeight + GAP_PX, paint);
		
		// add back image
		Bitmap backScaled = decodeSampled(backFile, backSampling);
		canvas.drawBitmap(backScaled, 0, scaledHeight + GAP_PX, null);
		backScaled.recycle();
		
		// write image file
		ByteArrayOutputStream imageWriter = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect.
		image.compress(Bitmap.CompressFormat.PNG, 100, imageWriter);
		image.recycle();
		
		// The PNG bytes are buffered in memory and copied to the temp file only after the bitmap
		// is released.
		File imageFile = Android.createTempFile();
		FileOutputStream outStream = new FileOutputStream(imageFile);
		imageWriter.writeTo(outStream);
		IOUtils.closeQuietly(outStream);

		return imageFile;
	}

	/**
	 * Fills only outWidth, outHeight and outMimeType; no pixels are decoded.
	 */
	private static BitmapFactory.Options readImageBounds(File image) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(FileUtils.openInputStream(image), null, options);
		return options;
	}

	private static Bitmap decodeSampled(File image, int sampling) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inSampleSize = sampling;
		return BitmapFactory.decodeStream(FileUtils.openInputStream(image), null, options);
	}

	private static double computeScale(int totalScaledSize) {
		// Allow the composite image one eighth of the app's memory class.
		double allowedSize = ViewUtils.getMemoryClassMb() * 1024 * 1024 / 8;
		// The result is a factor on byte count: 1.0 within budget, below 1.0 otherwise.
		return totalScaledSize > allowedSize ? allowedSize / totalScaledSize : 1.0;
	}

	/**
	 * Doubles the sample size while halving again would still meet the scaled size on both sides:
	 * a 4000x3000 image at scale 0.25 targets 1000x750 and returns 4. Factors near 1 leave it at
	 * 1, so an image is never enlarged and can stay above the target.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, double scale) {
		int height = options.outHeight;
		int width = options.outWidth;
		double scaledHeight = height * scale;
		double scaledWidth = width * scale;
		int simpleSize = 1;

		if (height > scaledHeight || width > scaledWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest simpleSize value that is a power of two and keeps both
			// halved height and width at least the scaled height and width.
			while ((halfHeight / simpleSize) >= scaledHeight && (halfWidth / simpleSize) >= scaledWidth) {
				simpleSize *= 2;
			}
		}

		return simpleSize;
	}
	
	/**
	 * Builds the share file in doRun and shares it in the success callback; combinedFile persists,
	 * so a repeated run reuses the composite.
	 */
	public static class CheckImageShareTask extends VoidTask {
		private final File frontFile;
		private final File backFile;
		
		private File combinedFile;
		
		public CheckImageShareTask(File frontFile, File backFile) {
			this.frontFile = frontFile;
			this.backFile = backFile;
		}
		
		@Override
		protected void doRun() throws IOException {
			if (combinedFile == null && frontFile != null && backFile != null) {
				combinedFile = combineCheckImages(frontFile, backFile);
			}
		}
		
		@Override
		protected void onSuccessUiCallback() {
			try {
				// Falls back to the front, then the back, when no composite was made.
				File image = LangUtils.firstNonNull(combinedFile, frontFile, backFile);
				
				Intent print;
				// The print option is offered only on API 19 and later, and it passes the image
				// path to PrintCheckImagesActivity.
				if (Build.VERSION.SDK_INT < 19) {
					print = null;
				} else {
					print = new LabeledIntent(AppContext.packageName, R.string.shareCheckPrintIntentLabel, R.drawable.mask_printer)
							.setClass(AppContext.application, PrintCheckImagesActivity.class)
							.putExtra("com.cylavel.common.DEFAULT_EXTRA_NAME", image.getAbsolutePath());
				}

				String mimeType = getImageMimeType(image);
				String imageFileExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
				// When the MIME type has no known extension, the file name has none either.
				String imageFileName = imageFileExt != null ? "check_image." + imageFileExt : "check_image";
				CurrencyFormatUtils.shareFileWithIntent(image, imageFileName, mimeType, print);
			} catch (Throwable e) {
				ViewUtils.showToastResource(R.string.shareCheckImagesErrorMsg);
			}
		}
		
		@Override
		protected void onFailureUiCallback() {
			ViewUtils.showToastResource(R.string.shareCheckImagesErrorMsg);
		}
	}
}
