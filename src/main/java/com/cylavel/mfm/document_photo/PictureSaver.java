/*
 * Picture callback that receives the JPEG bytes and reads the picture and preview sizes from the
 * camera. On the UI thread it then starts a task under a progress controller that passes the bytes
 * to the ImageWriter. If the writer returns a file and the task was not cancelled, it finishes the
 * current activity with RESULT_OK, giving the file both as the data URI and as the
 * EXTRA_IMAGE_FILE extra. Null data is logged and dropped.
 */
package com.cylavel.mfm.document_photo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.ofxclmobile.R;

import java.io.File;

import javax.annotation.Nonnull;

public class PictureSaver implements Camera.PictureCallback {

    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * The activity state is captured at construction and used to post work back to the UI thread.
     */
    private final ActivityState uiThread;
    private final ImageWriter writer;

    public PictureSaver(@Nonnull EnhancedActivity activity, @Nonnull ImageWriter imageWriter){
        uiThread = activity.getActivityState();
        writer = imageWriter;
    }

    @Override public void onPictureTaken(final byte[] data, final Camera camera) {
        if (data == null) {
            LOG.debug("Data is empty");
            return;
        }

        Camera.Size pictureSize = null;
        Camera.Size previewSize = null;

        // The sizes are read only on a best-effort basis: with no camera, or when getParameters
        // throws, they stay null and the writer receives nulls.
        if(camera != null) {
            try {
                Camera.Parameters param = camera.getParameters();
                pictureSize = param.getPictureSize();
                previewSize = param.getPreviewSize();
            } catch (RuntimeException e){
                LOG.debug(e);
            }
        }

        final CapturedImage image = new CapturedImage(data);
        final Camera.Size capturedPicture = pictureSize;
        final Camera.Size capturedPreview = previewSize;

        uiThread.post(new Runnable() {
            @Override
            public void run() {
                new ServiceProgressController(R.string.msgProcessingImages) {

                    // execute sets this field in the task and onSuccess reads it afterwards.
                    File savedFile;

                    @Override protected void execute() {
                        savedFile = writer.writeImage(image, capturedPicture, capturedPreview);
                    }

                    @Override protected void onSuccess() {
                        if (savedFile != null && !isCancelled()) {
                            Intent intent = new Intent();
                            intent.setData(Uri.fromFile(savedFile));
                            intent.putExtra(AbstractCameraActivity.EXTRA_IMAGE_FILE, savedFile);
                            // The result goes to whichever activity Android.getActivity returns at
                            // that point, not necessarily the one passed to the constructor.
                            Android.getActivity().setResult(Activity.RESULT_OK, intent);
                            Android.getActivity().finish();
                        }
                    }
                }.start();
            }
        });
    }
}
