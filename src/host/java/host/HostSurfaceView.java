/*
 * Gives SurfaceView a holder whose lockCanvas draws into a fresh bitmap the size of the view, and
 * keeps that bitmap so frame(view) can show what was drawn last.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** The phone's surfaces give a canvas of the view's size, as a phone's do once shown (Robolectric's give none). */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
    /** The last frame drawn on the surface. */
    private Bitmap frame;

    @RealObject
    private SurfaceView view;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas(Rect dirty) {
            // Each lock makes a new bitmap, dropping earlier drawing; sizes are at least 1 because
            // a zero-sized bitmap cannot be created before layout.
            frame = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }
    };

    /** What the app last drew on the view's surface, or null. */
    public static Bitmap frame(SurfaceView view) {
        // The cast holds only while this class is the shadow Robolectric uses for SurfaceView.
        return ((HostSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).frame;
    }

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
