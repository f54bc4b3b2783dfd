/*
 * Collects the settings for one dialog, such as title, message, buttons, region and result
 * handling. It launches DialogActivity with itself as the intent extra, and that activity reads
 * these package-private fields to build the window. Static helpers cover common cases by
 * subclassing anonymously and overriding onResult to map the pressed button's text to a callback.
 * When started for a result, the pressed text returns under DialogActivity.dismissKey and reaches
 * onResult. Subclasses may also override addMessageView, onShow and onHide.
 */
package com.cylavel.mfm.dialog;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.ui.DebugGestureHandler;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class DialogBuilder{
  public static final CharSequence okText = Android.getText(R.string.menuOK);

  /**
   * fullScreen sets keepScreenOn, which makes DialogActivity apply fullscreen window flags.
   */
  public static void showOkDialog(final CharSequence title, final CharSequence message, final Runnable onOk, boolean fullScreen){
    new DialogBuilder(){
      @Override
      protected void onResult(Object resultKey){
        LangUtils.run(onOk);
      }
    }
        .setTitle(title)
        .setMessageText(message)
        .setFullScreen(fullScreen)
        .addButton(okText)
        .show();
  }

  public static ActivityState showMessage(CharSequence message, Runnable onOk){
    return showConfirmation(null, message, onOk, null);
  }

  public static void showMessageWithTitle(CharSequence title, CharSequence message, Runnable onOk){
    showConfirmation(title, message, onOk, null);
  }

  public static ActivityState showConfirmation(CharSequence title, CharSequence messageText, final Runnable onOk, final Runnable onCancel){
    return new DialogBuilder(){
      @Override
      protected void onResult(Object resultKey){
        // The comparison is by reference, so only the okText instance itself runs onOk; any other
        // key, including a null key, runs onCancel.
        if(resultKey == okText)
          LangUtils.run(onOk);
        else
          LangUtils.run(onCancel);
      }
    }
        .setTitle(title)
        .setMessageText(messageText)
        .addCancelButton()
        .addOkButton()
        .setAccessibilityMessageParts(StringUtils.defaultIfBlank(title, Android.getText(R.string.accessibilityConfirmationDialogMessage)), messageText)
        .show();
  }

  public static void showSaveConfirmation(final CharSequence messageText, final Runnable onDontSave, final Runnable onSave){
    final CharSequence dontSaveText = Android.getText(R.string.menuDontsave);
    final CharSequence saveText = Android.getText(R.string.menuSave);
    new DialogBuilder(){
      @Override
      protected void onResult(Object resultKey){
        // dontSaveText is matched by equal content and saveText by reference; the cancel button
        // matches neither, so it runs no callback.
        if(dontSaveText.equals(resultKey))
          LangUtils.run(onDontSave);
        else if(resultKey == saveText)
          LangUtils.run(onSave);
      }
    }
        .setMessageText(messageText)
        .addButton(dontSaveText)
        .addCancelButton()
        .addButton(saveText)
        .setAccessibilityMessageParts(Android.getText(R.string.accessibilityConfirmationDialogMessage), messageText)
        .show();
  }

  public static void showError(Throwable error, Runnable onDismiss){
    showErrorDetails(MfmApp.getErrorMessage(error), error, onDismiss);
  }

  public static void showErrorDetails(Pair<String, String> messageAndDetails, final Throwable exception, final Runnable onDismiss){
    new DialogBuilder(){
      @Override
      protected void addMessageView(ViewGroup parent){
        // A custom message view lets a debug unlock gesture append the exception's stack trace to
        // the shown text.
        final TextView view = (TextView)ViewListeners.inflateAndPrepareAttached(R.layout.dialog_text_message, null);
        view.setText(messageText);
        WebLinkHelper.linkify(view);
        view.setOnTouchListener(new DebugGestureHandler(MfmApp.getCurrentActivity()){
          @Override
          public void onUnlock(){
            view.setText(view.getText() + "\n\n" + Throwables.getStackTraceAsString(exception));
          }
        });
        parent.addView(view);
      }

      @Override
      protected void onResult(Object resultKey){
        LangUtils.run(onDismiss);
      }
    }
        .setTitle(messageAndDetails.getLeft())
        .setMessageText(messageAndDetails.getRight())
        .addOkButton()
        .show();
  }

  private Consumer<? super Object> resultListener;
  String                dialogTag;
  CharSequence          title;
  int                   titleStyle;
  CharSequence messageText;

  UiRegion                region;
  boolean                 keepScreenOn;
  Predicate<? super CharSequence> buttonFilter;
  /**
   * Keyed by button text with an optional view id; adding equal text again replaces the id but
   * keeps the first position.
   */
  final Map<CharSequence, Integer> buttons     = new LinkedHashMap<>();
  /**
   * Number of leading buttons placed in the left group; 0 means no split, and it must not exceed
   * the button count.
   */
  int                     splitIndex;
  boolean                 finishIfUnavailable;
  boolean                 finishOnTouchOutside;
  boolean                 noContentPadding;
  boolean                 blockBack;
  int                     themeResId;
  CharSequence accessibilityMessage;
  boolean titleDividerVisible;
  Integer minWidth;

  public DialogBuilder setTag(String tag){
    this.dialogTag = tag;
    return this;
  }

  public DialogBuilder setTitle(CharSequence title){
    this.title = title;
    return this;
  }

  public DialogBuilder setTitleStyle(int titleStyle){
    this.titleStyle = titleStyle;
    return this;
  }

  public DialogBuilder setTitleResource(int titleResId){
    this.title = Android.getString(titleResId);
    return this;
  }

  public DialogBuilder setFullScreen(boolean fullScreen){
    this.keepScreenOn = fullScreen;
    return this;
  }

  public DialogBuilder addButton(CharSequence text){
    return addButtonWithId(text, (Integer)null);
  }

  public DialogBuilder addButtonWithId(CharSequence text, Integer id){
    buttons.put(text, id);
    return this;
  }

  public DialogBuilder addOkButton(){
    return addButton(okText);
  }

  public DialogBuilder addCancelButton(){
    return addButton(Android.getText(R.string.menuCancel));
  }

  public DialogBuilder setMessageTextResource(@StringRes int messageResId){
    return setMessageText(Android.getText(messageResId));
  }

  public DialogBuilder setMessageText(CharSequence messageText){
    // A String is passed through ViewUtils.fromHtml, while other CharSequences such as already
    // styled text are stored as given.
    this.messageText = messageText instanceof String ? ViewUtils.fromHtml((String)messageText) : messageText;
    return this;
  }

  protected void onShow(){}

  protected void onHide(){}

  public ActivityState show(){
    return showWithIntent(null);
  }

  public ActivityState showWithIntent(Intent startIntent){
    // Guava checkState throws IllegalStateException when splitIndex exceeds the number of buttons,
    // e.g. splitIndex 3 with two buttons.
    Preconditions.checkState(buttons.size() >= splitIndex);

    // The region comes from an explicit setRegion first, then from the overridden view via the
    // message service, then from the current MfmActivity.
    if(region == null){
      if(ViewOverride.isOverridden())
        region = ServiceLocator.messageService.findRegion(ViewOverride.getView());
      if(region == null){
        MfmActivity activity = (MfmActivity)Android.getActivity();
        if(activity != null)
          region = activity.getRegion();
      }
    }

    if(dialogTag == null && region != null)
      dialogTag = region.name + "_DIALOG";

    ActivityState state = new ActivityState();
    // The builder itself travels as the extra, and the returned ActivityState is also put in the
    // intent under the state key.
    ActivityNavigator n = ActivityNavigator.forIntent(startIntent).withExtra(this).putExtra(EnhancedActivity.STATE_INTENT_KEY, state);

    // A subclass instance, or a plain DialogBuilder with a result listener, starts for a result.
    // Otherwise onResult is never reached.
    if(getClass() == DialogBuilder.class && resultListener == null)
      n.start(DialogActivity.class);
    else{
      n.onResult(new Consumer(){
        @Override
        public void accept(Object data){
          handleResult((Map)data);
        }

        public void handleResult(Map<Object, Object> data){
          // The result map holds the pressed button text under dismissKey, or null when none was
          // stored, e.g. after a back press.
          onResult(data.get(DialogActivity.dismissKey));
        }
      }).start(DialogActivity.class);
    }

    return state;
  }

  /**
   * The default forwards the key to the result listener, if one is set; subclasses replace this to
   * branch on the pressed button.
   */
  protected void onResult(Object resultKey){
    Consumer<? super Object> listener = resultListener;
    if(listener != null)
      listener.accept(resultKey);
  }

  /**
   * It adds nothing for blank text, which leaves DialogActivity without a content view and hides
   * the content panel.
   */
  protected void addMessageView(ViewGroup content){
    if(StringUtils.isNotBlank(messageText))
      addMessageText(content);
  }

  private void addMessageText(ViewGroup content){
    TextView view = (TextView)ViewListeners.inflateAndPrepareAttached(R.layout.dialog_text_message, null);
    view.setText(messageText);
    WebLinkHelper.linkify(view);
    // The content description is derived from the linkified text so screen readers can read phone
    // numbers in a speakable form.
    view.setContentDescription(AccessibilityUtils.speakPhoneNumbers(view.getText()));
    content.addView(view);
  }

  public DialogBuilder setNoContentPadding(){
    this.noContentPadding = true;
    return this;
  }

  public DialogBuilder setFinishIfUnavailable(){
    this.finishIfUnavailable = true;
    return this;
  }

  public DialogBuilder setFinishOnTouchOutside(){
    this.finishOnTouchOutside = true;
    return this;
  }

  public DialogBuilder setBlockBack(){
    this.blockBack = true;
    return this;
  }

  public DialogBuilder setThemeResource(int themeResId){
    this.themeResId = themeResId;
    return this;
  }

  protected DialogBuilder setSplitIndex(int splitIndex){
    this.splitIndex = splitIndex;
    return this;
  }

  public DialogBuilder setRegion(UiRegion region){
    this.region = region;
    return this;
  }

  public DialogBuilder setAccessibilityMessage(CharSequence accessibilityMessage){
    this.accessibilityMessage = accessibilityMessage;
    return this;
  }

  public DialogBuilder setAccessibilityMessageParts(CharSequence first, @Nullable CharSequence second){
    return setAccessibilityMessage(TextUtils2.join(". ", first, second));
  }

  public DialogBuilder setResultListener(Consumer<? super Object> resultListener){
    this.resultListener = resultListener;
    return this;
  }

  public DialogBuilder setResultConsumer(final Consumer<? super CharSequence> consumer){
    // The predicate always returns false, so the consumer sees each click and the dialog still
    // dismisses as usual.
    buttonFilter = new Predicate<Object>(){
      @Override
      public boolean test(Object t){
        consumer.accept((CharSequence)t);
        return false;
      }
    };
    return this;
  }


  /**
   * A filter returning true for a button's text stops that click from closing the dialog or
   * returning a result.
   */
  public DialogBuilder setButtonFilter(Predicate<? super CharSequence> buttonFilter){
    this.buttonFilter = buttonFilter;
    return this;
  }

  /**
   * The value is in dp; null leaves the layout's own minimum width.
   */
  public DialogBuilder setMinWidth(Integer minWidth){
    this.minWidth = minWidth;
    return this;
  }

  protected DialogBuilder showTitleDivider(){
    titleDividerVisible = true;
    return this;
  }
}
