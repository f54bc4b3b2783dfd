/*
 * Decodes image files off the main thread and shows them in ImageViews. load records a request
 * holding weak references to the view, its activity state and its tag map, then submits a shared
 * loop to the executor. The loop picks a request whose view is still alive, decodes that file once
 * and hands the bitmap to every pending request for the same file. The bitmap is parked in each
 * view's tag map under a private key. An ImageSetter posted to the activity state then moves it
 * into the view. TIFF files go to a native decoder; other files are downsampled toward the
 * screen's larger side.
 */
package com.cylavel.common.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.google.common.collect.Sets;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.ExecutorWrapper;
import com.cylavel.common.lang.Log2;
import com.tiffdecoder.TiffDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.apache.commons.io.IOUtils;

@Singleton
public class ImageLoader {

    private static final Log2 log = Log2.LogFactory.create();
    /**
     * A private key object, so this class's entry in a view's shared tag map cannot collide with
     * other keys.
     */
    private static final Object TAG_KEY = new Object();

    private final Executor executor;

    @Inject
    private ImageLoader(Executor executor) {
        this.executor = new ExecutorWrapper(executor);
    }

    /**
     * A concurrent set lets load add requests while the loop iterates and removes on the executor.
     * LoadRequest does not override equals, so each load call adds its own entry.
     */
    private final Set<LoadRequest> pending = Sets.newConcurrentHashSet();

    private static class LoadRequest {

        /**
         * Weak references let a discarded view, activity state or tag map be collected while its
         * request waits.
         */
        final Reference<ImageView> view;
        final File file;

        final Reference<ActivityState> activity;
        final Reference<Map<Object, Object>> tags;

        LoadRequest(ImageView view, File file, ActivityState activityState) {
            this.view = new WeakReference<ImageView>(view);
            this.file = file;

            this.activity = new WeakReference<ActivityState>(activityState);
            this.tags = new WeakReference<Map<Object, Object>>(ViewUtils.getOrCreateTagMap(view));

        }
    }

    private final Runnable loadLoop = new Runnable() {

        @Override
        public void run() {

            // Each pass takes the first live request it finds, dropping dead ones along the way.
            // The loop ends when no live request remains.
            for (; ; ) {

                File nextFile = null;

                Iterator<LoadRequest> i = pending.iterator();

                while (i.hasNext()) {

                    LoadRequest request = i.next();

                    if (request.view.get() == null) {
                        i.remove();
                    } else {
                        nextFile = request.file;
                        break;
                    }
                }

                if (nextFile == null)
                    break;

                // decodeAndDeliver removes every request for this file, so the next pass moves on
                // to another file.
                decodeAndDeliver(nextFile);
            }
        }
    };


    public void load(ImageView view, File file) {

        if (view == null || file == null) {
            return;
        }

        EnhancedActivity enhancedActivity = ViewUtils.getActivityOf(view);

        if (enhancedActivity == null) {
            log.debug("Cannot extract EnhancedActivity from ImageView");
            return;
        }

        pending.add(new LoadRequest(view, file, enhancedActivity.getActivityState()));

        // Every call submits the loop again. A run that finds nothing pending exits at once.
        executor.execute(loadLoop);
    }

    private static class ImageSetter implements Runnable {

        final Reference<ImageView> view;

        ImageSetter(Reference<ImageView> view) {
            this.view = view;
        }

        @Override
        public void run() {

            ImageView imageView = view.get();

            if (imageView == null) {
                return;
            }

            Map<Object, Object> tagMap = ViewUtils.getOrCreateTagMap(imageView);

            // remove takes the bitmap out, so it is applied at most once and the tag map stops
            // referencing it.
            Bitmap bitmap = (Bitmap) tagMap.remove(TAG_KEY);

            // The bitmap is dropped unless Android.getActivity() is the same object that
            // ViewUtils.getActivityOf returns for this view.
            if (Android.getActivity() == ViewUtils.getActivityOf(imageView) && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private static Bitmap decodeScaled(File file) throws IOException {

        if (isTiff(file)) {
            return decodeTiff(file);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the image's size into outWidth and outHeight.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        DisplayMetrics metrics = Android.resources.getDisplayMetrics();

        // The target is the larger screen side; on a 1080x1920 screen it is 1920.
        final float desiredSize = Math.max(metrics.widthPixels, metrics.heightPixels);

        options.inJustDecodeBounds = false;

        // RGB_565 stores two bytes per pixel and has no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Example: a 4000x3000 image on that screen gives max(2.08, 1.56), which rounds to 2. An
        // image smaller than half the screen rounds to 0, and BitmapFactory treats values below 1
        // as 1.
        options.inSampleSize = (int) Math.round(
                Math.max(
                        options.outWidth / desiredSize,
                        options.outHeight / desiredSize
                )
        );

        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    private static Bitmap decodeTiff(File file) {
        try {
            // The decoder is driven by static calls on one opened file, so open, read and close
            // must stay in this order. The finally block closes the file even if reading throws.
            TiffDecoder.nativeTiffOpen(file.getPath());

            int[] buffer = TiffDecoder.nativeTiffGetBytes();
            int imageWidth = TiffDecoder.nativeTiffGetWidth();
            int imageHeight = TiffDecoder.nativeTiffGetHeight();

            return Bitmap.createBitmap(buffer, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        } finally {
            TiffDecoder.nativeTiffClose();
        }
    }

    private static boolean isTiff(File file) throws IOException {

        FileInputStream stream = new FileInputStream(file);

        try {

            byte[] buf = new byte[4];

            // A little-endian TIFF header is "II" followed by 42 as a 16-bit little-endian value.
            // Files shorter than four bytes and files starting with "MM" go to BitmapFactory
            // instead.
            return stream.read(buf) == 4 &&
                    buf[0] == 'I'
                    && buf[1] == 'I'
                    && buf[2] == 42
                    && buf[3] == 0;

        } finally {
            IOUtils.closeQuietly(stream);
        }
    }

    private void decodeAndDeliver(File file) {

        Bitmap bitmap = null;

        try {
            // Any failure, including an unreadable file in isTiff, is logged and leaves bitmap
            // null. The matching requests are still removed below, so they are not retried.
            bitmap = decodeScaled(file);
        } catch (Throwable e) {
            log.error("Failed to load bitmap from " + file, e);
        }

        Iterator<LoadRequest> i = pending.iterator();

        while (i.hasNext()) {

            LoadRequest request = i.next();

            if (!request.file.equals(file))
                continue;

            i.remove();

            if (bitmap == null)
                continue;

            ImageView imageView = request.view.get();

            if (imageView == null)
                continue;

            Map<Object, Object> tagMap = request.tags.get();

            // The bitmap is parked under TAG_KEY until the posted ImageSetter picks it up.
            tagMap.put(TAG_KEY, bitmap);

            request.activity.get().post(new ImageSetter(request.view));
        }
    }
}
