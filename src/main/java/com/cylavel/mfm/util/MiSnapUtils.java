/*
 * Builds the intent that opens the document capture activity, and saves the picture it returns to
 * a file.
 */
package com.cylavel.mfm.util;

import android.content.Intent;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.mfm.MiSnapActivity;

import java.io.File;

import javax.annotation.Nullable;

public class MiSnapUtils {
	private MiSnapUtils() {
	}
	
	public static Intent createMiSnapIntent(@Nullable String documentType) {
		ViewUtils.hideKeyboard();
		
		JsonBuilder jobSettings = new JsonBuilder()
			.put("MiSnapDocumentType", documentType == null ? "CAMERA_ONLY" : documentType);

		return new Intent()
			.setClass(AppContext.application, MiSnapActivity.class)
			.putExtra("misnap.miteksystems.com.JobSettings", jobSettings.toString());
	}

	public static boolean saveCapturedPicture(Intent intent, File file) {
        byte[] bytes = intent.getByteArrayExtra("com.miteksystems.misnap.PICTURE");
        // Removing the extra after reading it leaves the intent without the picture bytes, so a
        // second call finds none.
        intent.removeExtra("com.miteksystems.misnap.PICTURE");

        return ViewUtils.saveBytesToFile(bytes, file);
	}
}
