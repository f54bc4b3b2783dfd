/*
 * Helpers for the legacy android.hardware.Camera API. They locate the back camera, match preview
 * and picture rotation to the display, guard autofocus, and map a touch point to a focus area in
 * the camera's -1000 to 1000 coordinate space.
 */
package com.cylavel.common.android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.Surface;

import com.cylavel.common.lang.Log2;

import static java.util.Collections.singletonList;

@SuppressWarnings("deprecation")
public final class CameraUtils {
	private static final Log2 log = Log2.LogFactory.create();
	public static final int FOCUS_AREA_SIZE = 200;

	private CameraUtils() {}

	public static boolean hasBackCamera() {
		return getBackCameraInfo() != null;
	}

	public static void setCameraDisplayOrientation(Activity activity, android.hardware.Camera mCamera, android.hardware.Camera.Parameters mParameters) {
		// Assumes a back camera exists: with none, camInfo is null and reading its orientation
		// below throws NullPointerException.
		android.hardware.Camera.CameraInfo camInfo = getBackCameraInfo();

		Display display = activity.getWindowManager().getDefaultDisplay();
		int rotation = display.getRotation();

		int degrees = 0;

		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;

			case Surface.ROTATION_90:
				degrees = 90;
				break;

			case Surface.ROTATION_180:
				degrees = 180;
				break;

			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		// Adding 360 keeps the result non-negative. For example, a sensor at 90 with the display
		// at 90 gives 0, and with the display at 0 gives 90.
		int result = (camInfo.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(result);
		mParameters.setRotation(result);
		mCamera.setParameters(mParameters);
	}

	public static void autoFocusSafely(android.hardware.Camera camera, android.hardware.Camera.AutoFocusCallback callback) {
		if (camera == null) {
			return;
		}

		try {
			camera.autoFocus(callback);
		} catch (Throwable e) {
			log.error(e);
		}
	}

	public static void setFocusArea(android.hardware.Camera.Parameters parameters, Rect focusRect) {
		// Weight 1000 is the top of the allowed range.
		parameters.setFocusAreas(singletonList(new android.hardware.Camera.Area(focusRect, 1000)));
	}

	public static android.hardware.Camera.CameraInfo getBackCameraInfo() {
		android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
		// Reuses one CameraInfo and returns the first back-facing camera, or null if there is
		// none.
		for (int i = 0, imax = android.hardware.Camera.getNumberOfCameras(); i < imax; i++) {
			android.hardware.Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
				return cameraInfo;
			}
		}
		return null;
	}

	public static Rect calculateFocusRect(int width, int height, int x, int y) {
		// Maps the touch point linearly onto -1000..1000. With width 1000, x=500 gives 0, while
		// x=1000 gives 1000 and is clamped to 800, so the 200-wide rect ends at 1000.
		int left = Float.valueOf(((float) x / width) * 2000 - 1000).intValue();
		int top = Float.valueOf(((float) y / height) * 2000 - 1000).intValue();
		left = Math.min(Math.max(left, -1000), 1000 - FOCUS_AREA_SIZE);
		top = Math.min(Math.max(top, -1000), 1000 - FOCUS_AREA_SIZE);
		return new Rect(left, top, left + FOCUS_AREA_SIZE, top + FOCUS_AREA_SIZE);
	}
}
