/*
 * Static helpers that look up account and document entries in Settings2, download a URL to a
 * temporary file using the web view cookies for that URL, and extract the screen query parameter
 * from a URL.
 */
package com.cylavel.mfm;

import android.webkit.CookieManager;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;

public class WebHelper {

    private static final Log2 LOG = Log2.LogFactory.create();

    private WebHelper() {
    }

    /**
     * Case-insensitive match on the entry's url. Entries without a url are skipped. Returns the
     * first match or null.
     */
    public static Settings2.AccountSettings.Entry findAccountByUrl(Settings2 settings, String url) {
        for (Settings2.AccountSettings.Entry account : settings.accountSettings.entries) {
            if (account.url != null && account.url.equalsIgnoreCase(url))
                return account;
        }
        return null;
    }

	@Nullable
	public static Settings2.DocumentSettings.Entry findEntryByName(Settings2 settings, @Nullable String name)
	{
		if (name == null)
			return null;
		// Both sides go through TextUtils2.normalize before equals, and the first match wins.
		name = TextUtils2.normalize(name);
		for (Settings2.DocumentSettings.Entry entry : settings.documentSettings.entries)
			if (name.equals(TextUtils2.normalize(entry.name)))
				return entry;
		return null;
	}

	@Nullable
	public static Settings2.AccountSettings.Entry findAccountByName(Settings2 settings, @Nullable String name)
	{
		if (name == null)
			return null;
		// Uses the same normalised comparison as findEntryByName, but over account entries.
		name = TextUtils2.normalize(name);
		for (Settings2.AccountSettings.Entry account : settings.accountSettings.entries)
			if (name.equals(TextUtils2.normalize(account.name)))
				return account;
		return null;
	}

    public static File downloadFile(String url) {
        // The request carries the cookies that CookieManager holds for this URL.
        HttpResponse response = new HttpRequest(url)
                .addHeader("Cookie", CookieManager.getInstance().getCookie(url))
                .execute();

        try {
            // A non-success status throws HttpResponseException. The finally block still closes
            // the response on every path, including this one.
            if (!response.isSuccessful())
                throw new HttpResponseException(response);
            File file = Android.createTempFile();
            // The body stream is copied into a new file from Android.createTempFile, and that file
            // is returned.
            FileUtils.copyInputStreamToFile(response.body.byteStream(), file);
            return file;
        } catch (IOException e) {
            // Unexpected exception reading file
            throw new IllegalStateException(e);
        } finally {
            response.close();
        }
    }

    @Nullable
    public static String extractScreenName(@Nullable String url) {
      try {
          // A blank url gives null. Any failure while parsing the URL or normalising the parameter
          // is logged at debug level and also gives null.
          return !StringUtils.isBlank(url) ? TextUtils2.normalize(new ParsedUrl(url).getQueryParam("screen")) : null;
      } catch (Throwable t) {
          LOG.debug(t);
          return null;
      }
  }

}
