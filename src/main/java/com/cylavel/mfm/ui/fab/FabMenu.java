/*
 * Builds and runs an expanding floating action button menu inside the activity's root coordinator
 * layout. Entries are queued with addItems, and show then inserts a full-screen overlay, a menu
 * button and a vertical column of labeled buttons, all of them hidden until the button is tapped.
 * A single entry instead becomes a plain button with no menu. openMenu and close toggle the
 * overlay and the column together and hide the rest of the screen from accessibility while the
 * menu is open. Both call animateToggle, which rotates and recolors the main button and swaps its
 * icon at the end.
 */
package com.cylavel.mfm.ui.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.TextFormatUtils;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

public class FabMenu {
    /**
     * Length of each item animation and of the button color blend; the two 100 ms rotation halves
     * in animateToggle add up to the same 200 ms.
     */
    private static final int ANIMATION_DURATION_MS = 200;
    private static final int openIconRes = R.drawable.mask_actions;
    private static final int closeIconRes = R.drawable.mask_cancel;
    /**
     * These colors are read once, when the class is initialized, and reused for every menu.
     */
    private static final int iconOnAccentColor = Android.getColor(R.color.floatingActionButtonIconOnAccent);
    private static final int iconOnBackgroundColor = Android.getColor(R.color.floatingActionButtonIconOnBackground);
    private static final int fabBackgroundColor = Android.getColor(R.color.fabBackground);
    private static final int backgroundColor = Android.getColor(R.color.background);

    /**
     * Entries to render. They stay until clearItems, so calling addItems without clearing first
     * appends to the previous set.
     */
    private final Collection<FabMenuEntry> items = new ArrayList<>();
    /**
     * Main button that animateToggle animates; show reassigns it to the view with id
     * floatingActionButton after the activity adds the menu button.
     */
    private FloatingActionButton fab;
    private View overlayView;
    private LinearLayout itemContainer;
    /**
     * Describes the menu currently shown; FabMenuController compares against it to skip rebuilding
     * an unchanged menu, and clears it when hiding.
     */
    String menuSignature;
    /**
     * Drawable name for the closed-menu icon; when it is null, openIconRes is used.
     */
    private String customIcon;
    @Inject
    private UiRegions regionBinder;
    /**
     * Content view and app bar, which are hidden from accessibility while the menu is open and
     * restored when it closes.
     */
    private View rootView;
    private View appBarLayout;

    void addItems(Collection<FabMenuEntry> ri) {
        items.addAll(ri);
    }

    public void setCustomIcon(String iconRes) {
        customIcon = iconRes;
    }

    /**
     * Does nothing when there are no items. The old overlay and column are removed first so that
     * repeated calls don't stack duplicates. The overlay, the menu button and the column are then
     * added in that order, and the overlay and column both get overlayElevation.
     */
    void show(final MfmActivity activity) {
        if (items.isEmpty()) {
            return;
        }

        ViewGroup rootViewCLayout = activity.findViewGroup(R.id.rootCoordinatorLayout);
        if (overlayView != null) {
            rootViewCLayout.removeView(overlayView);
        }

        if (itemContainer != null) {
            rootViewCLayout.removeView(itemContainer);
        }

        // A single entry skips the menu: the activity gets a direct button with that entry's icon
        // and action, and its label doubles as the content description.
        if (items.size() == 1) {
            FabMenuEntry only = items.iterator().next();
            activity.showFloatingButton(new FabBuilder(only.iconRes)
                    .setLabel(only.label)
                    .setOnClick(only.action)
                    .setContentDescription(only.label));
            return;
        }

        // Remove the existing FAB before the menu FAB is added
        fab = rootViewCLayout.findViewById(R.id.floatingActionButton);
        if (fab != null) {
            rootViewCLayout.removeView(fab);
        }

        rootView = activity.getContentView();
        appBarLayout = rootViewCLayout.findViewById(R.id.appbarLayout);
        // Covers the whole layout with the overlay color and is raised by overlayElevation so that
        // it sits over the screen content.
        overlayView = new View(activity);
        overlayView.setBackgroundColor(Android.getColor(R.color.overlay));
        ViewCompat.setElevation(overlayView, Android.resources.getDimension(R.dimen.overlayElevation));
        overlayView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch is consumed so that nothing underneath reacts; only lifting the
                // finger closes the menu, with announcements.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    close(true);
                }
                return true;
            }
        });
        ViewUtils.setVisible(overlayView, false);
        rootViewCLayout.addView(overlayView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Overlay visibility serves as the open flag, so the button's click opens the menu when
        // the overlay is hidden and closes it otherwise.
        activity.showFloatingButton(new FabBuilder(customIcon == null ? openIconRes : Android.getDrawableId(customIcon))
                .setLabel(Android.getString(R.string.analyticsOpenFabMenu))
                .setContentDescription(Android.getString(R.string.accessibilityOpenFabMenu))
                .setOnClick(new Runnable() {
                    @Override
                    public void run() {
                        if (overlayView.getVisibility() == View.VISIBLE) {
                            close(true);
                        } else {
                            openMenu();
                        }
                    }
                }));
        // Fetched again after showFloatingButton so that the field refers to the button now in the
        // layout, which animateToggle later animates.
        fab = rootViewCLayout.findViewById(R.id.floatingActionButton);
        regionBinder.bindRegion(fab, UiRegion.getInternal(activity.getActiveRegionName()));

        itemContainer = new LinearLayout(activity);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        itemContainer.setGravity(Gravity.RIGHT);

        for (final FabMenuEntry entry : items) {
            // Each entry gets its own inflated labeled button. Clicks and the content description
            // are set on the whole inflated row, not only on the inner button.
            final View inflated = ViewListeners.inflateAndPrepareAttached(R.layout.labeled_floating_action_button, null);

            TextView label = ViewUtils.findTextView(inflated, R.id.label);
            label.setText(entry.label);
            ViewCompat.setElevation(label, Android.resources.getDimension(R.dimen.floatingActionButtonElevation));
            inflated.setContentDescription(entry.label);
            final FloatingActionButton button = (FloatingActionButton) inflated.findViewById(R.id.labeledFloatingActionButton);
            button.setImageResource(entry.iconRes);
            button.setTag(R.id.analyticsLabel, entry.label);
            ViewListeners.setOnClickListener(inflated, new Runnable() {
                @Override
                public void run() {
                    // Closes without announcements before running the entry's action, then records
                    // an interaction event named FAB_ followed by the entry's feature name.
                    close(false);
                    LangUtils.run(entry.action);
                    AnalyticsFacade.trackEvent(UserInteractionTracker.getViewRegionLabel(inflated),
                            "USER_INTERACTION",
                            "FAB_" + entry.featureName, null);
                }
            });
            // Reports the inner button's class name for the whole row, so accessibility services
            // describe the row as that kind of button.
            inflated.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClassName(TextFormatUtils.getViewClassName(button));
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT;
            itemContainer.addView(inflated, layoutParams);
            regionBinder.bindRegion(inflated, UiRegion.getInternal(activity.getActiveRegionName()));
        }

        // The column spans the width and sits at the bottom right. Its bottom margin is margin24
        // (the FAB's own margin) plus the normal FAB size plus margin16, so the lowest item sits
        // margin16 above the main button.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.rightMargin = Android.resources.getDimensionPixelSize(R.dimen.margin16);
        layoutParams.bottomMargin = Android.resources.getDimensionPixelSize(R.dimen.margin24) +
                Android.resources.getDimensionPixelSize(R.dimen.design_fab_size_normal) +
                Android.resources.getDimensionPixelSize(R.dimen.margin16);

        // Added hidden; openMenu reveals it.
        ViewUtils.setVisible(itemContainer, false);
        ViewCompat.setElevation(itemContainer, Android.resources.getDimension(R.dimen.overlayElevation));
        rootViewCLayout.addView(itemContainer, layoutParams);
    }

    /**
     * Returns true only when the overlay was showing and has now been closed with announcements.
     * Returns false when the menu is already closed or was never built.
     */
    public boolean closeIfOpen() {
        if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
            close(true);
            return true;
        }
        return false;
    }

    /**
     * Drops only the queued entries; views already built stay in place until the next show
     * replaces them.
     */
    void clearItems() {
        items.clear();
    }


    /**
     * Hides the app bar and content, together with their descendants, from accessibility so that
     * focus stays inside the open menu.
     */
    private void openMenu() {
        ViewUtils.setVisible(overlayView, true);
        ViewUtils.setVisible(itemContainer, true);
        ViewCompat.setImportantForAccessibility(appBarLayout, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        ViewCompat.setImportantForAccessibility(rootView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        long currentMs = AnimationUtils.currentAnimationTimeMillis();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View itemView = itemContainer.getChildAt(i);
            // Items start 10 ms apart from the bottom up. With three items, index 0 (the top)
            // waits 20 ms, index 1 waits 10 ms and index 2 starts at once; each button and its
            // label share one start time.
            long delay = 10 * (itemContainer.getChildCount() - i - 1);
            itemView.findViewById(R.id.labeledFloatingActionButton)
                    .startAnimation(createAnimation(R.anim.fab_menu_item_fab_animation, delay + currentMs));
            itemView.findViewById(R.id.label)
                    .startAnimation(createAnimation(R.anim.fab_menu_item_label_animation, delay + currentMs));
        }
        animateToggle(true, true);
        AccessibilityUtils.announce(rootView, Android.getText(R.string.accessibilityQuickActionMenuOpened));
    }

    /**
     * The start time is absolute on the animation clock, since callers add the delay to
     * currentAnimationTimeMillis. Any duration in the resource is overridden with 200 ms.
     */
    private static Animation createAnimation(@AnimRes int res, long startTime) {
        Animation animation = AnimationUtils.loadAnimation(AppContext.application, res);
        animation.setStartTime(startTime);
        animation.setDuration(ANIMATION_DURATION_MS);
        return animation;
    }

    /**
     * announceChanges controls both the closed announcement and whether the button takes
     * accessibility focus after the icon swap. Item clicks pass false.
     */
    private void close(boolean announceChanges) {
        ViewUtils.setVisible(overlayView, false);
        ViewUtils.setVisible(itemContainer, false);
        ViewCompat.setImportantForAccessibility(appBarLayout, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        ViewCompat.setImportantForAccessibility(rootView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        animateToggle(false, announceChanges);
        if (announceChanges) {
            AccessibilityUtils.announce(rootView, Android.getText(R.string.accessibilityQuickActionMenuClosed));
        }
    }

    /**
     * Runs two 100 ms halves in sequence alongside a 200 ms background tint blend: first a
     * rotation to 45 degrees while the icon fades out, then on to the target angle while it fades
     * back in. Opening goes from 0 to 45 to 90 degrees, and closing goes from 90 to 45 to 0.
     */
    private void animateToggle(final boolean open, final boolean announceChanges) {
        AnimatorSet rotationFirstHalf = new AnimatorSet();
        AnimatorSet rotationSecondHalf = new AnimatorSet();
        AnimatorSet completeRotation = new AnimatorSet();
        AnimatorSet complete = new AnimatorSet();

        ObjectAnimator rotationFirstHalfAnimator = ObjectAnimator.ofFloat
                (fab, LinearLayout.ROTATION, open ? 0f : 90f, 45f).setDuration(100);
        rotationFirstHalfAnimator.setInterpolator(new LinearInterpolator());

        // imageAlpha is animated by property name, so ObjectAnimator reaches it through the
        // button's setImageAlpha setter.
        ObjectAnimator alphaFirstHalfAnimator = ObjectAnimator.ofInt
                (fab, "imageAlpha", 255, 0).setDuration(100);
        alphaFirstHalfAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator rotationSecondHalfAnimator = ObjectAnimator.ofFloat
                (fab, LinearLayout.ROTATION, 45f, open ? 90f : 0f).setDuration(100);
        rotationSecondHalfAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator alphaSecondHalfAnimator = ObjectAnimator.ofInt
                (fab, "imageAlpha", 0, 255).setDuration(100);
        alphaSecondHalfAnimator.setInterpolator(new LinearInterpolator());

        // Opening blends from fabBackgroundColor to backgroundColor and closing blends the other
        // way. Each frame applies the blended color as a single-color tint list.
        ValueAnimator colorAnimation = ValueAnimator.ofObject
                (new ArgbEvaluator(),
                        open ? fabBackgroundColor : backgroundColor,
                        open ? backgroundColor : fabBackgroundColor).setDuration(ANIMATION_DURATION_MS);
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                fab.setBackgroundTintList(ColorStateList.valueOf((int) animator.getAnimatedValue()));
            }
        });

        // The icon, description, analytics label and icon tint change only once the whole set
        // ends, so the old icon stays visible throughout the animation. Opening switches to
        // closeIconRes with iconOnBackgroundColor; closing switches back to the custom or default
        // icon with iconOnAccentColor.
        complete.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                fab.setImageResource(open ? closeIconRes : customIcon == null ? openIconRes : Android.getDrawableId(customIcon));
                fab.setContentDescription(Android.getString(open ? R.string.accessibilityCloseFabMenu : R.string.accessibilityOpenFabMenu));
                fab.setTag(R.id.analyticsLabel, Android.getString(open ? R.string.analyticsCloseFabMenu : R.string.analyticsOpenFabMenu));
                fab.setColorFilter(open ? iconOnBackgroundColor : iconOnAccentColor, PorterDuff.Mode.SRC_IN);
                if (announceChanges) {
                    fab.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        });

        rotationFirstHalf.playTogether(rotationFirstHalfAnimator, alphaFirstHalfAnimator);
        rotationSecondHalf.playTogether(rotationSecondHalfAnimator, alphaSecondHalfAnimator);
        completeRotation.playSequentially(rotationFirstHalf, rotationSecondHalf);
        complete.playTogether(colorAnimation, completeRotation);
        complete.start();
    }


    /**
     * One menu row: an icon resource, a label used both as text and as content description, the
     * click action, and the feature name appended to the analytics event.
     */
    public static class FabMenuEntry {
        final int iconRes;
        final CharSequence label;
        final Runnable action;
        final String featureName;

        public FabMenuEntry(int iconRes, CharSequence label, Runnable action, String featureName) {
            this.iconRes = iconRes;
            this.label = label;
            this.action = action;
            this.featureName = featureName;
        }
    }
}
