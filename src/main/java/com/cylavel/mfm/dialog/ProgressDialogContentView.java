/*
 * A LinearLayout on the current activity that inflates the progress dialog layout into itself and
 * exposes its text view.
 */
package com.cylavel.mfm.dialog;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

public class ProgressDialogContentView extends LinearLayout{
  public ProgressDialogContentView(){
    // Android.getActivity supplies the context, so a current activity is needed when this is
    // constructed.
    super(Android.getActivity());
    ViewListeners.inflateAndPrepareAttached(R.layout.progress_dialog_content_view, this);
  }

  public TextView getTextView(){
    return (TextView)findViewById(com.google.firebase.R.id.text);
  }
}
