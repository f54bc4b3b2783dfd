/*
 * Shows a dialog window set up by the DialogBuilder it receives as its default extra. On creation
 * it reads that builder and applies accessibility text, theme, title, content and buttons. It
 * wraps content that cannot scroll in a ScrollView. Buttons are laid out in one row, in a column,
 * or in a left and a right group, chosen by their measured width and the split index. A click
 * stores the button text under dismissKey and finishes unless the builder's button filter claims
 * it, and two lifecycle hooks forward to the builder's onShow and onHide.
 */
package com.cylavel.mfm.dialog;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public final class DialogActivity extends MfmActivity{
  /**
   * Plain identity key under which the clicked button's text is returned in the result extras.
   */
  public static final Object dismissKey = new Object();

  @InjectView(R.id.dialogRoot)
  private ViewGroup dialogRoot;
  @InjectView(R.id.dialog_titleDivider)
  private View titleDivider;
  @InjectView(com.google.firebase.R.id.title)
  private TextView titleView;
  @InjectView(com.cylavel.mfm.common.R.id.content)
  private ViewGroup  contentPanel;
  @InjectView(com.cylavel.mfm.common.R.id.buttonPanel)
  private LinearLayout buttonPanel;

  private       DialogBuilder config;
  private       View          contentView;

  public DialogActivity(){
    super(null, new ActivityOptions().flat());
  }

  @Override
  protected void updateStateOwner(){
    // DialogBuilder.showWithIntent put the builder in as the default extra, and every later step
    // reads its package-private fields.
    config = (DialogBuilder)getDefaultExtra();

    String accessibilityText = LangUtils.toStringOrNull(config.accessibilityMessage);
    // An explicit accessibility message wins; otherwise the title, or a generic dialog label, is
    // joined with the message, e.g. "Delete" and "Are you sure?" give "Delete. Are you sure?".
    if(StringUtils.isBlank(accessibilityText))
      accessibilityText = TextUtils2.join(". ",
          StringUtils.defaultIfBlank(config.title, Android.getText(R.string.accessibilityNotificationDialogMessage)),
          config.messageText);
    if(StringUtils.isNotBlank(accessibilityText))
      setTitleText(accessibilityText);

    // When the activity is recreated rather than first created, a dialog flagged
    // finishIfUnavailable closes, and returning skips all view setup.
    if(config.finishIfUnavailable && !isFirstCreate()){
      finish();
      return;
    }

    if(config.keepScreenOn)
      AppContext.applyFullscreenFlags(getWindow());

    if(config.dialogTag != null)
      setRegion(UiRegions.findDialogRegion(config.dialogTag));

    // The theme must be set before setContentView inflates the layout or it would not apply; 0
    // keeps the default theme.
    if(config.themeResId != 0)
      setTheme(config.themeResId);

    setContentView(R.layout.dialog_activity);

    setFinishOnTouchOutside(config.finishOnTouchOutside);

    titleView.setText(config.title);
    if(config.titleStyle != 0){
      // Below API 23 only the overload taking a Context is available.
      if(Build.VERSION.SDK_INT < 23)
        titleView.setTextAppearance(this, config.titleStyle);
      else
        titleView.setTextAppearance(config.titleStyle);
    }

    ViewUtils.setVisible(titleDivider, config.titleDividerVisible);

    if(config.noContentPadding)
      contentPanel.setPadding(0, 0, 0, 0);

    // The builder or its subclass adds any message views here, and only the first child is treated
    // as the content view afterwards.
    config.addMessageView(contentPanel);

    if(contentPanel.getChildCount() > 0){
      //noinspection ConstantConditions
      contentView = contentPanel.getChildAt(0);
      View scrollableView = ViewUtils.findChildOfType(contentView, ListView.class, RecyclerView.class, ScrollView.class, NestedScrollView.class);
      // Content that cannot scroll by itself is wrapped in a ScrollView
      if(scrollableView == null){
        ScrollView scrollView = new ScrollView(this);
        // The ScrollView goes in at the content panel's own index so the title, content and button
        // order is kept.
        dialogRoot.addView(scrollView, dialogRoot.indexOfChild(contentPanel));
        LinearLayout.LayoutParams scrollViewParam = (LinearLayout.LayoutParams)scrollView.getLayoutParams();
        scrollViewParam.width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Zero height with weight 1 makes the scroll view take only the vertical space left in
        // dialogRoot, which this cast assumes is a LinearLayout.
        scrollViewParam.height = 0;
        scrollViewParam.weight = 1;

        dialogRoot.removeView(contentPanel);
        // The content panel moves inside with MATCH_PARENT (-1) width and WRAP_CONTENT (-2)
        // height, so it can grow taller than the visible area and scroll.
        scrollView.addView(contentPanel, -1, -2);
      }
    }

    if(config.buttons.isEmpty())
      buttonPanel.setVisibility(View.GONE);
    else{
      List<Button> buttons = new ArrayList<>();
      int total = 0;
      // The LinkedHashMap keeps insertion order, so buttons appear in the order they were added to
      // the builder.
      for(Map.Entry<CharSequence, Integer> entry : config.buttons.entrySet()){
        final CharSequence text = entry.getKey();
        Integer id = entry.getValue();

        Button button = (Button)ViewListeners.inflateAndPrepare(R.layout.dialog_button, buttonPanel, false);
        // A null id keeps whatever id the inflated layout already gives the button.
        if(id != null)
          button.setId(id.intValue());
        button.setText(text);
        ViewListeners.setOnClickListener(button, new Runnable(){
          @Override
          public void run(){
            // A filter that returns true keeps the dialog open; otherwise the button text is
            // returned under dismissKey.
            if(config.buttonFilter == null || !config.buttonFilter.test(text))
              putExtra(dismissKey, text).finish();
          }
        });
        buttons.add(button);
        // Each button is measured before attachment so its width plus side margins can be summed
        // for the layout choice below.
        ViewUtils.measureView(button);
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)button.getLayoutParams();
        total += button.getMeasuredWidth() + p.leftMargin + p.rightMargin;
      }

      DisplayMetrics displaymetrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

      // With more than one button, a combined width over 80% of the screen stacks them, e.g. 900px
      // of buttons on a 1080px screen exceeds 864 and goes vertical.
      if(config.buttons.size() > 1 && total > displaymetrics.widthPixels * 0.8){
        buttonPanel.setOrientation(LinearLayout.VERTICAL);
        addButtonsToLayout(buttonPanel, buttons);
      }else if(config.buttons.size() > 1 && config.splitIndex > 0){
        LinearLayout l1 = new LinearLayout(this);
        buttonPanel.addView(l1);

        LinearLayout l2 = new LinearLayout(this);
        // l2 takes the remaining width through weight 1 and right gravity, so its buttons sit
        // against the right edge.
        l2.setGravity(Gravity.RIGHT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        buttonPanel.addView(l2, lp);

        addButtonsToLayout(l1, buttons.subList(0, config.splitIndex));
        addButtonsToLayout(l2, buttons.subList(config.splitIndex, buttons.size()));
      }else
        addButtonsToLayout(buttonPanel, buttons);
    }

    if(config.minWidth != null)
      dialogRoot.setMinimumWidth(ViewUtils.dpToPx((float)config.minWidth.intValue()));

    // The root content view wraps its height so the window is only as tall as the dialog needs.
    getContentView().getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
    updateViews();
  }

  @Override
  protected void onRestoreState(Bundle state){
    // Visibility is recomputed after restore, since it depends on the title text and the content
    // view.
    updateViews();
  }

  @Override
  protected void handleBackPressedDefault(){
    // With blockBack set, the back press is ignored and the dialog stays open.
    if(!config.blockBack)
      super.handleBackPressedDefault();
  }

  private void updateViews(){
    // An empty title hides the title view, and no content child hides the content panel.
    ViewUtils.setVisible(titleView, StringUtils.isNotEmpty(titleView.getText()));
    ViewUtils.setVisible(contentPanel, contentView != null);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getContentChild(){
    return (T)contentView;
  }

  public String updateAccountMenuItem(){
    // Null when the builder has no region.
    return config.region == null ? null : config.region.name;
  }

  public CharSequence notifyHeightListeners(){
    return titleView.getText();
  }

  @Override
  protected void onPostCreateHook(){
    config.onHide();
  }

  @Override
  protected void onRefreshViews(){
    config.onShow();
  }

  private static void addButtonsToLayout(LinearLayout panel, Iterable<Button> buttons){
    for(Button button : buttons)
      panel.addView(button);
  }
}
