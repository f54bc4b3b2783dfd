// Stand-in for the Vertifi image-processing SDK (native, not served) for local runs: finds the check by brightness and makes its black-and-white image in plain Java.
package com.vertifi.imageproc;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The check is taken to be the bright area inside the crop region: pixels brighter than the
 * region's Otsu threshold, bounded by their enclosing rectangle.
 */
public class ImageProcessing {
    /** Failed check: no bright area covering a quarter of the crop region. */
    public static final String CHECK_NOT_FOUND = "CheckNotFound";
    /** Failed check: the crop region's mean brightness is below MIN_MEAN_LUMA. */
    public static final String IMAGE_TOO_DARK = "ImageTooDark";

    private static final int MIN_MEAN_LUMA = 40;
    private static final int MIN_AREA_DIVISOR = 4;

    private boolean destroyed;

    /**
     * @param front which side of the check is captured; both sides are processed alike here
     */
    public ImageProcessing(boolean front) {
    }

    public void onProcessImageDestroy() {
        destroyed = true;
    }

    /**
     * Finds the check in an NV21 frame. corners receives x, y of the top-left, top-right,
     * bottom-right and bottom-left corners in frame pixels, or zeros when nothing is found.
     *
     * @param crop the region searched, in fractions of the frame
     */
    public static void onCropImageYUV(byte[] nv21, Rect frame, RectF crop, int[] corners) {
        Rect area = toPixels(frame.width(), frame.height(), crop);
        int[] luma = new int[area.width() * area.height()];
        for (int y = 0; y < area.height(); y++) {
            for (int x = 0; x < area.width(); x++) {
                // The Y plane comes first in NV21, one byte per pixel.
                luma[y * area.width() + x] = nv21[(area.top + y) * frame.width() + area.left + x] & 0xff;
            }
        }
        Rect found = findBrightArea(luma, area.width(), area.height());
        if (found == null) {
            java.util.Arrays.fill(corners, 0, 8, 0);
            return;
        }
        found.offset(area.left, area.top);
        int[] points = {found.left, found.top, found.right, found.top, found.right, found.bottom, found.left, found.bottom};
        System.arraycopy(points, 0, corners, 0, 8);
    }

    /**
     * Crops the picture to the check found inside crop and thresholds it. failedChecks is empty
     * when the picture is usable.
     */
    public Result processImage(Bitmap picture, RectF crop) {
        if (destroyed) {
            throw new IllegalStateException("Image processing is destroyed");
        }
        Rect area = toPixels(picture.getWidth(), picture.getHeight(), crop);
        int[] pixels = new int[area.width() * area.height()];
        picture.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        int[] luma = new int[pixels.length];
        long sum = 0;
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            luma[i] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            sum += luma[i];
        }

        List<String> failedChecks = new ArrayList<>();
        if (luma.length == 0 || sum / luma.length < MIN_MEAN_LUMA) {
            failedChecks.add(IMAGE_TOO_DARK);
        }
        Rect found = findBrightArea(luma, area.width(), area.height());
        if (found == null) {
            failedChecks.add(CHECK_NOT_FOUND);
        }
        if (!failedChecks.isEmpty()) {
            return new Result(null, null, failedChecks);
        }

        int threshold = otsuThreshold(luma);
        int[] bw = new int[found.width() * found.height()];
        for (int y = 0; y < found.height(); y++) {
            for (int x = 0; x < found.width(); x++) {
                int l = luma[(found.top + y) * area.width() + found.left + x];
                bw[y * found.width() + x] = l > threshold ? Color.WHITE : Color.BLACK;
            }
        }
        Bitmap blackAndWhite = Bitmap.createBitmap(bw, found.width(), found.height(), Bitmap.Config.ARGB_8888);
        Bitmap color = Bitmap.createBitmap(picture, area.left + found.left, area.top + found.top, found.width(), found.height());
        return new Result(color, blackAndWhite, failedChecks);
    }

    private static Rect toPixels(int width, int height, RectF crop) {
        Rect area = new Rect(Math.round(crop.left * width), Math.round(crop.top * height),
                Math.round(crop.right * width), Math.round(crop.bottom * height));
        area.intersect(0, 0, width, height);
        return area;
    }

    /**
     * @return the rectangle enclosing the pixels brighter than the Otsu threshold, relative to
     * the area, or null when it covers less than a quarter of the area
     */
    private static Rect findBrightArea(int[] luma, int width, int height) {
        if (luma.length == 0) {
            return null;
        }
        int threshold = otsuThreshold(luma);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (luma[y * width + x] > threshold) {
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        Rect found = new Rect(left, top, right + 1, bottom + 1);
        return (long) found.width() * found.height() * MIN_AREA_DIVISOR < (long) width * height ? null : found;
    }

    /**
     * The level that best splits the histogram into dark and bright classes.
     */
    private static int otsuThreshold(int[] luma) {
        int[] histogram = new int[256];
        long total = 0;
        for (int l : luma) {
            histogram[l]++;
            total += l;
        }
        long darkCount = 0;
        long darkSum = 0;
        double bestVariance = -1;
        int best = 0;
        for (int t = 0; t < 256; t++) {
            darkCount += histogram[t];
            darkSum += (long) t * histogram[t];
            long brightCount = luma.length - darkCount;
            if (darkCount == 0 || brightCount == 0) {
                continue;
            }
            double darkMean = (double) darkSum / darkCount;
            double brightMean = (double) (total - darkSum) / brightCount;
            double variance = (double) darkCount * brightCount * (darkMean - brightMean) * (darkMean - brightMean);
            if (variance > bestVariance) {
                bestVariance = variance;
                best = t;
            }
        }
        return best;
    }

    public static class Result {
        /** The check cropped from the picture, null when a check failed. */
        public final Bitmap color;
        /** The check in black and white, null when a check failed. */
        public final Bitmap blackAndWhite;
        public final List<String> failedChecks;

        Result(Bitmap color, Bitmap blackAndWhite, List<String> failedChecks) {
            this.color = color;
            this.blackAndWhite = blackAndWhite;
            this.failedChecks = failedChecks;
        }
    }
}
