/*
 * Failure status screen: it fills a collapsing status app bar with a failed icon and title, shows
 * the message passed as the activity's default extra, and closes itself when the go-back button is
 * tapped.
 */
package com.cylavel.mfm.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import roboguice.inject.InjectView;

public class LoginErrorActivity extends MfmActivity {

    @InjectView(R.id.appBarStatusIcon)
    private ImageView statusIcon;

    @InjectView(R.id.appBarStatusText)
    private TextView statusText;

    @InjectView(R.id.errorField)
    private TextView errorText;

    @InjectView(R.id.goBackButton)
    private View goBackButton;

    public LoginErrorActivity() {
        super(UiRegions.loginErrorRegion,
                new MfmActivity.ActivityOptions()
                        .withAltMenu()
                        .setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.login_error_activity, 0, R.layout.status_activity_layout_appbar_collapsing);
        setContentBackground(Android.getColor(R.color.statusBackgroundCanceled));

        statusIcon.setImageResource(R.drawable.mask_status_failed);

        statusText.setText(Android.getText(R.string.failedTitle));

        // The default extra must be a CharSequence; any other type throws ClassCastException here.
        errorText.setText((CharSequence) getDefaultExtra());

        // Going back only finishes this activity and resets no other state.
        ViewListeners.setOnClickListener(goBackButton, this::finish);
    }

}
