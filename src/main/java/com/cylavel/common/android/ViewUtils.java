/*
 * Static helpers for Android UI and app code. They cover running work on the main thread (inline,
 * blocking, or through a queue drained while the main looper is idle), putting arbitrary values
 * into Intents and Bundles and reading them back, searching and tagging view trees, reading
 * assets, resolving content URIs to local files, clearing and compacting WebView cookie storage,
 * tinting, link spans, and device checks. Most methods reach the app through
 * AppContext.application or the activity returned by Android.getActivity(). Class loading runs a
 * step on the main thread and waits for it: that step installs the idle handler that drains
 * pendingRunnables, which postWithDelay fills. putExtra2, putBundleExtra and getBundleExtra rely
 * on serializableTypes, which is set in the same static block.
 */
package com.cylavel.common.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Supplier;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Only static members and a private constructor, so the class is never instantiated.
 */
public class ViewUtils {

	public static final String playStoreUrl = "https://play.google.com/store/apps/";
	public static final int minTabletWidth = 1200;
	/**
	 * Extra key that createViewIntent writes and isFromOwnApp reads back, so the two must keep
	 * using the same constant.
	 */
	private static final String sourcePackageExtraKey = "com.cylavel.EXTRA_INTENT_SOURCE_PACKAGE_NAME";
	private static final int defaultDpi = 160;
	private static final Log2 log = Log2.LogFactory.create();

	/**
	 * Captured once at class load; isMainThread compares the current thread to it by identity.
	 */
	private static final Thread mainThread = Looper.getMainLooper().getThread();
	/**
	 * Shared main-looper handler used by every post helper here and by the idle-queue mechanism in
	 * the static block.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Size 0 with UNSPECIFIED mode, so measureView lets a view report its natural size in both
	 * dimensions with no parent limit.
	 */
	public static final int unspecifiedMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

	/**
	 * Public and not final, so any caller can replace the intent every other user sees.
	 */
	public static Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);

	/**
	 * AppContext.packageName is read once, when this class loads, and a later value is never
	 * picked up.
	 */
	public static final Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + AppContext.packageName));

	/**
	 * Threads made here lower their own priority to background before running the task;
	 * clearCookiesInternal's blocking path uses it.
	 */
	public static final ThreadFactory priorityThreadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r) {
				@Override
				public void run() {
					// Set inside run because setThreadPriority applies to the calling thread,
					// which here is the new thread itself.
					android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
					super.run();
				}
			};
		}
	};

	public static final Runnable finishActivityRunnable = new Runnable() {
		@Override
		public void run() {
			// Looks up the current activity when the runnable runs, not when it was created, so it
			// finishes whichever activity is current at that moment.
			Android.getActivity().finish();
		}
	};

	private ViewUtils() {
	}

	/**
	 * On the main thread r runs inline, so its effects are visible to the caller on return; from
	 * any other thread it is queued behind pending main-thread messages and this returns at once.
	 */
	public static void runOnMainThread(Runnable r) {
		if (r == null) return;
		if (isMainThread()) {
			r.run();
		} else {
			postToMainThread(r);
		}
	}

	/**
	 * Blocks the calling thread until r has finished on the main thread. A Throwable from r is
	 * captured there and rethrown here through Throwables.propagate, which wraps checked
	 * exceptions in a RuntimeException. Called on the main thread it runs inline, so it never
	 * waits on itself.
	 */
	public static void runOnMainThreadAndWait(final Runnable r) {
		if (r == null) return;
		if (isMainThread()) {
			r.run();
		} else {
			final CountDownLatch latch = new CountDownLatch(1);
			// One-slot array, because the anonymous runnable can only capture effectively final
			// locals and still needs to hand the error back.
			final Throwable[] errors = new Throwable[1];
			postToMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						r.run();
					} catch (Throwable t) {
						errors[0] = t;
					} finally {
						// Counted down in finally so the waiting thread is released even when r
						// throws.
						latch.countDown();
					}
				}
			});
			LangUtils.awaitUninterruptibly(latch);
			// Rethrown only after the latch opens, so the exception reaches the caller's thread
			// instead of crashing the main thread.
			if (errors[0] != null) throw Throwables.propagate(errors[0]);
		}
	}

	public static void postToMainThread(@Nullable Runnable r) {
		// A null runnable is silently ignored, which lets callers pass an optional completion
		// callback straight through.
		if (r != null) mainHandler.post(r);
	}

	/**
	 * Computes the supplier's value on the main thread and returns it to the caller, blocking as
	 * runOnMainThreadAndWait does. A null supplier gives null. The cast is unchecked, so a wrong T
	 * fails only where the caller uses the result.
	 */
	public static <T> T callOnMainThread(final Supplier<T> supplier) {
		if (supplier == null) return null;
		final Object[] result = new Object[1];
		runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				result[0] = supplier.get();
			}
		});
		//noinspection unchecked
		return (T) result[0];
	}

	public static boolean isMainThread() {
		return Thread.currentThread() == mainThread;
	}

	public static boolean isChangingConfigurations(Activity activity) {
		// Only the keyboard-hidden and orientation bits count; a restart for any other
		// configuration change yields false.
		return (activity.getChangingConfigurations() & (ActivityInfo.CONFIG_KEYBOARD_HIDDEN | ActivityInfo.CONFIG_ORIENTATION)) != 0;
	}

	public static String getOrientationName() {
		// Any orientation other than landscape or portrait, including undefined, maps to "all".
		switch (Android.resources.getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: return "landscape";
			case Configuration.ORIENTATION_PORTRAIT: return "portrait";
			//undefined configuration orientation
			default: return "all";
		}
	}

	public static boolean hasPermission(String permission) {
		// Checked against the application context, so the result does not depend on any activity.
		return ContextCompat.checkSelfPermission(AppContext.application, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * An empty argument list returns false, while hasAllPermissions returns true for the same
	 * empty list.
	 */
	public static boolean hasAnyPermission(String... permissions) {
		for (String permission : permissions) {
			if (hasPermission(permission)) return true;
		}
		return false;
	}

	public static boolean hasAllPermissions(String... permissions) {
		for (String permission : permissions) {
			if (!hasPermission(permission)) return false;
		}
		return true;
	}

	/**
	 * True only when a rationale should be shown for every listed permission; a single false ends
	 * the check, and an empty list gives true.
	 */
	public static boolean shouldShowPermissionRationale(Activity activity, String... permissions) {
		for (String permission : permissions) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return false;
		}
		return true;
	}

	@Nullable
	@SuppressLint("ServiceCast")
	public static <T> T getTelephonyService(@Nonnull Class<T> serviceClass) {
		// The generic signature accepts any class, but only TelephonyManager.class passes; any
		// other class throws IllegalArgumentException. The result can still be null if the system
		// returns no service.
		if (serviceClass != TelephonyManager.class) {
			throw new IllegalArgumentException();
		}
		//noinspection unchecked
		return (T) AppContext.application.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static <T> T getSystemServiceOf(@Nonnull Class<T> serviceClass) {
		// Delegates directly, so it has the same TelephonyManager-only restriction.
		return getTelephonyService(serviceClass);
	}

	public static <T> T getExtra(Intent intent, String key) {
		// Reads through getBundleExtra, so values wrapped by putExtra2 come back unwrapped. A null
		// intent or an intent without extras gives null, and a wrong T surfaces as a
		// ClassCastException at the caller's assignment.
		return intent == null ? null : ViewUtils.getBundleExtra(intent.getExtras(), key);
	}

	public static <T> T getExtraOrDefault(Intent intent, String key, T defaultValue) {
		// The default replaces both a missing key and a stored null.
		T value = getExtra(intent, key);
		return value == null ? defaultValue : value;
	}

	/**
	 * Chooses the Intent overload from the runtime class. Null and the exact classes in
	 * serializableTypes go in as Serializable, Parcelable values and arrays go in directly, and
	 * anything else is wrapped in a ParcelableHolder that getExtra unwraps. For example, 5 is
	 * stored as a Serializable Integer and an ArrayList is stored inside a holder.
	 */
	public static void putExtra2(Intent intent, String key, Object value) {
		if (intent == null) return;
		// Casting null to Serializable is legal, so a null value simply stores a null extra under
		// the key.
		if (value == null || serializableTypes.contains(value.getClass())) {
			intent.putExtra(key, (Serializable)value);
		} else if (value instanceof Parcelable) {
			intent.putExtra(key, (Parcelable)value);
		} else if (value instanceof Parcelable[]) {
			intent.putExtra(key, (Parcelable[])value);
		} else {
			intent.putExtra(key, new ParcelableHolder(value));
		}
	}

	public static <T> T getBundleExtra(Bundle bundle, String key) {
		if (bundle == null) return null;
		Object value = bundle.get(key);
		// A loop rather than a single check, so holders nested inside holders are all peeled off.
		while (value instanceof ParcelableHolder) {
			value = ((ParcelableHolder)value).value;
		}
		//noinspection unchecked
		return (T) value;
	}

	/**
	 * Same type dispatch as putExtra2, applied to a Bundle; getBundleExtra is its reader.
	 */
	public static void putBundleExtra(Bundle bundle, String key, Object value) {
		if (bundle == null) return;
		if (value == null || serializableTypes.contains(value.getClass())) {
			bundle.putSerializable(key, (Serializable)value);
		} else if (value instanceof Parcelable) {
			bundle.putParcelable(key, (Parcelable)value);
		} else if (value instanceof Parcelable[]) {
			bundle.putParcelableArray(key, (Parcelable[])value);
		} else {
			bundle.putParcelable(key, new ParcelableHolder(value));
		}
	}

	public static TextView findTextView(View containerView, int id) {
		// Returns null when no view has the id; a view with that id that is not a TextView throws
		// ClassCastException.
		return (TextView) containerView.findViewById(id);
	}

	public static boolean isVisible(View view) {
		// Both INVISIBLE and GONE count as not visible.
		return view.getVisibility() == View.VISIBLE;
	}

	public static void setVisible(View view, boolean visible) {
		// Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
		if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public static void setImageResource(ImageView imageView, @DrawableRes int resource) {
		if (imageView != null) imageView.setImageResource(resource);
	}

	/**
	 * Defers the focus request through the activity's state object and holds the view only weakly,
	 * so a pending request never keeps a discarded view alive. When it runs, it stops if the view
	 * was collected. It also stops if the view's context is neither the current activity nor a
	 * ContextWrapper whose base is the activity captured at call time. The keyboard is shown only
	 * if requestFocus succeeds.
	 */
	public static void requestFocusAndShowKeyboard(final View view) {
		final EnhancedActivity activity = Android.getActivity();
		if (activity == null) {
			return;
		}
		final WeakReference<View> viewReference = new WeakReference<>(view);
		activity.getActivityState().post(new Runnable() {
			@Override
			public void run() {
				View targetView = viewReference.get();
				if (targetView == null) return;
				// The current activity may differ from the one captured at call time, so both are
				// accepted: the view's context must be the current activity or directly wrap the
				// captured one.
				if (targetView.getContext() != Android.getActivity()) {
					Context context = targetView.getContext();
					if (!(context instanceof ContextWrapper) || ((ContextWrapper) context).getBaseContext() != activity) {
						return;
					}
				}
				if (targetView.requestFocus()) {
					// Uses the activity that is current when the runnable runs, not the captured
					// one.
					InputMethodManager imm = (InputMethodManager)Android.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) imm.showSoftInput(targetView, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}

	public static void hideKeyboard() {
		EnhancedActivity activity = Android.getActivity();
		if (activity == null) {
			return;
		}
		// Uses the focused view's window token; with nothing focused the keyboard is left as it
		// is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void collapseSelection() {
		EnhancedActivity activity = Android.getActivity();
		if (activity == null) return;
		View view = activity.getCurrentFocus();
		if (view instanceof EditText) {
			EditText editText = (EditText) view;
			// Only acts when start precedes end. For example, a selection of 3..7 becomes a caret
			// at 7.
			if (editText.getSelectionStart() < editText.getSelectionEnd()) {
				editText.setSelection(editText.getSelectionEnd(), editText.getSelectionEnd());
			}
		}
	}

	public static void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	public static int dpToPx(float dp) {
		// Multiplies by the display density and rounds to the nearest pixel; for example, density
		// 2.0 turns 8.25 dp into 16.5 and then 17 px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Android.resources.getDisplayMetrics()));
	}

	public static String getDensityBucket() {
		double density = AppContext.application.getResources().getDisplayMetrics().density;
		// Thresholds are tested from the highest down, so density 2.625 gives "xhdpi" (at least 2,
		// below 3), and 0.75 gives "ldpi".
		if (density >= 4) {
			return "xxxhdpi";
		} else if (density >= 3) {
			return "xxhdpi";
		} else if (density >= 2) {
			return "xhdpi";
		} else if (density >= 1.5) {
			return "hdpi";
		} else if (density >= 1) {
			return "mdpi";
		} else {
			return "ldpi";
		}
	}

	public static String readAssetText(String fileName) {
		// Returns null when the asset is missing or unreadable.
		return readAssetTextOrDefault(fileName, null);
	}

	/**
	 * Decodes the whole asset as UTF-8. Any IOException, such as a missing asset, is logged at
	 * debug level and turns into the default. The stream is closed in finally on both paths.
	 */
	public static String readAssetTextOrDefault(String fileName, String defaultValue) {
		InputStream ins = null;
		try {
			ins = AppContext.application.getAssets().open(fileName);
			return IOUtils.toString(ins, com.google.common.base.Charsets.UTF_8);
		} catch (IOException e) {
			log.debug(e);
			return defaultValue;
		} finally {
			LangUtils.closeQuietly(ins);
		}
	}

	public static byte[] readAssetBytes(String fileName) {
		// Defaults to an empty array, so a missing asset never yields null.
		return readAssetBytesOrDefault(fileName, new byte[0]);
	}

	public static byte[] readAssetBytesOrDefault(String fileName, byte[] defaultValue) {
		InputStream ins = null;
		try {
			ins = AppContext.application.getAssets().open(fileName);
			return IOUtils.toByteArray(ins);
		} catch (IOException e) {
			log.debug(e);
			return defaultValue;
		} finally {
			LangUtils.closeQuietly(ins);
		}
	}

	public static int parseColorOrDefault(String color, int defaultValue) {
		try {
			return Color.parseColor(color);

		} catch (RuntimeException e) {
			log.debug(e);
			return defaultValue;
		}
	}

	public static void clearChildren(@Nullable ViewGroup viewGroup) {
		if(viewGroup != null) {
			viewGroup.removeAllViews();
		}
	}

	public static void setTextOrHide(TextView textView, CharSequence text) {
		// The TextView itself is the view that gets hidden.
		setTextOrHideView(textView, text, textView);
	}

	public static void setTextOrHideView(TextView textView, CharSequence text, View viewToHide) {
		// Null, empty and whitespace-only text all count as blank; the view is hidden without
		// touching its text, so the previous text stays set.
		if (StringUtils.isBlank(text)) {
			viewToHide.setVisibility(View.GONE);
		} else {
			viewToHide.setVisibility(View.VISIBLE);
			// Plain Strings are trimmed of surrounding whitespace; other CharSequences are set
			// unchanged, so their spans survive.
			textView.setText(text instanceof String ? StringUtils.strip((String)text) : text);
		}
	}

	/**
	 * Measures the view at its natural size, lays it out at the origin, renders it into the
	 * drawing cache and copies that bitmap, so the returned drawable does not share the cache's
	 * bitmap. Measuring must come before layout, which reads the measured size. The drawing cache
	 * stays enabled afterwards.
	 */
	public static Drawable captureViewDrawable(View view) {
		view.setDrawingCacheEnabled(true);
		measureView(view);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache(true);
		return new BitmapDrawable(
			view.isInEditMode() ? view.getResources() : AppContext.application.getResources(),
			Bitmap.createBitmap(view.getDrawingCache())
		);
	}

	public static void measureView(View view) {
		view.measure(unspecifiedMeasureSpec, unspecifiedMeasureSpec);
	}

	public static boolean saveBytesToFile(byte[] data, File file) {
		try {
			// Commons IO creates missing parent directories here. Any Throwable is logged and
			// reported as false rather than thrown.
			FileUtils.copyInputStreamToFile(new ByteArrayInputStream(data), file);
			return true;

		} catch (Throwable t) {
			log.error("Failed to save to " + file, t);
			return false;
		}
	}

	/**
	 * Decodes only the image header to learn its MIME type and appends the matching extension; for
	 * example, a PNG named "a.tmp" becomes "a.tmp.png". The original file is returned when the
	 * type or extension is unknown, or when the rename fails.
	 */
	public static File renameWithImageExtension(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outMimeType without allocating pixels, so large images are
		// cheap to inspect.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (StringUtils.isNotBlank(options.outMimeType)) {
			MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
			String extension = mimeTypeMap.getExtensionFromMimeType(options.outMimeType);
			if (StringUtils.isNotBlank(extension)) {
				File f2 = new File(file.getParent(), file.getName() + '.' + extension);
				if (file.renameTo(f2)) return f2;
			}
		}
		return file;
	}

	public static Uri resolveContentUri(@NonNull Uri uri, @NonNull Context context) {
		// Non-content URIs, such as file URIs, come back unchanged.
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return uri;
		}
		Cursor cursor = null;
		try {
			Uri parsed = null;
			String filePath = null;
			String selection = null;
			String[] selectionArgs = null;
			// Document URIs from the external-storage, downloads and media providers get
			// provider-specific handling. For a photos-provider authority the last path segment is
			// taken as the path. Any other content URI is queried directly for its "_data" column.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
				if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
					String docId = DocumentsContract.getDocumentId(uri);
					// A document id such as "primary:DCIM/a.jpg" gives type "primary" and the path
					// <external storage>/DCIM/a.jpg. Other volume types leave both parsed and
					// filePath null, so the original URI is queried later.
					String[] split = docId.split(":");
					String type = split[0];
					if ("primary".equalsIgnoreCase(type)) {
						filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
					}
				} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
					String id = DocumentsContract.getDocumentId(uri);
					// The document id is parsed as a long; a non-numeric id throws
					// NumberFormatException, an IllegalArgumentException, so the catch below
					// returns the original URI.
					parsed = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
				} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
					String docId = DocumentsContract.getDocumentId(uri);
					String[] split = docId.split(":");
					String type = split[0];
					// An id such as "image:42" selects _id = 42 in the images table. An unknown
					// type leaves parsed null, so the original URI is queried with this same
					// selection still applied.
					selectionArgs = new String[]{ split[1] };
					selection = "_id=?";
					if ("image".equals(type)) {
						parsed = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else if ("video".equals(type)) {
						parsed = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					} else if ("audio".equals(type)) {
						parsed = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					}
				}
			} else if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
				filePath = uri.getLastPathSegment();
			}
			// When no provider-specific rule produced anything, the original URI is queried for
			// its "_data" column.
			if (parsed == null && filePath == null) parsed = uri;
			if (parsed != null) {
				String column = "_data";
				cursor = context.getContentResolver().query(parsed, new String[]{ column }, selection, selectionArgs, null);
				// getColumnIndexOrThrow throws IllegalArgumentException when the provider lacks
				// "_data"; that exception is caught below and the original URI is returned.
				int columnIndex = cursor == null ? -1 : cursor.getColumnIndexOrThrow(column);
				if (cursor != null && cursor.moveToFirst()) {
					filePath = cursor.getString(columnIndex);
				}
			}
			// The file URI is returned only when a non-blank path was found and that file exists;
			// otherwise the caller gets the original content URI.
			return !StringUtils.isNotBlank(filePath) || !new File(filePath).exists() ? uri : Uri.fromFile(new File(filePath));

		} catch (IllegalArgumentException e) {
			log.error(e);
			return uri;

		} finally {
			LangUtils.closeQuietly(cursor);
		}
	}

	public static void setGrayscaleAlpha(ImageView imageView, float alpha) {
		ColorMatrix colorMatrix = new ColorMatrix();
		// Saturation 0 removes all colour. The filter replaces any existing colour filter, and the
		// alpha is set on the whole view.
		colorMatrix.setSaturation(0);
		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
		imageView.setColorFilter(filter);
		imageView.setAlpha(alpha);
	}

	public static boolean canHandleIntent(Intent intent) {
		PackageManager pm = AppContext.application.getPackageManager();
		// From API 23, MATCH_ALL turns off default result filtering so more activities can match;
		// older versions pass 0.
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, Build.VERSION.SDK_INT < 23 ? 0 : PackageManager.MATCH_ALL);
		return infos != null && !infos.isEmpty();
	}

	public static EnhancedActivity getActivityOf(View view) {
		// The view must not be null; findActivityOfView is the null-tolerant variant.
		return findActivity(view.getContext());
	}

	@Nullable
	public static EnhancedActivity findActivity(Context context) {
		// Unwraps ContextWrapper layers until an EnhancedActivity appears. The first context that
		// is not a wrapper, such as an application's base context, ends the walk with null.
		while (!(context instanceof EnhancedActivity)) {
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				return null;
			}
		}
		return (EnhancedActivity)context;
	}

	@Nullable
	public static EnhancedActivity findActivityOfView(@Nullable View view) {
		return view == null ? null : findActivity(view.getContext());
	}

	@Nullable
	public static Activity findBaseActivity(@Nullable View view) {
		if (view == null) return null;
		Context context = view.getContext();
		// Same walk as findActivity. A plain Activity that is not an EnhancedActivity is unwrapped
		// past, so it ends in null too.
		while (!(context instanceof EnhancedActivity)) {
			if (context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			} else {
				return null;
			}
		}
		return (Activity)context;
	}

	public static <T> T getViewTag(View view, int tagKey) {
		//noinspection unchecked
		return (T)view.getTag(tagKey);
	}

	/**
	 * Walks the tree depth-first, parent before children, adding each view with a non-null tag
	 * under tagKey. Entries already in the map are kept, so repeated calls accumulate.
	 */
	public static <T> void copyTagsRecursive(Map<View, T> to, View parent, int tagKey) {
		T tag = getViewTag(parent, tagKey);
		if (tag != null) to.put(parent, tag);
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			for (int i = 0; i < group.getChildCount(); i++) {
				copyTagsRecursive(to, group.getChildAt(i), tagKey);
			}
		}
	}

	public static View findChildByTag(ViewGroup viewGroup, int tagKey, Object targetTag) {
		if (viewGroup == null) return null;
		// Searches only direct children, not deeper descendants, and returns the first child whose
		// tag matches under LangUtils.isEqual.
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			if (LangUtils.isEqual(child.getTag(tagKey), targetTag)) return child;
		}
		return null;
	}

	@SafeVarargs
	@Nullable
	public static View findChildOfType(View containerView, Class<? extends View>... targetTypes) {
		// The container is tested first, then its descendants depth-first, so the shallowest,
		// leftmost match wins. An empty type list always yields null.
		for (Class<? extends View> targetType : targetTypes) {
			if (targetType.isInstance(containerView)) return containerView;
		}
		if (!(containerView instanceof ViewGroup)) return null;
		final ViewGroup containerGroup = (ViewGroup) containerView;
		for (int i=0; i<containerGroup.getChildCount(); i++) {
			final View child = containerGroup.getChildAt(i);
			final View found = findChildOfType(child, targetTypes);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Always returns a new list. It holds the container and all matching descendants in pre-order,
	 * and is empty when nothing matches.
	 */
	public static <T extends View> List<T> findAllChildrenOfType(View containerView, Class<T> targetType) {
		List<T> list = new ArrayList<>();
		if (targetType.isInstance(containerView)) {
			list.add((T) containerView);
		}
		if (containerView instanceof ViewGroup) {
			final ViewGroup containerGroup = (ViewGroup) containerView;
			for (int i=0; i<containerGroup.getChildCount(); i++) {
				final View child = containerGroup.getChildAt(i);
				final List<T> found = findAllChildrenOfType(child, targetType);
				list.addAll(found);
			}
		}
		return list;
	}

	/**
	 * Filled by postWithDelay and drained one task per idle pass by the idle handler installed in
	 * the static block.
	 */
	private static final Queue<Runnable> pendingRunnables = new LinkedList<Runnable>();

	public static void postWithDefaultDelay(Runnable r) {
		// Two seconds is the upper bound; the task runs earlier if the main thread goes idle
		// first.
		postWithDelay(r, 2000);
	}

	/**
	 * Wraps the task so it runs once, whichever path fires first: the idle queue or the delayed
	 * post. The NO_OP post wakes the main looper so its queue becomes idle again and the idle
	 * handler gets a turn. For example, with millis 2000 and a main thread idle after 100 ms, the
	 * task runs at about 100 ms; if the main thread stays busy, it runs at 2000 ms.
	 */
	public static void postWithDelay(Runnable toRun, int millis) {
		if (toRun != null) {
			Runnable once = new OnceRunnable(toRun);
			pendingRunnables.add(once);
			mainHandler.post(LangUtils.NO_OP);
			mainHandler.postDelayed(once, millis);
		}
	}

	/**
	 * Waits the given delay and then hands the task to postWithDefaultDelay. The task therefore
	 * runs no sooner than delay and no later than delay + 2000 ms.
	 */
	static void postWithLongDelay(final Runnable r, final long delay) {
		if (r != null) {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					postWithDefaultDelay(r);
				}
			}, delay);
		}
	}

	// Safe wrapper to ensure only one execution of a delayed action
	private static class OnceRunnable implements Runnable {
		final Runnable runnable;
		/**
		 * Set before running, so a task that throws is not retried by the other path. Both paths
		 * run on the main thread, so the flag is never raced.
		 */
		boolean ran;

		OnceRunnable(@Nonnull Runnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public void run() {
			if (!ran) {
				ran = true;
				runnable.run();
			}
		}
	}

	/**
	 * Creates the per-view concurrent map on first use and stores it as a tag under
	 * Android.rootLayoutId; later calls return that same map.
	 */
	@SuppressWarnings({ "NullableProblems", "unchecked" })
	@Nonnull
	static ConcurrentMap<Object, Object> getOrCreateTagMap(@Nonnull View view) {
		ConcurrentMap<Object, Object> map = (ConcurrentMap<Object, Object>)view.getTag(Android.rootLayoutId);
		if (map == null) {
			map = new ConcurrentHashMap<>();
			view.setTag(Android.rootLayoutId, map);
		}
		return map;
	}

	public static <T> T getTagObject(@Nonnull View view) {
		//noinspection unchecked
		return (T)view.getTag(Android.contentViewId);
	}

	public static void setTagObject(@Nonnull View view, Object obj) {
		view.setTag(Android.contentViewId, obj);
	}

	public static boolean isPackageInstalled(String packageName) {
		// Relies on a launch intent, so an installed package without a launcher activity reports
		// false; a blank name gives false without a lookup.
		return StringUtils.isNotBlank(packageName) && AppContext.application.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	public static boolean isDeviceSecure() {
		KeyguardManager km = (KeyguardManager)AppContext.application.getSystemService(Context.KEYGUARD_SERVICE);
		// True when the lock screen requires a PIN, pattern or password.
		return km.isKeyguardSecure();
	}

	/**
	 * Async.
	 */
	public static void clearCookies() {
		clearCookiesThen(null);
	}

	/**
	 * Async.
	 * @param done Posted to the main thread afterwards; may be null.
	 */
	public static void clearCookiesThen(@Nullable Runnable done) {
		clearCookiesInternal(done, false);
	}

	/**
	 * Blocks until the cookies are removed and flushed.
	 */
	public static void clearCookiesBlocking() {
		clearCookiesInternal(null, true);
	}

	/**
	 * There are three paths. From Lollipop, the non-blocking path removes cookies asynchronously,
	 * and its callback schedules a background flush and posts done. The blocking path removes
	 * cookies on a helper thread, waits for it, flushes synchronously and posts done. Before
	 * Lollipop removal is synchronous, and done is posted directly when blocking or after 50 ms
	 * otherwise.
	 */
	private static void clearCookiesInternal(final Runnable done, boolean isWait) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (isWait) {
				Thread thread = priorityThreadFactory.newThread(new Runnable() {
					@Override
					public void run() {
						// removeAllCookies delivers its callback on the calling thread's Looper,
						// so the helper thread needs its own Looper. loop() blocks until the
						// callback quits it, which ends the thread.
						Looper.prepare();
						CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
							@Override
							public void onReceiveValue(Boolean value) {
								Looper.myLooper().quit();
							}
						});
						Looper.loop();
					}
				});
				thread.start();
				// The caller waits for the helper thread, so cookies are fully removed before the
				// flush and the vacuum.
				LangUtils.join(thread);
				flushCookies(true);
				postToMainThread(done);
			} else {
				CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) {
						flushCookies(false);
						postToMainThread(done);
					}
				});
			}
		} else {
			//noinspection deprecation
			CookieManager.getInstance().removeAllCookie();
			flushCookies(isWait);
			if (isWait) {
				postToMainThread(done);
			} else {
				mainHandler.postDelayed(done, 50);
			}
		}
	}

	/**
	 * The non-waiting call re-enters itself with true on an Executor from Android.injector and
	 * returns at once. The waiting call flushes, then compacts each cookie database under the data
	 * directory. A failure on one file is logged at debug level and the next file is still
	 * processed.
	 */
	private static void flushCookies(boolean isWait) {
		if (!isWait) {
			Android.injector.getInstance(Executor.class).execute(new Runnable() {
				@Override
				public void run() {
					flushCookies(true);
				}
			});
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager.getInstance().flush();
		} else {
			//noinspection deprecation
			CookieSyncManager.getInstance().sync();
			// A fixed 500 ms pause follows the legacy sync before the database files are touched.
			LangUtils.sleep(500L);
		}
		for (String fileName : cookieFilePaths) {
			try {
				String databasePath = Android.dataDirectory + '/' + fileName;
				vacuumDatabase(databasePath);
			} catch (Throwable t) {
				log.debug(t);
			}
		}
	}

	/**
	 * Relative to Android.dataDirectory; a path that is not an existing regular file is skipped by
	 * vacuumDatabase.
	 */
	private static final String[] cookieFilePaths = {"app_webview/Cookies", "databases/webviewCookiesChromium.connection"};

	/**
	 * Switches the database's journal mode to DELETE, then runs VACUUM, which rebuilds the file
	 * and drops freed pages, so deleted rows do not linger on disk.
	 */
	private static void vacuumDatabase(String databasePath) {
		if (!new File(databasePath).isFile()) return;
		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		try {
			Cursor cursor = database.rawQuery("PRAGMA journal_mode = DELETE", null);
			cursor.moveToNext();
			cursor.close();
			database.execSQL("vacuum");
		} finally {
			database.close();
		}
	}

	public static void setCompoundDrawablesTint(TextView icon, @ColorInt int color) {
		// The array holds left, top, right and bottom, in that order, which is the order
		// setCompoundDrawables takes; empty slots stay null.
		Drawable[] oldDrawables = icon.getCompoundDrawables();
		Drawable[] newDrawables = new Drawable[oldDrawables.length];
		for (int i = 0; i < oldDrawables.length; i++) {
			newDrawables[i] = oldDrawables[i] == null ? null : tintDrawable(oldDrawables[i], color);
		}
		icon.setCompoundDrawables(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
	}

	private static Drawable tintDrawable(@Nonnull Drawable drawable, @ColorInt int tintColor) {
		// mutate() gives the wrapped drawable its own state, so the tint does not spread to other
		// users of the same resource.
		drawable = DrawableCompat.wrap(drawable).mutate();
		DrawableCompat.setTint(drawable, tintColor);
		// SRC_IN keeps each pixel's alpha but replaces its colour, so the icon's shape is filled
		// with the solid tint colour.
		DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
		return drawable;
	}

	public static void tintProgressBar(@Nonnull ProgressBar progressBar, @ColorInt int tintColor) {
		// Acts only below Lollipop; on later versions the progress bar is left untouched.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			Drawable progressDrawable = tintDrawable(progressBar.getIndeterminateDrawable(), tintColor);
			progressBar.setIndeterminateDrawable(progressDrawable);
		}
	}

	// Looks for common signs of a rooted device: build tags, su binaries, system properties and superuser apps
	public static boolean isRooted() {
		// Checks run in order and the first positive result returns true. A check that fails to
		// run is logged as a warning, and the next check still runs.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
		// Includes su locations under external storage as well as the usual system and data paths.
		String[] suPaths = {"/sbin/su", "/system/bin/su", "/system/sbin/su", "/system/xbin/su",
			"/data/local/su", "/data/local/bin/su", "/data/local/sbin/su", "/data/local/xbin/su",
			"/system/bin/failsafe/su", "/system/sbin/failsafe/su", "/system/xbin/failsafe/su", externalStoragePath + "/bin/su",
			externalStoragePath + "/sbin/su", externalStoragePath + "/xbin/su"};
		for (String suPath : suPaths) {
			if (new File(suPath).exists()) return true;
		}
		try {
			String pathVariable = System.getenv("PATH");
			if (pathVariable != null) {
				// Looks for an su file in every directory listed in PATH.
				for (String directory : pathVariable.split(File.pathSeparator)) {
					if (new File(directory, "su").exists()) return true;
				}
			}
		} catch (Throwable t) {
			log.warn("Failed to get PATH", t);
		}
		try {
			Properties properties = new Properties();
			// Values from the second file override keys from the first. If the first file cannot
			// be read, the second is never loaded and this check is skipped.
			properties.load(new FileInputStream("/default.prop"));
			properties.load(new FileInputStream("/system/build.prop"));
			// Missing keys default to the values that mean "not rooted", so only explicit
			// ro.secure=0, or debuggable together with adb root, count.
			if ("0".equals(properties.getProperty("ro.secure", "1"))) return true;
			if ("1".equals(properties.getProperty("ro.debuggable", "0"))
				&& "1".equals(properties.getProperty("service.adb.root", "0"))) return true;
		} catch (Throwable t) {
			log.warn("Failed to read *.prop files", t);
		}
		BufferedReader reader = null;
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(new String[]{"which", "su"});
			reader = new BufferedReader(new InputStreamReader(process.getInputStream(), Charset.defaultCharset()));
			// When which prints nothing, readLine returns null and the resulting exception is
			// caught and logged below, so the method moves on.
			if (reader.readLine().endsWith("/su")) return true;
		} catch (Throwable t) {
			log.warn("Failed to execute \"which su\"", t);
		} finally {
			LangUtils.closeQuietly(reader);
			if (process != null) {
				try {
					process.destroy();
				} catch (Throwable ignored) {
				}
			}
		}
		// Each package is looked up with "pm path"; any output byte means it is installed.
		String[] suPackages = {"eu.chainfire.supersu", "com.kingouser.com", "com.koushikdutta.superuser",
			"com.noshufou.android.su"};
		for (String suPackage : suPackages) {
			String command = "pm path " + suPackage;
			try {
				process = Runtime.getRuntime().exec(command);
				if (process.getInputStream().read() != -1) return true;
			} catch (Throwable t) {
				log.warn("Failed to execute \"" + command + "\"", t);
			} finally {
				if (process != null) {
					try {
						process.destroy();
					} catch (Throwable ignored) {
					}
				}
			}
		}
		return false;
	}

	private static final Pattern linkOpenTagPattern = Pattern.compile("<a[^>]*>");
	private static final Pattern linkCloseTagPattern = Pattern.compile("</a>", Pattern.LITERAL);

	public static String stripHtmlTags(CharSequence htmlText) {
		// Only anchor tags are removed and their inner text is kept; for example, "<a
		// href='x'>Docs</a> <b>!</b>" becomes "Docs <b>!</b>".
		String text = linkOpenTagPattern.matcher(htmlText).replaceAll("");
		text = linkCloseTagPattern.matcher(text).replaceAll("");
		return text;
	}

	public static void measureTextLayout(TextView textView) {
		Layout layout = textView.getLayout();
		// A TextView that already has a Layout is left alone; otherwise it is measured with the
		// screen size as an AT_MOST bound so that a Layout gets built.
		if (layout != null) return;
		int width = textView.getResources().getDisplayMetrics().widthPixels;
		int height = textView.getResources().getDisplayMetrics().heightPixels;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		textView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	public static View getParentView(View view) {
		if (view == null) {
			return null;
		}
		ViewParent parent = view.getParent();
		// The root view's parent is not a View, so for the root this returns null.
		return parent instanceof View ? (View)parent : null;
	}

	public static View getLastChild(@Nonnull ViewGroup viewGroup) {
		// An empty group yields getChildAt(-1), which returns null instead of throwing.
		return viewGroup.getChildAt(viewGroup.getChildCount() - 1);
	}

	public static List<View> getChildViews(@Nonnull ViewGroup viewGroup) {
		return new ViewGroupList(viewGroup);
	}

	public static void setLinkClickListener(@Nullable TextView textView, @Nullable final Consumer<URLSpan> listener) {
		setLinkClickListenerUnderlined(textView, listener, true);
	}

	/**
	 * Replaces each URLSpan with one that reports clicks to the listener instead of running the
	 * default action, keeping the span's range and flags and applying the chosen underline.
	 * Nothing changes, not even the movement method, when either argument is null. The rebuilt
	 * spannable is set back so the TextView shows the new spans.
	 */
	public static void setLinkClickListenerUnderlined(@Nullable TextView textView, @Nullable final Consumer<URLSpan> listener, final boolean isUnderlined) {
		if (textView == null || listener == null) return;
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		Spannable spannable = SpannableString.valueOf(textView.getText());
		URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
		for (URLSpan span : urlSpans) {
			URLSpan span2 = new URLSpan(span.getURL()) {
				@Override
				public void onClick(View view) {
					// The listener receives the replacement span; getURL() still returns the
					// original URL.
					listener.accept(this);
				}
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(isUnderlined);
				}
			};
			spannable.setSpan(span2, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
			spannable.removeSpan(span);
		}
		textView.setText(spannable);
	}

	@Nullable
	public static URLSpan getFirstUrlSpan(CharSequence cs) {
		// Plain strings without spans give null; otherwise the first span in getSpans order is
		// returned.
		if (!(cs instanceof Spanned)) return null;
		URLSpan[] urlSpans = ((Spanned)cs).getSpans(0, cs.length(), URLSpan.class);
		return urlSpans.length == 0 ? null : urlSpans[0];
	}

	public static void setTextWithLinks(TextView textView, CharSequence spanned) {
		textView.setText(spanned);
		// Keeps the movement method in step with the text. A LinkMovementMethod is removed when
		// the text has no links, and one is added only when no movement method is set, so a custom
		// one is never replaced.
		if (getFirstUrlSpan(spanned) == null) {
			if (textView.getMovementMethod() instanceof LinkMovementMethod) {
				textView.setMovementMethod(null);
			}
		} else if (textView.getMovementMethod() == null) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	public static void showToast(CharSequence text) {
		// Uses the application context, so a toast can be shown with no activity available.
		Toast.makeText(AppContext.application, text, Toast.LENGTH_LONG).show();
	}

	public static void showToastResource(@StringRes int resourceId) {
		Toast.makeText(AppContext.application, resourceId, Toast.LENGTH_LONG).show();
	}

	public static Rect getRectRelativeTo(ViewGroup parent, View child) {
		Rect bounds = new Rect();
		// Starts from the child's drawing rectangle in its own coordinates and converts it to the
		// parent's; the child must be a descendant of parent.
		child.getDrawingRect(bounds);
		parent.offsetDescendantRectToMyCoords(child, bounds);
		return bounds;
	}

	public static Spanned fromHtml(@Nullable String html) {
		// Null passes through as null; the single-argument Html.fromHtml is used.
		return (html == null) ? null : Html.fromHtml(html);
	}

	/**
	 * Exact classes that putExtra2 and putBundleExtra store as Serializable; a class is matched by
	 * equality, not assignability.
	 */
	private static final Set<Class<? extends Serializable>> serializableTypes;

	static {
		// Installs the idle handler on the main thread and waits for that to finish, so class
		// loading off the main thread blocks until the main thread runs this step.
		runOnMainThreadAndWait(new Runnable() {
			@Override
			public void run() {
				// Looper.myQueue() returns the main queue here because this runnable runs on the
				// main thread.
				Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
					@Override
					public boolean queueIdle() {
						// Runs at most one pending task per idle pass. If more remain, the NO_OP
						// post gives the queue work, and once that is handled it goes idle again.
						// Three queued tasks thus run over three idle passes, interleaved with
						// other main-thread work.
						if (!pendingRunnables.isEmpty()) {
							pendingRunnables.remove().run();
							if (!pendingRunnables.isEmpty()) {
								mainHandler.post(LangUtils.NO_OP);
							}
						}
						// Returning true keeps the handler installed for the life of the process.
						return true;
					}
				});
			}
		});
		//noinspection unchecked
		serializableTypes = ImmutableSet.of(Boolean.class, Character.class, String.class, Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);
	}

	public static Intent createUrlIntent(String url) {
		return createViewIntent(Uri.parse(url));
	}

	public static Intent createViewIntent(Uri uri) {
		// Tags the intent with this app's package name so isFromOwnApp can later recognise it.
		return new Intent(Intent.ACTION_VIEW, uri)
			.putExtra(sourcePackageExtraKey, AppContext.packageName);

	}

	public static boolean isFromOwnApp(Intent intent) {
		// True only when the extra equals the package name exactly; a null intent or a missing
		// extra gives false.
		return intent != null && AppContext.packageName.equals(intent.getStringExtra(sourcePackageExtraKey));
	}

	public static LocationManager getLocationManager() {
		return (LocationManager) AppContext.application.getSystemService(Context.LOCATION_SERVICE);
	}

	public static int getMemoryClassMb() {
		ActivityManager am = (ActivityManager)AppContext.application.getSystemService(Context.ACTIVITY_SERVICE);
		// The per-app heap limit in megabytes, or 0 when the service is unavailable.
		return am == null ? 0 : am.getMemoryClass();
	}

	public static void fetchDeviceId(final Consumer<String> idConsumer) {
		// ANDROID_ID comes first; a null or empty value falls back to getDeviceSerial, which may
		// itself return null.
		final String[] id = new String[]{ Settings.Secure.getString(AppContext.application.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID) };
		if (TextUtils.isEmpty(id[0])) {
			id[0] = getDeviceSerial();
		}
		// Delivery is always posted, so the consumer runs later on the main thread even when this
		// is called there, and it may receive null.
		postToMainThread(() -> deliverDeviceId(idConsumer, id));
	}

	private static void deliverDeviceId(Consumer<String> idConsumer, String[] id) {
		idConsumer.accept(id[0]);
	}

	@SuppressLint({"MissingPermission", "HardwareIds"})
	private static String getDeviceSerial() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return Build.SERIAL;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && hasPermission("android.permission.READ_PHONE_STATE")) {
			return Build.getSerial();
		}
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(AppContext.application).getId();

		} catch (Throwable t) {
			// Any failure, including the advertising ID client's refusal to run on the main
			// thread, yields null.
			return null;
		}
	}
}
