/*
 * Prompts the user to turn on location services. Choosing the settings button opens the system
 * location source settings through the given context, and cancel does nothing.
 */
package com.cylavel.mfm.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

public class LocationSettingsDialog extends DialogBuilder{
  private static final CharSequence settingsLabel = Android.getText(R.string.buttonConnectionSettings);
  private final Context context;

  public LocationSettingsDialog(Context context){
    setTitleResource(R.string.enableLocationServiceTitle);
    setMessageTextResource(R.string.enableLocationServiceText);
    addButton(Android.getText(R.string.buttonCancel));
    addButton(settingsLabel);
    this.context = context;
  }

  @Override
  protected void onResult(Object resultKey){
    // Reference comparison against the shared settingsLabel instance used when adding the button.
    if(resultKey == settingsLabel){
      context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
  }
}
