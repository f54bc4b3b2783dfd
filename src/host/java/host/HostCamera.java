/*
 * Stands in for the phone camera under Robolectric: one back-facing camera whose JPEG pictures and
 * NV21 preview frames are both drawn from the same synthetic check scene. takePicture and
 * setPreviewCallback deliver their data within the call, but autoFocus reports success through the
 * main looper, so a test must idle that looper to see it. A static counter shared by all cameras
 * numbers the scene; each JPEG bumps it before drawing, and preview frames reuse its current
 * value.
 */
package host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * The phone's back camera: one camera facing back, whose pictures are JPEGs of a check lying on a dark table (each
 * picture numbered, so no two are alike), and whose preview frames are the same scene in NV21. Robolectric's own
 * camera hands out empty pictures.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 960;
    private static int pictures;
    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        return 1;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Reported for every cameraId: a sensor mounted at 90 degrees, which apps use to rotate
        // preview and pictures.
        info.orientation = 90;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (raw != null) {
            raw.onPictureTaken(null, null);
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture(), camera);
        }
    }

    /** Focuses at once, and says so on the main thread as a camera does. */
    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        // super.autoFocus keeps the callback in the shadow; the posted task fires it with success
        // only when the main looper runs, never inside this call.
        new Handler(Looper.getMainLooper()).post(() -> invokeAutoFocusCallback(true, camera));
    }

    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        if (callback != null) {
            // One frame is delivered at once, numbered like the last picture taken, so before any
            // picture it shows No. 0.
            invokePreviewCallback(nv21(scene(pictures)));
        }
    }

    /** A new picture of the check, as the camera's JPEG. */
    public static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Pre-increment: the first picture shows No. 1, the second No. 2.
            ImageIO.write(scene(++pictures), "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static BufferedImage scene(int number) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(40, 32, 28));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(236, 240, 232));
        // The check covers x 128 to 1152 and y 240 to 720 of the 1280 by 960 image.
        g.fillRect(WIDTH / 10, HEIGHT / 4, WIDTH * 8 / 10, HEIGHT / 2);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 36));
        g.drawString("PAY TO THE ORDER OF  ............  No. " + number, WIDTH / 10 + 40, HEIGHT / 4 + 120);
        g.drawLine(WIDTH / 10 + 40, HEIGHT * 3 / 4 - 60, WIDTH * 9 / 10 - 40, HEIGHT * 3 / 4 - 60);
        g.dispose();
        return image;
    }

    private static byte[] nv21(BufferedImage image) {
        // 1280 * 960 = 1,228,800 luma bytes, then 614,400 chroma bytes, 1,843,200 in all.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                int rgb = image.getRGB(x, y);
                // Brightness as a weighted sum out of 1000: the check (236, 240, 232) gives 237892
                // / 1000 = 237, the table (40, 32, 28) gives 33; values above 127 wrap to negative
                // bytes but keep their unsigned bits.
                frame[y * WIDTH + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
        // Every chroma byte is 128, so the frame carries no color, only brightness.
        java.util.Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }
}
