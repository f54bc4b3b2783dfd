// Stand-in for the native TIFF decoder (JNI, not served) for local runs: reads TIFF with the JDK's image I/O.
package com.tiffdecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TiffDecoder {
    /** The open image of each thread: the app's image loader decodes on several threads at once. */
    private static final ThreadLocal<BufferedImage> open = new ThreadLocal<>();

    public static int nativeTiffOpen(String path) {
        try {
            open.set(ImageIO.read(new File(path)));
        } catch (IOException e) {
            open.remove();
        }
        return open.get() == null ? -1 : 0;
    }

    public static int[] nativeTiffGetBytes() {
        BufferedImage image = open.get();
        if (image == null) {
            return new int[0];
        }
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    public static int nativeTiffGetWidth() {
        return open.get() == null ? 0 : open.get().getWidth();
    }

    public static int nativeTiffGetHeight() {
        return open.get() == null ? 0 : open.get().getHeight();
    }

    public static void nativeTiffClose() {
        open.remove();
    }
}
