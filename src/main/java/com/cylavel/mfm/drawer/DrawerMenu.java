/*
 * Builds a navigation drawer for the current activity. After injection, initialize adds the
 * subclass header, sizes its logo and fills the item list. refreshMenu rebuilds every item view
 * from the MenuProvider, shows or hides items by permission, and highlights the item matching the
 * activity. updateDividers runs last and shows only the section headers that have a visible item
 * under them. itemViews maps each MenuItem to its view and is shared by all these steps.
 */
package com.cylavel.mfm.drawer;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.common.collect.ImmutableMap;
import com.google.inject.assistedinject.Assisted;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.menu.MenuProvider;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

public abstract class DrawerMenu {

    /**
     * Fixed view ids for drawer items of known features; createItemView looks up an item's feature
     * here, and features not listed get a generic id.
     */
    public static final Map<InternalFeature, Integer> FEATURE_ITEM_IDS;

    static {
        FEATURE_ITEM_IDS = new ImmutableMap.Builder<InternalFeature, Integer>()
            .put(InternalFeature.LOGIN, R.id.drawerItemLogin)
            .put(InternalFeature.ABOUT, R.id.drawerItemAbout)
            .put(InternalFeature.SETTINGS, R.id.drawerItemSettings)
            .put(InternalFeature.ACCOUNTS, R.id.drawerItemAccounts)
            .put(InternalFeature.TRANSFER, R.id.drawerItemTransfer)
            .put(InternalFeature.GRAPH, R.id.drawerItemGraphs)
            .put(InternalFeature.MESSAGES, R.id.drawerItemMessages)
            .put(InternalFeature.BILLPAY, R.id.drawerItemBillpay)
            .put(InternalFeature.RDC, R.id.drawerItemRdc)
            .put(InternalFeature.PAYPAL, R.id.drawerItemPaypal)
            .put(InternalFeature.P2P_SEND_MONEY, R.id.drawerItemPeoplePay)
            .put(InternalFeature.EFT, R.id.drawerItemEft)
            .put(InternalFeature.CARD_CONTROLS, R.id.drawerItemCardControls)
            .put(InternalFeature.LOAN_TRANSFER, R.id.drawerItemTransferBalance)
            .put(InternalFeature.CREDIT_SCORE, R.id.drawerItemCreditScore)
            .put(InternalFeature.CHECK_STOP_PAYMENT, R.id.drawerItemCheckStopPayment)
            .put(InternalFeature.GLASS, R.id.drawerItemGlass)
            .put(InternalFeature.WEARABLE, R.id.drawerItemWearableDemo)
            .put(InternalFeature.ACCOUNT_SELECTOR, R.id.drawerItemSwitchMemberAccount)
            .put(InternalFeature.ANDROID_WALLET, R.id.drawerItemWallet)
            .put(InternalFeature.PERSONAL_PROFILE, R.id.personalProfile)
            .put(InternalFeature.SKIPAPAY, R.id.drawerItemSkipapay)
            .put(InternalFeature.EDOCS, R.id.drawerItemEdocs)
            .build();
    }

    /**
     * Supplied by the assisted-injection factory at creation time, so it is available only from
     * initialize onward, not in the constructor.
     */
    @Assisted @Inject
    DrawerLayout drawerLayout;

    ViewGroup contentContainer;

    protected ViewGroup drawer;

    @Inject
    private UiRegions viewStyler;

    private final MfmActivity activity;

    /**
     * Holds both section headers and regular items. Header entries are added in addMenuItems and
     * item entries in createItemView, and refreshMenu clears it before rebuilding.
     */
    final Map<MenuItem, View> itemViews = new HashMap<MenuItem, View>();

    private final MenuProvider menuModel;

    DrawerMenu(MenuProvider menuModel) {
        this.menuModel = menuModel;
        // Binds the menu to whichever activity Android.getActivity reports during construction;
        // the cast requires it to be an MfmActivity.
        this.activity = (MfmActivity) Android.getActivity();
    }

    @PostConstruct
    private void initialize() {
        // Runs after field injection, which is why drawerLayout can be read here but not in the
        // constructor.
        contentContainer = (ViewGroup) drawerLayout.findViewById(R.id.drawerContent);
        drawer = (ViewGroup) drawerLayout.findViewById(R.id.drawer);
        View headerView = createHeaderView();

        // Width left for the header, the display width minus 32 dp on each side. For example, at 3
        // px per dp on a 1080 px screen this gives 1080 - 192 = 888.
        int futureAvailWidth = AppContext.getDisplayWidth(activity) -
                ViewUtils.dpToPx(2 * 32);

        View logo = headerView.findViewById(R.id.menuHeaderLogo);
        ViewUtils.measureView(logo);
        int logoWidth = logo.getMeasuredWidth();

        // a visible sign-off button takes space from the logo
        View signOff = headerView.findViewById(R.id.drawerHeaderSignOff);
        if (signOff.getVisibility() == View.VISIBLE) {
            ViewUtils.measureView(signOff);
            // Continuing the example, a 144 px sign-off with a 48 px right margin leaves 696.
            futureAvailWidth -= signOff.getMeasuredWidth() + ((ViewGroup.MarginLayoutParams) signOff.getLayoutParams()).rightMargin;
        }
        // center the logo in the available width when it barely fits
        if (logoWidth > futureAvailWidth - ViewUtils.dpToPx(24 + 8)) {
            // A 640 px logo exceeds 696 - 96 = 600, so it gets (696 - 640) / 2 = 28 px on each
            // side. A logo of 696 px or more gets no padding.
            int horizontalMargin =
                    (logo.getMeasuredWidth() >= futureAvailWidth) ? 0 : (futureAvailWidth - logo.getMeasuredWidth()) / 2;
            logo.setPadding(horizontalMargin, 0, horizontalMargin, 0);
        }
        contentContainer.addView(headerView);

        // This first pass is removed and rebuilt straight away by refreshMenu. The header view
        // stays, because it is not stored in itemViews.
        addMenuItems(menuModel.getItems());
        refreshMenu();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawer);
    }

    public void onShown() {
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawer);
    }

    /**
     * Despite its name, this calls refreshRegionState on every tracked activity. Each activity is
     * pushed as the current one for the call, and the pop in finally keeps the activity stack
     * balanced if the call throws.
     */
    public static void closeAllDrawers() {
        for (EnhancedActivity activity : ActivityState.getActivities()) {
            Android.pushActivity(activity);
            try {
                ((MfmActivity) activity).refreshRegionState();
            } finally {
                Android.popActivity();
            }
        }
    }

    protected abstract View createHeaderView();

    public void refreshMenu() {
        // Remove existing items
        for (View view : itemViews.values()) {
            contentContainer.removeView(view);
        }
        itemViews.clear();

        // New views are created on every refresh, so dividers hidden by a previous updateDividers
        // pass come back before being recalculated.
        addMenuItems(menuModel.getItems());

        for (Map.Entry<MenuItem, View> entry : itemViews.entrySet()) {
            MenuItem menuItem = entry.getKey();
            View menuItemView = entry.getValue();

            // The feature name is re-evaluated before both the permission check and the highlight
            // comparison below read it.
            menuItem.updateFeatureNameWithEvaluatedTarget(menuItem.target);

            TextView titleTv = ViewUtils.findTextView(menuItemView, R.id.drawerItemTitle);
            // Header entries have no title view, so findTextView gives null for them and they skip
            // this styling. A disallowed item keeps the text set at creation.
            if (titleTv != null && (menuItem.featureName == null || menuModel.isAllowed(menuItem, menuItem.target))) {
                ImageView icon = (ImageView) menuItemView.findViewById(R.id.drawerItemIcon);
                titleTv.setText(menuItem.label);
                menuItemView.setContentDescription(menuItem.getContentDescription());
                icon.setImageResource(getIconRes(menuItem));

                // decide if item should be highlighted
                boolean selected = menuItem.featureName != null &&
                        menuItem.featureName.equalsIgnoreCase(activity.getRegionLabel());
                titleTv.setTextColor(Android.getColor(
                        selected ? R.color.drawerSelectedText : R.color.drawerText
                ));
                icon.setColorFilter(Android.getColor(
                        selected ? R.color.drawerSelectedIcon : R.color.drawerIcon
                ), PorterDuff.Mode.SRC_IN);
            }

            // Exit items are always shown. Regular items are shown only when unrestricted or
            // allowed. Section headers fall outside both cases, so they are hidden here until
            // updateDividers decides on them.
            boolean show = (menuItem.itemType == MenuItem.ItemType.Regular &&
                    (menuItem.featureName == null || menuModel.isAllowed(menuItem, menuItem.target))) ||
                    menuItem.itemType == MenuItem.ItemType.Exit;
            ViewUtils.setVisible(menuItemView, show);
        }

        // Must run after the visibility pass above, because it reads each item's current
        // visibility.
        updateDividers();
    }

    private void addMenuItems(List<MenuItem> menuItems) {
        for (MenuItem menuItem : menuItems) {
            // A header without a label becomes a thin divider line; a labelled header gets
            // inflated header text with a lower-case content description.
            if (menuItem.itemType == MenuItem.ItemType.SectionHeader) {
                View groupView;
                if (StringUtils.isEmpty(menuItem.label)) {
                    groupView = new View(activity);
                    groupView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            AppContext.application.getResources().getDimensionPixelSize(R.dimen.dividerThickness)));
                    groupView.setBackgroundColor(Android.getColor(R.color.dividerOnBackground));
                } else {
                    groupView = ViewListeners.inflateAndPrepare(R.layout.drawer_group_header, contentContainer, false);
                    ((TextView) groupView).setText(menuItem.label);
                    groupView.setContentDescription(menuItem.label.toLowerCase());
                }

                itemViews.put(menuItem, groupView);
                contentContainer.addView(groupView);
            } else {
                // Evaluated before createItemView, which picks the view id from featureName.
                menuItem.updateFeatureNameWithEvaluatedTarget(menuItem.target);
                View itemView = createItemView(menuItem);
                contentContainer.addView(itemView);
                // Only regular items are bound to the UI region; header views are not.
                viewStyler.bindRegion(itemView, UiRegions.activityFreeRegion3);
            }
        }
    }

    /**
     * Shows a header only if a visible item follows it, and hides the divider
     * of the first visible item under each shown header.
     */
    private void updateDividers() {
        // Items listed before the first header have lastHeader null and are never changed here.
        // Lookups use the MenuItem objects that getItems returns, so they must match the keys
        // stored by addMenuItems.
        MenuItem lastHeader = null;
        boolean hasItemUnderHeader = false;
        for (final MenuItem menuItem : menuModel.getItems()) {
            if (menuItem.itemType == MenuItem.ItemType.SectionHeader) {
                ViewUtils.setVisible(itemViews.get(menuItem), false);
                hasItemUnderHeader = false;
                lastHeader = menuItem;
                continue;
            }

            View item = itemViews.get(menuItem);
            if (item.getVisibility() == View.VISIBLE && lastHeader != null && !hasItemUnderHeader) {
                hasItemUnderHeader = true;
                // Hide item divider
                item.findViewById(R.id.drawerItemDivider).setVisibility(View.GONE);

                //Display the header for that item.
                ViewUtils.setVisible(itemViews.get(lastHeader), true);
            }
        }
    }

    private View createItemView(final MenuItem menuItem) {
        // Inflated without a parent; the caller adds it to contentContainer afterwards.
        View view = ViewListeners.inflateAttached(R.layout.drawer_item, (ViewGroup) null);
        itemViews.put(menuItem, view);
        // Example: an item whose feature resolves to LOGIN gets R.id.drawerItemLogin. An unmapped
        // Exit item gets drawerItemExit, and any other item gets drawerItemWeb.
        Integer itemId = FEATURE_ITEM_IDS.get(InternalFeature.getFeatureByNameOrNull(menuItem.featureName));
        if (itemId != null) {
            view.setId(itemId);
        } else if (menuItem.itemType == MenuItem.ItemType.Exit) {
            view.setId(R.id.drawerItemExit);
        } else {
            view.setId(R.id.drawerItemWeb);
        }
        
        TextView titleTv = ViewUtils.findTextView(view, R.id.drawerItemTitle);
        titleTv.setText(menuItem.label);
        titleTv.setContentDescription(menuItem.getContentDescription());
        ((ImageView) view.findViewById(R.id.drawerItemIcon)).setImageResource(getIconRes(menuItem));
        ViewListeners.prepareView(view);

        ViewListeners.setOnClickListener(view, new Runnable() {
            @Override
            public void run() {
                // Closes the drawer before handleTap runs, so any screen the tap opens is not
                // covered by the drawer.
                closeDrawer();
                menuModel.handleTap(menuItem);
            }
        });
        return view;
    }

    private int getIconRes(MenuItem menuItem) {
        // A result of zero or less counts as no icon. Exit items then fall back to mask_exit, and
        // other items return the value unchanged.
        int iconRes = Android.getDrawableId(menuItem.icon);
        if (iconRes <= 0 && menuItem.itemType == MenuItem.ItemType.Exit)
            return R.drawable.mask_exit;
        return iconRes;
    }

}
