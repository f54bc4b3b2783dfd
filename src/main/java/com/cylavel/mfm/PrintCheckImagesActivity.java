/*
 * Screen with no UI of its own that prints a check image. It decodes the file path passed as the
 * default extra into a bitmap, hands the bitmap to the print flow, and finishes when printing
 * ends.
 */
package com.cylavel.mfm;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.FrameLayout;

import androidx.print.PrintHelper;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PrintCheckImagesActivity extends MfmActivity {

    public PrintCheckImagesActivity() {
        super(null, new ActivityOptions().flat());
    }

    @Override
    protected void updateStateOwner() {
        // An empty FrameLayout gives the activity a content view while printing is in progress.
        setContentView(new FrameLayout(this));

        PrintHelper photoPrinter = new PrintHelper(this);
        photoPrinter.setScaleMode(1);
        photoPrinter.setColorMode(2);
        // The default extra must be a String path to an image file.
        String checkFile = (String) getDefaultExtra();
        photoPrinter.printBitmap(Android.getString(R.string.shareCheckPrintJobName), BitmapFactory.decodeFile(checkFile), new PrintHelper.OnPrintFinishCallback() {
            @Override
            public void onFinish() {
                // Finishing here closes this blank screen once the print finish callback fires.
                finish();
            }
        });
    }
}
