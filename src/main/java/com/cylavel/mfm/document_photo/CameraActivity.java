/*
 * Document-photo screen that lays out a preview, a shutter button, a label showing the header and
 * a grid overlay. On a fixed-focus camera the shutter shoots at once; otherwise it focuses first
 * and then shoots. Either way the JPEG goes to a PictureSaver, which writes imageFile and finishes
 * the activity with it. Tapping the preview sets a focus area at that point and autofocuses, but
 * only after the first focus following preview start has finished. The camera is opened on resume
 * and released on pause through the preview.
 */
package com.cylavel.mfm.document_photo;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.CameraUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class CameraActivity extends AbstractCameraActivity {
    /**
     * This delay, in milliseconds, comes before the first autofocus after preview start and
     * between focus retries.
     */
    static final long FOCUS_DELAY_MS = 400;
    /**
     * This is the largest movement in pixels between down and up for which a touch still counts as
     * a tap.
     */
    private int touchSlop;
    private Point touchDownPoint;
    /**
     * The flag is cleared while a tap-triggered focus runs, so further taps are ignored until its
     * result arrives.
     */
    private boolean tapToFocusEnabled;
    DocumentCameraPreview preview;

    public static final Camera.ShutterCallback SHUTTER_CALLBACK = new Camera.ShutterCallback() {
        @Override public void onShutter() {}
    };

    public CameraActivity(){
        super(UiRegions.cameraRegion2);
    }

    @InjectView(R.id.checkSideLabel) private TextView checkSideLabel;
    @InjectView(R.id.cameraWindow) private ViewGroup cameraWindow;
    @InjectView(R.id.buttonClick) private View buttonClick;

    /**
     * goBack builds the whole UI and runs from updateStateOwner after the extras are checked, so
     * header and imageFile are already set.
     */
    @Override protected void goBack() {
        setContentView(R.layout.camera_activity);

        preview = new DocumentCameraPreview(this);
        // Index 0 places the preview beneath the container's other children.
        findViewGroup(R.id.preview).addView(preview, 0);

        ViewListeners.setOnClickListener(buttonClick, new Runnable() {
            // One saver and writer serve every shot from this button, and each shot writes to the
            // same imageFile.
            PictureSaver pictureCallback = new PictureSaver(CameraActivity.this, new JpegImageWriter(imageFile));
            // Set while a shot or a focus-then-shoot sequence runs, so repeated clicks do not queue
            // more pictures. Cleared one default delay after the shot or the focus result.
            boolean pending;
            @Override
            public void run() {
                // Clicks are ignored while no camera is held, that is, before resume or after
                // pause.
                if(preview.camera != null) {
                    if (!pending){
                        String focusMode = preview.camera.getParameters().getFocusMode();
                        // Fixed-focus cameras cannot autofocus, so the picture is taken at once.
                        if (Camera.Parameters.FOCUS_MODE_FIXED.equals(focusMode)) {
                            pending = true;
                            preview.camera.takePicture(SHUTTER_CALLBACK, null, pictureCallback);
                            ViewUtils.postWithDefaultDelay(new Runnable() {
                                @Override
                                public void run() {
                                    pending = false;
                                }
                            });
                        } else {
                            //focus first, then take the picture
                            pending = true;
                            // Focus starts one second after the click and runs through
                            // FocusCallback, which retries failed attempts up to three times.
                            ViewUtils.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CameraUtils.autoFocusSafely(preview.camera, preview.new FocusCallback() {
                                        @Override
                                        protected void onFocusResult(boolean success, Camera camera) {
                                            // The picture is taken whether focus succeeded or not,
                                            // but only if the camera that focused is still the
                                            // preview's current one, because a pause releases the
                                            // old instance; pending is cleared in both cases.
                                            if (preview.camera == camera)
                                                camera.takePicture(SHUTTER_CALLBACK, null, pictureCallback);
                                            ViewUtils.postWithDefaultDelay(new Runnable() {
                                                @Override
                                                public void run() {
                                                    pending = false;
                                                }
                                            });
                                        }
                                    });
                                }
                            }, 1000L);
                        }
                    }
                }
            }
        });

        touchDownPoint = new Point(0, 0);
        tapToFocusEnabled = true;
        touchSlop = ViewConfiguration.get(preview.getContext()).getScaledPagingTouchSlop();
        preview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent m) {
                // Touches are consumed but ignored until the startup focus has set previewReady,
                // while a tap focus is running, or while no camera is held.
                if (tapToFocusEnabled && preview.previewReady && preview.camera != null) {
                    switch(m.getAction() & MotionEvent.ACTION_MASK){
                        case MotionEvent.ACTION_DOWN:
                            touchDownPoint.x = (int)m.getX();
                            touchDownPoint.y = (int)m.getY();
                            break;
                        // Cancel resets the down point to the origin, so a later up arriving
                        // without a down is compared against (0,0).
                        case MotionEvent.ACTION_CANCEL:
                            touchDownPoint.x=0;
                            touchDownPoint.y=0;
                            break;
                        case MotionEvent.ACTION_UP:
                            // A tap needs both axes within the slop. With a slop of 24 and a down
                            // at (100,200), an up at (110,190) gives 10 and 10 and counts as a
                            // tap, while an up at (130,200) gives 30 and is ignored.
                            if (Math.abs(touchDownPoint.x-(int)m.getX()) <= touchSlop &&
                                    Math.abs(touchDownPoint.y-(int)m.getY()) <= touchSlop) {
                                tapToFocusEnabled = false;

                                Camera.Parameters params = preview.camera.getParameters();
                                // Only cameras that support focus areas receive the tap point,
                                // computed from the preview size and the touch coordinates; other
                                // cameras still autofocus with their own areas.
                                if(params.getMaxNumFocusAreas() > 0){
                                    Camera.Size previewSize = params.getPreviewSize();
                                    CameraUtils.setFocusArea(params, CameraUtils.calculateFocusRect(previewSize.width, previewSize.height, (int)m.getX(), (int)m.getY()));
                                    preview.camera.setParameters(params);
                                }

                                // Taps are re-enabled once focus ends, whether it succeeded or
                                // failed, including after the retries run out.
                                CameraUtils.autoFocusSafely(preview.camera, preview.new FocusCallback(){
                                    @Override protected void onFocusResult(boolean success, Camera camera) {
                                        tapToFocusEnabled = true;
                                    }
                                });
                            }
                            break;
                    }
                }
                // Returning true consumes every event, so the down is tracked for the up that
                // follows.
                return true;
            }
        });

        checkSideLabel.setText(header);
        // The two -1 values are MATCH_PARENT for width and height, so the overlay covers the
        // camera window.
        cameraWindow.addView(new GridOverlayView(), -1, -1);
    }

    /**
     * The preview is reopened on each resume and released on each pause, so the camera is held
     * only while the activity is in the foreground.
     */
    @Override protected void onResumeInternal(){
        preview.openCamera();
    }

    @Override protected void onPauseInternal(){
        preview.stopPreview();
    }

    /**
     * The overlay draws short ticks at the middle of each edge in the border colour, plus a
     * rule-of-thirds grid inset by the preview border width.
     */
    private class GridOverlayView extends View {

        Paint paint = new Paint();

        private GridOverlayView() {
            super(CameraActivity.this);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(ViewUtils.dpToPx(1.0F));
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override protected void onDraw(Canvas canvas) {
            int outterCrossSize      = ViewUtils.dpToPx(4.0F);
            int outterCrossThickness = ViewUtils.dpToPx(4.0F);

            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            float x = getMeasuredWidth()/2f;
            float y = getMeasuredHeight()/2f;

            paint.setColor(Android.getColor(R.color.cameraBorder));
            // Each tick is 4dp long; with a 1080x1440 view, x is 540 and y is 720, so the side
            // ticks sit at y 720 and the top and bottom ticks at x 540.
            canvas.drawLine(0, y, outterCrossSize, y, paint);
            canvas.drawLine(width-outterCrossSize, y, width, y, paint);
            canvas.drawLine(x, 0, x, outterCrossThickness, paint);
            canvas.drawLine(x, height-outterCrossThickness, x, height, paint);

            paint.setColor(Android.getColor(R.color.overlay));
            // Continuing the example, the horizontal thirds fall at 480 and 960 and the vertical
            // ones at 360 and 720, each stopping one border width short of the edges.
            y = height / 3f;
            float border = getResources().getDimension(R.dimen.cameraPreviewBorderWidth);
            canvas.drawLine(border, y, width - border, y, paint);
            y *= 2f;
            canvas.drawLine(border, y, width - border, y, paint);
            x = width / 3f;
            canvas.drawLine(x, border, x, height - border, paint);
            x *= 2f;
            canvas.drawLine(x, border, x, height - border, paint);
        }
    }
}
