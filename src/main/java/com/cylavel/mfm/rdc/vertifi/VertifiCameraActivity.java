/*
 * Runs the check-capture camera screen. goBack builds the layout, the ImageProcessing engine, the
 * PictureSaver, and the CaptureController that receives the target image file and an optional
 * color image file. onResumeInternal then recreates the preview and focus marker in the preview
 * container and opens the camera; it depends on the layout and controllers that goBack sets up.
 * Once the preview reports its size, an overlay is added and becomes the preview's result
 * listener. Flash taps cycle through off, auto and on, and failed image checks come back through
 * BadPictureListener as a retake message.
 */
package com.cylavel.mfm.rdc.vertifi;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.cylavel.common.android.Analytics2;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.CameraUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.document_photo.AbstractCameraActivity;
import com.cylavel.mfm.document_photo.PictureSaver;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import com.vertifi.imageproc.ImageProcessing;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

public class VertifiCameraActivity extends AbstractCameraActivity implements VertifiCameraPreview.PreviewSizeCallback {

	private static final Log2 LOG = Log2.LogFactory.create();
	/**
	 * Extra key under which goBack reads the optional color image File passed to this screen.
	 */
	public static final String imageFileKey = LangUtils.uniqueKey();
	/**
	 * Static, so the chosen flash index (0 off, 1 auto, 2 on) carries over to later instances and
	 * is reapplied on each resume.
	 */
	private static int currentFlashMode = 0;
	VertifiCameraPreview preview;
	private PictureSaver photoController;
	private ImageProcessing imageProcessor;
	private ImageButton flashButton;
	private DocumentCaptureListener overlayView;
	private FocusRectangleView focusRectangle;
	private FrameLayout previewContainer;
	private CaptureController captureController;

	public VertifiCameraActivity() {
		super(UiRegions.vertifiCameraRegion);
	}

	@Override
	protected void goBack() {
		try {
			setContentView(R.layout.camera_vertifi_activity);
			imageProcessor = new ImageProcessing(front);
			final File colorImageFile = (File) getExtra(imageFileKey);
			// front and imageFile are not declared here. The listener gets only the ActivityState,
			// through which it posts its message.
			captureController = new CaptureController(imageFile, colorImageFile, imageProcessor, front, new BadPictureListener(getActivityState()));
			photoController = new PictureSaver(this, captureController);

			flashButton = ((ImageButton)findViewById(R.id.flashButton));
			// Each tap on the flash button advances the flash mode through notifyHeightListeners.
			ViewListeners.setOnClickListener(flashButton, this::notifyHeightListeners);
		} catch (Exception e) {
			// Any setup failure only shows a toast, leaving any fields not yet assigned unset.
			ViewUtils.showToast((CharSequence) ("Error Loading Camera Window: " + e.getMessage()));
		}
	}

	/**
	 * Needs overlayView, which is null until the first preview size arrives after each resume. The
	 * focus area is computed in preview coordinates from the touch point.
	 */
	void focusAt(MotionEvent e) {
		Point centerPoint = new Point((int)e.getX(), (int)e.getY());
		Rect rect = CameraUtils.calculateFocusRect(overlayView.previewWidth, overlayView.previewHeight, centerPoint.x, centerPoint.y);
		// displaying rectangle on camera view before it gets focused
		showFocusAt(centerPoint, true);
		preview.startFocusAt(rect);
	}

	@Override
	protected void onResumeInternal() {
		previewContainer = ((FrameLayout)findViewById(R.id.preview));
		// Views are rebuilt on every resume. overlayView is reset so that onPreviewSizeChanged
		// adds a fresh overlay for the new preview.
		previewContainer.removeAllViews();

		overlayView = null;

		preview = new VertifiCameraPreview(this, photoController, this, captureController);
		previewContainer.addView(preview);

		focusRectangle = new FocusRectangleView(this);
		// The marker starts at the top-left corner; showFocusAt moves it later by changing these
		// margins.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FocusRectangleView.DEFAULT_WIDTH,
				FocusRectangleView.DEFAULT_HEIGHT);
		params.leftMargin = 0;
		params.topMargin = 0;
		focusRectangle.setLayoutParams(params);
		focusRectangle.setVisibility(View.INVISIBLE);
		previewContainer.addView(focusRectangle);
		preview.openCamera();
		preview.startPreview();
		// Restores the last flash mode, falling back to the next one the preview accepts.
		setFlashMode(currentFlashMode);
	}

	@Override
	protected void onPauseInternal() {
		preview.stopPreview();
	}

	@Override
	protected void onDestroyed() {
		imageProcessor.onProcessImageDestroy();
		imageProcessor = null;
	}

	// resolves the "vertifi"-prefixed string resource for a check name, falling back to the name itself
	private static String logState(final String resName) {
		final int ri = Android.getStringId("vertifi" + resName);
		return ri != 0 ? Android.getString(ri) : resName;
	}

	@Override
	public void onPreviewSizeChanged(Camera.Size size) {
		// The body runs once per resume: the null check skips later size callbacks, and a null
		// size is ignored.
		if (overlayView == null && size != null) {
			overlayView = new DocumentCaptureListener(this, size.width, size.height);
			// Preview and overlay share the same centered size so that overlay coordinates line up
			// with the preview frame.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.width, size.height, Gravity.CENTER);
			preview.setLayoutParams(params);
			overlayView.setLayoutParams(params);
			previewContainer.addView(overlayView);

			preview.setResultListener(overlayView);
			overlayView.setHeader(header);

			// displaying rectangle in center before it gets focused
			showFocusAt(new Point(size.width / 2, size.height / 2), false);
			// Keeps the flash button above the overlay just added.
			flashButton.bringToFront();
		}
	}

	/**
	 * displays animated focus rectangle on centerPoint
	 */
	private void showFocusAt(Point centerPoint, final boolean force) {
		try {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)focusRectangle.getLayoutParams();
			// Margins center the marker on the point, offset by the preview's position in the
			// container. Example: with preview left 40, x 100 and marker width 144, leftMargin is
			// 68.
			params.leftMargin = preview.getLeft() + centerPoint.x - focusRectangle.getWidth() / 2;
			params.topMargin = preview.getTop() + centerPoint.y - focusRectangle.getHeight() / 2;
			focusRectangle.setLayoutParams(params);
			focusRectangle.bringToFront();
			// displaying animation
			AlphaAnimation appear = new AlphaAnimation(0, 1);
			appear.setDuration(1000);
			appear.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					overlayView.showHint("", force);
					focusRectangle.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AlphaAnimation disappear = new AlphaAnimation(1, 0);
					disappear.setDuration(400);
					disappear.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							focusRectangle.setVisibility(View.INVISIBLE);
							overlayView.showHint(force ? "" : getResources().getString(R.string.vertifiCaptureHint), !force);
						}
					});
					focusRectangle.startAnimation(disappear);
				}
			});
			focusRectangle.startAnimation(appear);
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	private void notifyHeightListeners() {
		// Advances to the next mode index with wrap-around; for example, 2 (on) becomes 0 (off).
		setFlashMode((currentFlashMode + 1) % 3);
	}

	private void setFlashMode(int flashMode) {
		// Does nothing before onResumeInternal creates the preview.
		if (preview == null) {
			return;
		}
		String[] flashModes = { "off", "auto", "on" };
		int[] flashModesRes = { R.drawable.flash_off, R.drawable.flash_automatic, R.drawable.flash_on };

		try {
			// Tries the requested mode first, then the following ones in wrap-around order; the
			// first one the preview accepts becomes current and sets the icon. Example: requesting
			// 1 when auto is refused tries on (2), then off (0). If none is accepted, the mode and
			// icon stay unchanged.
			for (int i = flashMode; i < flashMode + 3; i++) {
				if (preview.trySetFlashMode(flashModes[i % 3])) {
					currentFlashMode = i % 3;
					flashButton.setImageDrawable(getResources().getDrawable(flashModesRes[currentFlashMode]));
					break;
				}
			}
		} catch (Exception exception) {
			LOG.error(exception);
		}

	}

	/**
	 * Static nested class that holds only the ActivityState, not the activity.
	 */
	private static final class BadPictureListener implements CaptureController.Listener {

		private final ActivityState context;

		private BadPictureListener(ActivityState context) {
			this.context = context;
		}

		@Override
		public void onBadPicture(@Nonnull List<String> failedChecks) {
			if (failedChecks.isEmpty()) {
				return;
			}
			// An empty list shows nothing; otherwise the message is built and shown inside a task
			// posted to the ActivityState.
			context.post(() -> showBadPictureMessage(failedChecks));
		}

		private static void showBadPictureMessage(@Nonnull List failedChecks) {
			// Each check name is mapped through logState and joined with newlines, the first
			// without a leading one, so two checks give two lines.
			final StringBuilder message = new StringBuilder(logState((String)failedChecks.get(0)));
			for (int i = 1; i < failedChecks.size(); ++i) {
				String resName = (String)failedChecks.get(i);
				final String resNameFull = logState(resName);
				message.append('\n').append(resNameFull);
			}
			final String msg = message.toString();
			// The same text goes to analytics with a Vertifi prefix and to the debug log before it
			// is shown under the retake title.
			Analytics2.addLog("Vertifi: " + msg);
			LOG.debug(msg);
			MfmApp.showMessageWithTitle(msg, Android.getString(R.string.msgRetakeBadPicture));
		}
	}
}
