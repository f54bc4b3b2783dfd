/*
 * Copies localized Android string resources into static fields of StringResources, replacing the
 * IwsConfig-based values some of those fields start with. The class holds no state of its own, so
 * any StringResources field it writes shows resource text only after loadStrings has run.
 */
package com.cylavel.mfm.iws;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One reused instance is enough, because the object has no fields and every call writes the same
 * shared statics.
 */
@Singleton
class DefaultStringLoader implements StringLoader {
  /**
   * Private, so no other class can call new on it; it takes no dependencies.
   */
  @Inject
  private DefaultStringLoader() {
  }

  /**
   * The first write runs StringResources' static initializer, which builds its IwsConfig and fills
   * defaults once, so those defaults never undo these assignments. A write to a nested class such
   * as Page or UpdateDialogs.UpdateDialog likewise initializes that class first, so Page.pageTitle
   * gets its settings value and is then replaced here. Calling this again only repeats the same
   * assignments.
   */
  @Override
  public void loadStrings() {
    StringResources.savePasswordMessage = Android.getString(R.string.msgSavePassword);
    StringResources.savePasswordLabel = Android.getString(R.string.labelSavePassword);
    StringResources.http400Message = Android.getString(R.string.http400_message);
    StringResources.http403Message = Android.getString(R.string.http403_message);
    StringResources.http500Message = Android.getString(R.string.http500_message);
    StringResources.Title.title = Android.getString(R.string.msgUserNotElegible);
    StringResources.Page.pageTitle = Android.getString(R.string.columnAvailable);
    StringResources.Page.pageBody = Android.getString(R.string.columnLedger);
    StringResources.Template.intro = Android.getString(R.string.cardControlsUnsavedBillingInfo);
    StringResources.Template.outro = Android.getString(R.string.cardControlsReorderConfirmMessage);
    StringResources.Template.disclaimer = Android.getString(R.string.cardControlsMarkLostConfirmMessage);
    StringResources.Template.header = Android.getString(R.string.cardControlsCardDisabled);
    StringResources.Template.footer = Android.getString(R.string.cardControlsDailyLimitChanged);
    StringResources.Template.prompt = Android.getString(R.string.cardControlsActivationSucccessMsg);
    StringResources.Template.hint = Android.getString(R.string.cardControlsRequestCardSuccessMsg);
    StringResources.Hint.hintTitle = Android.getString(R.string.featureNameQuickBalance);
    StringResources.ListOptions.labelA = Android.getString(R.string.fingerprintEnrollTitle);
    StringResources.ListOptions.labelB = Android.getString(R.string.fingerprintDisablePromptTitle);
    StringResources.ListOptions.labelC = Android.getString(R.string.eyeverifyDisablePromptTitle);
    StringResources.bpUnavailableMessage = Android.getString(R.string.msgBpUnavailable);
    StringResources.noBpAccountMessage = Android.getString(R.string.noBPAcctMsg);
    StringResources.noPayeesMessage = Android.getString(R.string.noPayeesMsg);
    StringResources.UpdateDialogs.MandatoryUpdateDialog.updateMandatoryTitle = Android.getString(R.string.updateDialogMandatoryTitle);
    StringResources.UpdateDialogs.UpdateDialog.updateTitle = Android.getString(R.string.updateDialogTitle);
    StringResources.UpdateDialogs.MandatoryUpdateDialog.updateMandatoryText = Android.getString(R.string.updateDialogMandatoryText);
    StringResources.UpdateDialogs.UpdateDialog.updateMessage = Android.getString(R.string.updateDialogMessage);
  }
}
