/*
 * Camera preview for document shots. Before each preview start it chooses a picture width near
 * 1600 px, JPEG quality 30, the widest preview size unless device quirks forbid it, flash off,
 * auto or macro focus, and display orientation. After the preview starts it autofocuses once and
 * then sets previewReady, which the activity checks before allowing tap focus. FocusCallback adds
 * up to three delayed retries to autofocus and reports a result from a replaced camera as a
 * failure.
 */
package com.cylavel.mfm.document_photo;

import android.annotation.SuppressLint;
import android.hardware.Camera;

import com.cylavel.common.android.CameraUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DeviceQuirks;

import java.util.List;

@SuppressLint("ViewConstructor")
class DocumentCameraPreview extends AbstractCameraPreview {

    /**
     * This is the target width; JpegImageWriter also uses it as the width of the saved image.
     */
    static final int MAX_PICTURE_WIDTH = 1600;

    /**
     * The flag is set after the first autofocus following preview start completes, whether it
     * succeeded or not, and nothing here clears it.
     */
    boolean previewReady;

    DocumentCameraPreview(AbstractCameraActivity activity) {
        super(activity);
    }

    @Override protected void configureParameters() {
        Camera.Parameters params = camera.getParameters();

        //find the best supported size
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        // Without a list of picture sizes, the method returns before any other setting is chosen.
        if(pictureSizes == null) return;

        // The loop picks the smallest width at least 1600, or failing that the largest width below
        // 1600. For sizes 640, 2048, 1920, 1280 it takes 640, then 2048 because 640 is under 1600,
        // then 1920 because it is smaller but still at least 1600, and rejects 1280. With only 640
        // and 1280 it ends at 1280.
        int w = 0, h = 0;
        for(Camera.Size size : pictureSizes){
            if(w == 0 ||
               size.width < w && size.width >= MAX_PICTURE_WIDTH ||
               w < MAX_PICTURE_WIDTH && size.width > w){
                w = size.width;
                h = size.height;
            }
        }

        params.setPictureSize(w, h);

        // This is the same quality value that JpegImageWriter uses when it compresses again.
        params.setJpegQuality(30);

        // Devices with either quirk keep their default preview size; others take the widest listed
        // size, and among equal widths the first one listed wins.
        if(!(DeviceQuirks.keepsDefaultPreviewSize() || DeviceQuirks.hasPreviewSizeBug())) {
            List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
            if (previewSizes != null) {
                int prevWidth = 0, prevHeight = 0;
                for (Camera.Size size : previewSizes) {
                    if (size.width > prevWidth) {
                        prevWidth = size.width;
                        prevHeight = size.height;
                    }
                }
                params.setPreviewSize(prevWidth, prevHeight);
            }
        }

        List<String> flashModes = params.getSupportedFlashModes();
        if(flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF))
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        applyFocusMode(params);

        CameraUtils.setCameraDisplayOrientation(activity, camera, params);
    }

    private boolean applyFocusMode(Camera.Parameters param){
        // Auto focus is preferred, and macro is used only if auto is not supported.
        String mode = findSupportedFocusMode(param, Camera.Parameters.FOCUS_MODE_AUTO, Camera.Parameters.FOCUS_MODE_MACRO);

        if (mode == null) return false;

        param.setFocusMode(mode);
        return true;
    }

    @Override protected void onPreviewStarted() {
        postDelayed(new Runnable() {
            @Override public void run() {
                // The camera field is read when the delayed runnable runs, not when it is posted.
                CameraUtils.autoFocusSafely(camera, new FocusCallback() {
                    @Override public void onFocusResult(boolean success, Camera camera) {
                        previewReady = true;
                    }
                });
            }
        }, CameraActivity.FOCUS_DELAY_MS);
    }

    abstract class FocusCallback implements Camera.AutoFocusCallback{
        private int retryCount;
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // A result from a released or replaced camera is reported as a failure and never
            // retried.
            if(DocumentCameraPreview.this.camera != camera){
                onFocusResult(false, camera);
                return;
            }

            if(success){
                onFocusResult(success, camera);
            }else{
                //retry up to 3 times before reporting a failure
                if(retryCount < 3){
                    retryCount++;
                    ViewUtils.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Each retry uses whichever camera the preview holds at that moment.
                            CameraUtils.autoFocusSafely(DocumentCameraPreview.this.camera, FocusCallback.this);
                        }
                    }, CameraActivity.FOCUS_DELAY_MS);
                }else{
                    onFocusResult(false, camera);
                }
            }
        }

        protected abstract void onFocusResult(boolean success, Camera camera);
    }
}
