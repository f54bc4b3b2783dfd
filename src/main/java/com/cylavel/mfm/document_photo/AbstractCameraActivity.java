/*
 * Base activity for a camera screen. It reads the caller's header text, target image file,
 * optional front flag and optional UI region from intent extras. In updateStateOwner it applies
 * the region, requires the header and file, switches the window to fullscreen and then calls
 * goBack, where the subclass builds its view. getErrorMessage maps the negative result codes that
 * the preview sets on camera failure to message resources.
 */
package com.cylavel.mfm.document_photo;

import android.view.WindowManager;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.Extra;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.io.File;

abstract public class AbstractCameraActivity extends MfmActivity {

    public static final String
        EXTRA_HEADER ="com.cylavel.mfm.CameraActivity#HEADER", //String.
        EXTRA_UI_REGION = "com.cylavel.mfm.CameraActivity#UI_REGION", //UiRegion. Optional.
        EXTRA_IMAGE_FILE = "com.cylavel.mfm.CameraActivity#IMAGE_FILE", //File.
        EXTRA_FRONT = "com.cylavel.mfm.CameraActivity#FRONT" //Boolean. Optional.
    ;

    /**
     * These are the result codes set on the activity when there is no camera or it cannot be
     * opened; -2 and -3 differ from Android's RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    static final int
        ERROR_CAMERA_NOT_FOUND = -2,
        ERROR_CAMERA_NOT_ACCESSIBLE = -3;

    /**
     * Any other code, RESULT_OK included, falls back to the general error message.
     */
    public static int getErrorMessage(int code){
        switch (code){
            case ERROR_CAMERA_NOT_ACCESSIBLE: return R.string.msgCameraNotAccessible;
            case ERROR_CAMERA_NOT_FOUND: return R.string.msgCameraNotFound;
            default: return R.string.msgGeneralError;
        }
    }

    @Extra(EXTRA_HEADER) protected String header;
    @Extra(EXTRA_IMAGE_FILE) protected File imageFile;
    @Extra(EXTRA_FRONT) protected boolean front = true;

    protected AbstractCameraActivity(UiRegion defaultUiRegion){
        super(defaultUiRegion, new ActivityOptions().flat());
    }

    @Override protected final void updateStateOwner() {
        // The region extra is optional; without it, the region given to the constructor stays in
        // effect.
        UiRegion uiRegion = (UiRegion) ViewUtils.getExtra(getIntent(), EXTRA_UI_REGION);
        if(uiRegion != null)
            setRegion(uiRegion);

        //header and image file extras are required
        Preconditions.checkState(StringUtils.isNotBlank(header) && imageFile != null);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // goBack runs last, after the extras are injected and checked, so subclasses can rely on
        // header and imageFile being set.
        goBack();
    }

    abstract protected void goBack();
}
