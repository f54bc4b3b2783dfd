/*
 * A surface view that holds the camera from openCamera until stopPreview and starts the preview
 * once both the camera and the surface exist, whichever comes first. Surface callbacks track
 * readiness: surfaceChanged starts the preview, and surfaceDestroyed stops it and releases the
 * camera. Subclasses supply configureParameters, called before each start, and onPreviewStarted. A
 * failure to open the camera, attach the display or start the preview sets an error result code on
 * the activity and finishes it.
 */
package com.cylavel.mfm.document_photo;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cylavel.common.android.CameraUtils;
import com.cylavel.common.lang.Log2;

import java.io.IOException;
import java.util.List;

public abstract class AbstractCameraPreview extends SurfaceView implements SurfaceHolder.Callback  {

    private static final Log2 LOG = Log2.LogFactory.create();

    protected final AbstractCameraActivity activity;
    /**
     * This flag is true between surfaceCreated and surfaceDestroyed; openCamera attaches the
     * display only when it is set, and otherwise surfaceCreated attaches it later.
     */
    private boolean surfaceReady;
    protected Camera camera;

    public AbstractCameraPreview(AbstractCameraActivity activity){
        super(activity);
        this.activity = activity;
        getHolder().addCallback(this);
    }

    @Override final public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;

        if(camera != null)
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e){
                LOG.error(e);
                finishWithCameraError();
            }
    }

    @Override final public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        startPreview();
    }

    protected void startPreview(){
        if(camera != null){
            try{
                // Parameters are configured again before every start, so each surface change
                // reconfigures them; any exception here, including a runtime one, finishes the
                // activity with the not-accessible code.
                configureParameters();
                camera.startPreview();
                onPreviewStarted();
            } catch (Exception e) {
                LOG.error(e);
                finishWithCameraError();
            }
        }
    }

    protected abstract void configureParameters();
    protected abstract void onPreviewStarted();

    @Override final public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }

    public final void openCamera(){
        // A second call while a camera is held does nothing, so repeated resumes do not reopen it.
        if(camera != null) return;

        // A device without a back camera gets ERROR_CAMERA_NOT_FOUND rather than the
        // not-accessible code.
        if(!CameraUtils.hasBackCamera()){
            activity.setResult(AbstractCameraActivity.ERROR_CAMERA_NOT_FOUND);
            activity.finish();
            return;
        }

        try{
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; it is
            // only logged here, and the null check below turns it into the not-accessible result.
            camera = Camera.open();
        } catch (RuntimeException ex){
            LOG.debug(ex);
        }

        if(camera == null){
            finishWithCameraError();
            return;
        }

        if(surfaceReady) try {
            camera.setPreviewDisplay(getHolder());
            startPreview();
        } catch (IOException e) {
            LOG.error(e);
            finishWithCameraError();
        }
    }

    /**
     * The camera is released as well as stopped, so openCamera must run again before the next
     * preview.
     */
    public final void stopPreview(){
        if(camera != null){
            camera.stopPreview();
            releaseCamera();
        }
    }

    protected void releaseCamera(){
        camera.release();
        camera = null;
    }

    /**
     * Returns the first mode in the caller's order of preference that the camera lists, or null
     * when none matches or no list is reported. For example, asking for auto then macro on a
     * camera that lists macro and fixed returns macro.
     */
    protected static String findSupportedFocusMode(Camera.Parameters params, String...focusModes){
        List<String> modes = params.getSupportedFocusModes();
        if(modes == null) return null;
        for(String mode : focusModes)
            if(modes.contains(mode))
                return mode;
        return null;
    }

    private void finishWithCameraError(){
        activity.setResult(AbstractCameraActivity.ERROR_CAMERA_NOT_ACCESSIBLE);
        activity.finish();
    }
}
