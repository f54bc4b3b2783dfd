/*
 * Shows a captured check image full screen, with a caption; both come in as extras. Retake returns
 * RESULT_RETAKE with the same file and label in the result intent, so the caller knows which image
 * to capture again. Use Photo just finishes, leaving the default result.
 */
package com.cylavel.mfm.rdc;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.io.File;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class RdcCheckPreviewActivity extends MfmActivity {
  @InjectView(R.id.preview)
  private ImageView previewImage;
  @InjectView(R.id.rdcPreviewLabel)
  private TextView labelView;
  @InjectView(R.id.rdcPreviewRetakeButton)
  private Button retakeButton;
  @InjectView(R.id.rdcPreviewUsePhoto)
  private Button usePhotoButton;

  @Inject
  private ImageLoader imageLoader;

  static final String KEY_FILE = LangUtils.uniqueKey();
  static final String KEY_LABEL = LangUtils.uniqueKey();

  /**
   * Value 1 equals Activity.RESULT_FIRST_USER, so it stays distinct from RESULT_OK (-1) and from
   * RESULT_CANCELED (0), the default that Use Photo leaves.
   */
  static final int RESULT_RETAKE = 1;

  @Override
  protected void updateStateOwner() {
    setContentView(R.layout.rdc_check_preview_activity);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    final File file = (File) getExtra(KEY_FILE);
    imageLoader.load(previewImage, file);
    final String label = (String) getExtra(KEY_LABEL);
    labelView.setText(label);
    ViewListeners.setOnClickListener(retakeButton, new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent();
        ViewUtils.putExtra2(intent, KEY_FILE, file);
        ViewUtils.putExtra2(intent, KEY_LABEL, label);
        setResult(RESULT_RETAKE, intent);
        finish();
      }
    });
    ViewListeners.setOnClickListener(usePhotoButton, new Runnable() {
      @Override
      public void run() {
        finish();
      }
    });
  }

  public RdcCheckPreviewActivity() {
    super(UiRegions.rdcCheckPreviewRegion, new ActivityOptions().flat());
  }
}
