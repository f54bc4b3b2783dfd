/*
 * Fixed dialog button labels, each resolved once through Android.getString when the enum class
 * initialises.
 */
package com.cylavel.mfm.dialog;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

public enum ButtonId{
  OK(Android.getString(R.string.buttonOk)),
  CANCEL(Android.getString(R.string.buttonCancel)),
  SAVE(Android.getString(R.string.buttonSave));

  public final String text;

  ButtonId(String text){
    this.text = text;
  }
}
