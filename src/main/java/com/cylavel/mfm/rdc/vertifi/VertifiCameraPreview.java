/*
 * Runs a camera preview for photographing a document, reports detected document corners while
 * previewing, and delivers the final picture. configureParameters picks matching preview and
 * picture sizes and derives a normalized crop rectangle. When NV21 frames are available, it also
 * installs this view as the preview callback, and each frame then goes, one at a time, to a
 * PreviewCropTask whose corners reach the result listener. Capture starts with startFocusAt, which
 * adjusts the focus mode and posts an autofocus request; autoFocusCallback either retries or takes
 * the picture, and pictureCallback hands the image bytes to the PictureSaver. The focusInProgress
 * and pictureInProgress flags stop a second capture from starting while one is under way.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.os.Handler;
import android.widget.Toast;

import com.cylavel.common.android.CameraUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.BackgroundTask;
import com.cylavel.mfm.document_photo.AbstractCameraPreview;
import com.cylavel.mfm.document_photo.CameraActivity;
import com.cylavel.mfm.document_photo.PictureSaver;
import com.cylavel.ofxclmobile.R;
import com.vertifi.imageproc.ImageProcessing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class VertifiCameraPreview extends AbstractCameraPreview implements Camera.PreviewCallback {
    /**
     * Target width-to-height ratio of the crop region; configureParameters divides the cropped
     * width by it to get the crop height.
     */
    private static final float PREVIEW_ASPECT = 2.2f;
    /**
     * chooseSizes never picks a preview size whose width/height ratio exceeds this.
     */
    private static final float MAX_ASPECT = 1.85f;
    /**
     * Largest relative difference between picture and preview aspect ratios, measured against the
     * picture ratio, for a pair to count as matching.
     */
    private static final float ASPECT_TOLERANCE = 0.015f;
    /**
     * Minimum picture widths that configureParameters tries in turn before dropping the width
     * requirement.
     */
    private static final int PREFERRED_PICTURE_WIDTH = 2048;
    private static final int FALLBACK_PICTURE_WIDTH = 1600;
    /**
     * Number of failed autofocus results tolerated before the picture is taken anyway.
     */
    private static final int MAX_REFOCUS_ATTEMPTS = 2;
    private static final Log2 log = Log2.LogFactory.create();

    /**
     * Failed autofocus results since the last startFocusAt; reset there and compared with
     * MAX_REFOCUS_ATTEMPTS.
     */
    private int focusAttempts;
    private boolean pictureInProgress;
    /**
     * True while a PreviewCropTask runs; frames arriving in the meantime are dropped until its
     * onFinally clears this.
     */
    private boolean frameInProgress;
    private boolean focusInProgress;
    /**
     * Set only when the camera supports NV21 preview, and then this view is the preview callback;
     * the capture paths and releaseCamera unregister it before acting.
     */
    private boolean useYuvPreview;
    private Camera.Size previewSize;
    private DocumentCaptureListener resultListener;
    /**
     * Crop region of the preview frame as fractions 0..1 of width and height, built in
     * configureParameters and read by onPreviewStarted and by each new PreviewCropTask.
     */
    RectF cropRect;
    private final PictureSaver photoListener;
    private final PreviewSizeCallback previewSizeCallback;
    private final CropRectCallback cropRectCallback;
    private MediaActionSound shutterSound;

    interface PreviewSizeCallback {
        void onPreviewSizeChanged(Camera.Size size);
    }

    interface CropRectCallback {
        void onCropRectChanged(RectF newCropRect);
    }

    VertifiCameraPreview(final VertifiCameraActivity activity, final PictureSaver outputFileSaver, PreviewSizeCallback previewSizeCallback, CropRectCallback cropRectCallback) {
        super(activity);
        photoListener = outputFileSaver;
        this.previewSizeCallback = previewSizeCallback;
        this.cropRectCallback = cropRectCallback;
        // The focus-complete sound is loaded here so autoFocusCallback only has to play it.
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.FOCUS_COMPLETE);
    }

    public void setResultListener(DocumentCaptureListener listener) {
        resultListener = listener;
    }

    @Override
    protected void releaseCamera() {
        // The callback is removed only when it was installed, and before super releases the
        // camera, so no frame is delivered for a released camera.
        if(useYuvPreview) {
            camera.setPreviewCallback(null);
        }

        useYuvPreview = false;

        super.releaseCamera();
    }

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            try {
                // A result arriving after a picture has started is ignored, so takePicture is not
                // called twice.
                if (pictureInProgress) {
                    return;
                }
                // With MAX_REFOCUS_ATTEMPTS at 2, a first failure raises focusAttempts from 0 to 1
                // and retries, and a second raises it to 2 and retries. The third result takes the
                // picture whether focus succeeded or not.
                if (success || focusAttempts >= MAX_REFOCUS_ATTEMPTS) {
                    if (shutterSound != null) {
                        shutterSound.play(MediaActionSound.FOCUS_COMPLETE);
                    }

                    // Frames stop going to onPreviewFrame before capture, so no new
                    // PreviewCropTask starts while the picture is taken.
                    if (useYuvPreview) {
                        camera.setPreviewCallback(null);
                    }
                    focusInProgress = false;
                    pictureInProgress = true;
                    camera.takePicture(CameraActivity.SHUTTER_CALLBACK, null, pictureCallback);
                } else{
                    log.debug("Attempt to re-focus");
                    ++focusAttempts;
                    // Try again in 0.25 seconds
                    new Handler().postDelayed(() -> retryAutoFocus(), 250);
                }
            } catch (Exception e) {
                log.error(e);
            }
        }

        private void retryAutoFocus() {
            CameraUtils.autoFocusSafely(camera, autoFocusCallback);
        }

    };


    private final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            try {
                // Clearing the flag first lets a later startFocusAt begin; the listener hears of
                // the capture before the bytes go to the saver.
                pictureInProgress = false;
                resultListener.onPictureCaptured();
                photoListener.onPictureTaken(bytes, camera);
            } catch (Exception e) {
                log.error(e);
            }
        }
    };

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are processed only with NV21 preview active and the listener detecting; a frame
        // arriving while the previous task runs is dropped, not queued.
        if (useYuvPreview && data != null && resultListener != null && resultListener.isDetecting()) {
            if(frameInProgress) {
                return;
            }

            frameInProgress = true;
            // Passes the back camera's orientation so the task can mirror the crop region and
            // corners for a 180-degree mount.
            new PreviewCropTask(data, previewSize, cropRect, CameraUtils.getBackCameraInfo().orientation).start();
        }
    }

    @Override
    protected void startPreview() {
        try {
            // Exceptions are logged rather than thrown, so a failed start leaves previewSize and
            // the size callback untouched.
            super.startPreview();

            if (camera != null) {
                previewSize = camera.getParameters().getPreviewSize();
                previewSizeCallback.onPreviewSizeChanged(previewSize);
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before a preview size is known, the view fills the display; afterwards it measures to
        // the preview's pixel size, ignoring the measure specs.
        if (previewSize != null) {
            setMeasuredDimension(previewSize.width, previewSize.height);
        } else {
            setMeasuredDimension(activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight());
        }
    }

    void startFocusAt(Rect touchCenter) {
        try {
            // Ignored while a focus run or capture is under way, so repeated taps start at most
            // one capture.
            if (focusInProgress || pictureInProgress) {
                return;
            }

            focusAttempts = 0;
            int FOCUS_DELAY_MS = 100;

            String[] validModes = {Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO};

            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is cancelled and swapped for auto or macro so an explicit autofocus
            // run can follow; this path waits 1000 ms before requesting it instead of the default
            // 100 ms.
            if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode())) {
                camera.cancelAutoFocus();
                FOCUS_DELAY_MS = 1000;
                String originalMode = findSupportedFocusMode(parameters, validModes);
                if (null != originalMode) {
                    parameters.setFocusMode(originalMode);
                }
            } else if (Camera.Parameters.FOCUS_MODE_FIXED.equals(parameters.getFocusMode()) || Camera.Parameters.FOCUS_MODE_INFINITY.equals(parameters.getFocusMode())) {
                String focusMode = findSupportedFocusMode(parameters, validModes);
                if (null == focusMode) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    focusAreas.add(new Camera.Area(touchCenter, 1000));

                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(focusAreas);
                        camera.setParameters(parameters);
                    }
                    if (useYuvPreview) {
                        camera.setPreviewCallback(null);
                    }
                    pictureInProgress = true;
                    camera.takePicture(null, null, pictureCallback);
                    return;
                } else {
                    parameters.setFocusMode(focusMode);
                }
            }
            // The focus area is applied only on cameras reporting at least one focus area; all
            // parameter changes are then committed in one setParameters call.
            if (parameters.getMaxNumFocusAreas() > 0) {
                CameraUtils.setFocusArea(parameters, touchCenter);
            }
            camera.setParameters(parameters);

            focusInProgress = true;

            final int delay = FOCUS_DELAY_MS;
            // autoFocusCallback continues the sequence, and focusInProgress stays true until it
            // takes the picture.
            new Handler().postDelayed(() -> requestAutoFocus(), delay);
        } catch (Exception e) {
            VertifiCameraPreview.log.error(e);
        }
    }

    private void requestAutoFocus() {
        CameraUtils.autoFocusSafely(camera, autoFocusCallback);
    }

    @Override
    protected void configureParameters() {
        Camera.Parameters parameters = camera.getParameters();
        List<Integer> formats = parameters.getSupportedPreviewFormats();

        // NV21 is the YUV layout handed to ImageProcessing.onCropImageYUV, so frame analysis is
        // enabled only when the camera offers it.
        if (formats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
            useYuvPreview = true;
        }

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // Takes the larger and smaller screen dimensions, so the limits do not depend on the
        // current orientation.
        int maxWidth = Math.max(screenWidth, screenHeight);
        int maxHeight = Math.min(screenWidth, screenHeight);

        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();

        if (previewSizes != null && pictureSizes != null) {
            // Previews are sorted largest first and pictures smallest first, so chooseSizes takes
            // the largest usable preview paired with the smallest adequate picture of matching
            // aspect.
            Collections.sort(previewSizes, (lhs, rhs) -> comparePreviewSizes(lhs, rhs));
            Collections.sort(pictureSizes, (lhs, rhs) -> comparePictureSizes(lhs, rhs));

            if (!chooseSizes(previewSizes, pictureSizes, PREFERRED_PICTURE_WIDTH, maxWidth, maxHeight, parameters)) {
                if (!chooseSizes(previewSizes, pictureSizes, FALLBACK_PICTURE_WIDTH, maxWidth, maxHeight, parameters)) {
                    // If neither width works, the user is warned and a last pass with minimum
                    // width 0 accepts any aspect-matching picture; if that also fails, the camera
                    // keeps its default sizes.
                    Toast.makeText(activity, R.string.vertifiNoValidPhotoConfig, Toast.LENGTH_LONG).show();
                    chooseSizes(previewSizes, pictureSizes, 0, maxWidth, maxHeight, parameters);
                }
            }
        }

        //calculate crop rect for image
        cropRect = new RectF();
        // The default crop keeps 99% of the width, trimming 0.5% from each side.
        cropRect.left = 0.005f;
        cropRect.right = 0.995f;

        Camera.Size actualPreviewSize = parameters.getPreviewSize();
        // A preview wider than the screen is cropped to a centered band of screen width; for
        // example, 2560 wide on a 1920 screen gives left (1 - 0.75) / 2 = 0.125 and right 0.875.
        if(actualPreviewSize.width > maxWidth) {
            cropRect.left = (1f - ((float) maxWidth / actualPreviewSize.width)) / 2.0f;
            cropRect.right = 1 - cropRect.left; // It already holds 'left', so subtract from 1
        }

        // Crop height as a fraction of frame height, making the region PREVIEW_ASPECT times as
        // wide as tall. For a 1920x1080 preview with width fraction 0.99: 1900.8 / 2.2 = 864
        // pixels, and 864 / 1080 = 0.8, so top is 0.1 and bottom 0.9.
        float aspect = ((float)actualPreviewSize.width * (cropRect.right - cropRect.left) / VertifiCameraPreview.PREVIEW_ASPECT) / actualPreviewSize.height;
        cropRect.top = 0.5f - aspect / 2.0f;
        cropRect.bottom = 0.5f + aspect / 2.0f;

        // The picture gets its own vertical bounds from its own size because its aspect may differ
        // from the preview's by up to ASPECT_TOLERANCE; the aspect below is already halved.
        Camera.Size actualPictureSize = parameters.getPictureSize();
        RectF pictureCropRect = new RectF();
        pictureCropRect.left = cropRect.left;
        pictureCropRect.right = cropRect.right;
        aspect = ((float)actualPictureSize.width * (pictureCropRect.right - pictureCropRect.left) / VertifiCameraPreview.PREVIEW_ASPECT) / actualPictureSize.height / 2.0f;
        pictureCropRect.top = 0.5f - aspect;
        pictureCropRect.bottom = 0.5f + aspect;

        cropRectCallback.onCropRectChanged(pictureCropRect);

        // Continuous-picture focus is preferred at startup; startFocusAt later switches away from
        // it for an explicit focus run.
        setContinuousFocus(parameters);

        // Maps crop fractions to the camera area space of -1000 to 1000: 0.005 gives 10 - 1000 =
        // -990, and 0.1 gives -800.
        int focusLeft = (int) (cropRect.left * 2000.0f) - 1000;
        int focusRight = (int) (cropRect.right * 2000.0f) - 1000;
        int focusTop = (int) (cropRect.top * 2000.0f) - 1000;
        int focusBottom = (int) (cropRect.bottom * 2000.0f) - 1000;

        Rect rect = new Rect(focusLeft, focusTop, focusRight, focusBottom);
        List<Camera.Area> areas = new ArrayList<>();
        areas.add(new Camera.Area(rect, 1000));

        // Metering follows the crop region only when the camera supports metering areas.
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(areas);
        }

        CameraUtils.setCameraDisplayOrientation(activity, camera, parameters);

        // Registered last, after cropRect is built, because each frame passes cropRect to a new
        // task.
        if (useYuvPreview) {
            camera.setPreviewCallback(this);
        }
    }

    private static int comparePreviewSizes(Camera.Size lhs, Camera.Size rhs) {
        //sort descending
        int width_comparison = rhs.width - lhs.width;

        // Equal widths are ordered by height in the same descending direction.
        if (width_comparison != 0)
            return width_comparison;

        return rhs.height - lhs.height;
    }

    /**
     * Ascending counterpart of comparePreviewSizes, so the first picture passing in chooseSizes is
     * the smallest acceptable one.
     */
    private static int comparePictureSizes(Camera.Size lhs, Camera.Size rhs) {
        //sort ascending
        int width_comparison = lhs.width - rhs.width;

        if(width_comparison != 0)
            return width_comparison;

        return lhs.height - rhs.height;
    }

    @Override
    protected void onPreviewStarted() {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() > 0) {
            // The focus area is a 400-unit square around the crop rectangle's center in
            // -1000..1000 space; a centered crop gives -200 to 200 on both axes.
            int focusLeft = (int) (((cropRect.left + cropRect.right) / 2.0f) * 2000.0f) - 1000 - 200;
            int focusRight = (int) (((cropRect.left + cropRect.right) / 2.0f) * 2000.0f) - 1000 + 200;
            int focusTop = (int) (((cropRect.top + cropRect.bottom) / 2.0f) * 2000.0f) - 1000 - 200;
            int focusBottom = (int) (((cropRect.top + cropRect.bottom) / 2.0f) * 2000.0f) - 1000 + 200;

            Rect rect = new Rect(focusLeft, focusTop, focusRight, focusBottom);
            CameraUtils.setFocusArea(parameters, rect);
            camera.setParameters(parameters);
        }
    }

    private void setContinuousFocus(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            return;
        }

        // Preference order is continuous-picture, then auto, then macro; if none is offered, the
        // mode is left unchanged.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
        }
    }

    private boolean chooseSizes(Iterable<Camera.Size> preview_sizes, Iterable<Camera.Size> picture_sizes, int desiredPictureMinimumWidth, int maxWidth, int maxHeight, Camera.Parameters parameters) {
        boolean found = false;
        for (Camera.Size preview_size : preview_sizes) {
            float previewAspect = (float)preview_size.width / preview_size.height;
            // A preview is skipped only when it exceeds the screen in both dimensions or is wider
            // than MAX_ASPECT; a 1920x1080 preview (ratio about 1.78) passes on a 1920x1080
            // screen.
            if((preview_size.width > maxWidth && preview_size.height > maxHeight) || previewAspect > VertifiCameraPreview.MAX_ASPECT) {
                continue;
            }

            for (Camera.Size picture_size : picture_sizes) {
                float pictureAspect = (float)picture_size.width / picture_size.height;
                // The tolerance is relative: a 1280x720 preview (1.778) matches a 2048x1152
                // picture exactly, while a 4:3 picture (1.333) differs by about 33% and is
                // rejected.
                if (picture_size.width >= desiredPictureMinimumWidth &&
                    (Math.abs(pictureAspect - previewAspect) / pictureAspect) <= VertifiCameraPreview.ASPECT_TOLERANCE) {
                    parameters.setPictureSize(picture_size.width, picture_size.height);
                    found = true;
                    break;
                }
            }

            // The first preview with any matching picture wins. Picture and preview sizes are set
            // only then, so a failed pass leaves both as they were.
            if (found) {
                parameters.setPreviewSize(preview_size.width, preview_size.height);
                previewSize = parameters.getPreviewSize();
                previewSizeCallback.onPreviewSizeChanged(previewSize);
                break;
            }
        }
        return found;
    }

    boolean trySetFlashMode(String flashMode) {
        if (camera == null) {
            return false;
        }

        try {
            Camera.Parameters params = camera.getParameters();

            // A null flash mode is taken as no flash support. Unsupported modes and exceptions
            // also return false, while a mode already active returns true without touching the
            // camera.
            if (params.getFlashMode() == null) {
                return false;
            }

            if (params.getFlashMode().equals(flashMode)) {
                return true;
            }

            List<String> modes = params.getSupportedFlashModes();
            if (modes == null || !modes.contains(flashMode)) {
                return false;
            }

            params.setFlashMode(flashMode);
            camera.setParameters(params);
            return true;

        } catch (Exception e) {
            VertifiCameraPreview.log.error(e);
        }
        return false;
    }

    private class PreviewCropTask extends BackgroundTask {
        private final RectF cropRegion;
        /**
         * Filled by ImageProcessing.onCropImageYUV with four corners as x,y pairs, at indices 0-1
         * through 6-7.
         */
        private final int[] cropCorners = new int[8];
        private byte[] yuvData;
        private final Camera.Size frameSize;
        private int rotation;
        private Point corner0;
        private Point corner1;
        private Point corner2;
        private Point corner3;

        PreviewCropTask(byte[] yuvFrame, Camera.Size frameSize, RectF cropRegion, int rotation) {
            this.yuvData = yuvFrame;
            // Size and crop region are copied so later changes to previewSize or cropRect do not
            // affect a task already running.
            this.frameSize = camera.new Size(frameSize.width, frameSize.height);
            this.cropRegion = new RectF(cropRegion);
            this.rotation = rotation;
            corner0 = new Point();
            corner1 = new Point();
            corner2 = new Point();
            corner3 = new Point();
        }

        @Override
        protected void execute() {
            RectF cropRegionRotated = new RectF(cropRegion);
            // For a camera mounted at 180 degrees, the region is mirrored through the center: left
            // 0.1, right 0.9, top 0.2, bottom 0.7 becomes left 0.1, right 0.9, top 0.3, bottom
            // 0.8.
            if(rotation == 180) {
                cropRegionRotated.left = 1 - cropRegion.right;
                cropRegionRotated.top = 1 - cropRegion.bottom;
                cropRegionRotated.right = 1 - cropRegion.left;
                cropRegionRotated.bottom = 1 - cropRegion.top;
            }
            ImageProcessing.onCropImageYUV(yuvData, new Rect(0, 0, frameSize.width, frameSize.height), cropRegionRotated, cropCorners);
            // Dropping the frame reference lets the large buffer be collected while the task
            // object lives on.
            yuvData = null;
        }

        @Override
        protected void onFinally() {
            // Mirroring x and y undoes the 180-degree rotation and swaps opposite corners: pair 2
            // becomes corner0, pair 3 corner1, pair 0 corner3 and pair 1 corner2. With width 1920,
            // an x of 100 in pair 0 becomes 1820.
            if(rotation == 180) {
                // Map the detected corners back into the rotated frame
                corner0.x = previewSize.width - cropCorners[4];
                corner0.y = previewSize.height - cropCorners[5];
                corner1.x = previewSize.width - cropCorners[6];
                corner1.y = previewSize.height - cropCorners[7];
                corner3.x = previewSize.width - cropCorners[0];
                corner3.y = previewSize.height - cropCorners[1];
                corner2.x = previewSize.width - cropCorners[2];
                corner2.y = previewSize.height - cropCorners[3];
            } else {
                corner0.x = cropCorners[0];
                corner0.y = cropCorners[1];
                corner1.x = cropCorners[2];
                corner1.y = cropCorners[3];
                corner3.x = cropCorners[4];
                corner3.y = cropCorners[5];
                corner2.x = cropCorners[6];
                corner2.y = cropCorners[7];
            }

            if(resultListener != null) {
                resultListener.onCornersDetected(corner0, corner1, corner3, corner2);
            }

            // Cleared last, so onPreviewFrame can start the next task only after these corners
            // have been delivered.
            frameInProgress = false;
        }
    }
}
