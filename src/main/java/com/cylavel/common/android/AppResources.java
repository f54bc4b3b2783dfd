/*
 * Exposes the application's Resources and its data directory path without a trailing slash, both
 * read from AppContext.application at class initialization, plus a string lookup.
 */
package com.cylavel.common.android;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import org.apache.commons.lang3.StringUtils;

import static com.cylavel.common.android.AppContext.application;

public class AppResources {
	public static final String dataDirectory = StringUtils.removeEnd(application.getApplicationInfo().dataDir, "/");
	public static final Resources resources = application.getResources();

	public static String getString(@StringRes int id) {
		return resources.getString(id);
	}
}
