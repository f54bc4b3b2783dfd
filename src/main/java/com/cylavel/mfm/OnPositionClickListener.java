/*
 * A callback that receives a clicked view together with an integer position.
 */
package com.cylavel.mfm;

import android.view.View;

public interface OnPositionClickListener {
	void onPositionClick(View view, int position);
}
