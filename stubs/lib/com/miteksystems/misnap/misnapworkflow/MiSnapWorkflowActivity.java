// Stand-in for the MiSnap capture workflow (vendor SDK, not served) for local runs: takes one picture with the back camera and returns it as JPEG bytes.
package com.miteksystems.misnap.misnapworkflow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;

import java.io.IOException;

/**
 * Result: RESULT_OK with the JPEG bytes under "com.miteksystems.misnap.PICTURE", or
 * RESULT_CANCELED when no camera can be used. The "misnap.miteksystems.com.JobSettings" extra only
 * guides the vendor's capture screen, so it is not read here.
 */
public class MiSnapWorkflowActivity extends Activity {
    private static final String EXTRA_PICTURE = "com.miteksystems.misnap.PICTURE";

    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            camera = Camera.open();
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            // Takes one picture at once with no preview on screen, unlike MiSnap, whose capture
            // screen guides the user through the document shot.
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera taken) {
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PICTURE, data));
                    finish();
                }
            });
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }
}
