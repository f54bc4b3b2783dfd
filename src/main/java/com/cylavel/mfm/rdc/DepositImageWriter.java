/*
 * Background task that fetches a deposit's check images by item id and decodes each Base64 image
 * into its own temporary file. The files are exposed through frontFile and backFile for the detail
 * screen. A side whose image is null gets no file. On any failure the error is logged and both
 * files are deleted.
 */
package com.cylavel.mfm.rdc;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.BackgroundTask;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.rdc.json.RdcImages;
import org.apache.commons.codec.binary.Base64InputStream;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

@RecordScoped
public class DepositImageWriter extends BackgroundTask {
	private static final Log2 logger = Log2.LogFactory.create();
	@Inject
	private RdcService service;
	File frontFile, backFile;

	@Override
	protected void onRun(Object input) {
		saveImages((String) input);
	}

	protected void saveImages(String itemId) {
		// buildUrl supplies the image payloads, which are read below as Base64 strings.
		RdcImages images = service.buildUrl(itemId);
		try {
			if (images.getFrontImage() != null) {
				frontFile = Android.createTempFile();
				// The string's bytes are streamed through a Base64 decoder, so the file holds the
				// decoded image bytes rather than the text.
				FileUtils.copyInputStreamToFile(new Base64InputStream(new ByteArrayInputStream(images.getFrontImage().getBytes())), frontFile);
			}
			if (images.getBackImage() != null) {
				backFile = Android.createTempFile();
				FileUtils.copyInputStreamToFile(new Base64InputStream(new ByteArrayInputStream(images.getBackImage().getBytes())), backFile);
			}
		} catch (Throwable e) {
			// Throwable is caught, so a failure is logged here instead of propagating out of
			// onRun.
			logger.error(e);
			// deleteQuietly accepts null, so cleanup works even if the failure came before a file
			// was created.
			FileUtils.deleteQuietly(frontFile);
			FileUtils.deleteQuietly(backFile);
		}
	}
}
