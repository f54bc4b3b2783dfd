/*
 * Dialog fragment that shows a progress layout with the message passed under MESSAGE_KEY in its
 * arguments. Its dialog ignores touches outside it. On back press it calls the host activity's
 * onPostCreateHook in place of the default back handling.
 */
package com.cylavel.mfm.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.ofxclmobile.R;

public class ProgressDialogFragment extends DialogFragment {

    static final String MESSAGE_KEY = LangUtils.uniqueKey();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host stays the current activity only during inflation; the finally block pops it
        // even if inflation throws.
        Android.pushActivity((EnhancedActivity) this.getActivity());
        try {
            final View view = ViewListeners.inflateAndPrepare(R.layout.progress_dialog_fragment, container, false);
            TextView progressBarText = ViewUtils.findTextView(view, R.id.progressBarTextField);
            // Arguments must be set before the view is created; otherwise getArguments returns
            // null here.
            ViewUtils.setTextOrHide(progressBarText, getArguments().getCharSequence(MESSAGE_KEY));
            return view;
        } finally {
            Android.popActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(this.getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // getActivity resolves to the fragment's method, since Dialog has none; the host
                // must be an MfmActivity.
                MfmActivity activity = (MfmActivity)getActivity();
                if (activity != null) {
                    Android.pushActivity(activity);
                    try {
                        activity.onPostCreateHook();
                    }
                    finally {
                        Android.popActivity();
                    }
                }
            }
        };
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

}
