// Stand-in for the native TIFF decoder (JNI, not served) for local runs: reads TIFF with the JDK's image I/O.
package com.tiffdecoder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TiffDecoder {
    private static BufferedImage image;

    public static synchronized int nativeTiffOpen(String path) {
        try {
            image = ImageIO.read(new File(path));
        } catch (IOException e) {
            image = null;
        }
        return image == null ? -1 : 0;
    }

    public static synchronized int[] nativeTiffGetBytes() {
        if (image == null) {
            return new int[0];
        }
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    public static synchronized int nativeTiffGetWidth() {
        return image == null ? 0 : image.getWidth();
    }

    public static synchronized int nativeTiffGetHeight() {
        return image == null ? 0 : image.getHeight();
    }

    public static synchronized void nativeTiffClose() {
        image = null;
    }
}
