/*
 * Walks a view tree and hooks analytics listeners onto the widget types it recognises, and also
 * offers static entry points for reporting transactions, menu selections, hardware keys and
 * free-form events. attachTracking visits children before their parent and runs every attach
 * helper on each view, so one view can receive several listeners, each registered through
 * ViewListeners under one of the tag key objects. Each listener is a ViewClickAnalytics subclass
 * that overrides getAction, and for dialog activities also getRegion and getCategory. Region
 * labels come from ServiceLocator.messageService, or fall back to the current screen title, always
 * prefixed with ADV_. A one-shot popup label set through setPopupLabel is kept in a static field
 * and cleared by the next dialog listener that reads its category.
 */
package com.cylavel.mfm;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.billpay.json.BillPayAccountBase;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.drawer.DrawerMenu;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.ofx.MailMessage;
import com.cylavel.mfm.ofx.PayeeRecord;
import com.cylavel.mfm.ofx.PmtTrn;
import com.cylavel.mfm.p2p.CurrencyEditText;
import com.cylavel.mfm.paypal.json.PaypalHistoryItem;
import com.cylavel.mfm.rdc.DepositInfo;
import com.cylavel.mfm.settings.SettingsSwitch;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.Map;

/** Attaches tracking of user interactions to views and reports them as analytics events.<br>
 Main concepts : <br>
 Category first word in name should be related to the main functionality
 Action should has prefix to show from what elelement done.
 */
public class UserInteractionTracker{

    /**
     * Category strings passed as the second argument to AnalyticsFacade; USER_INTERACTION_CATEGORY
     * is the default for menu, hardware key and trackUserInteraction events.
     */
    public static final String ACTIONS_CATEGORY = "Actions";
    public static final String USER_INTERACTION_CATEGORY = "USER_INTERACTION";
    public static final String SEARCH_FIELD_LABEL = "SEARCH_FIELD";

    /**
     * Prefixes glued onto region, category or action strings, e.g. ADV_ plus a region name gives
     * the region label, and BUTTON_ plus a button text gives a button action.
     */
    public static final String ADV_PREFIX = "ADV_";
    public static final String POPUP_PREFIX = "POPUP_";
    public static final String BUTTON_PREFIX = "BUTTON_";
    public static final String FAB_PREFIX = "FAB_";
    public static final String MENU_SELECT_PREFIX = "MENU_SELECT_";
    private static final String DATETIME_PREFIX = "DATETIME_";
    private static final String HARDWARE_PREFIX = "HARDWARE_";
    private static final String TAB_PREFIX = "TAB_";
    private static final String SWIPE_TO_REFRESH_PREFIX = "SWIPE_TO_REFRESH_";
    private static final String FAB_SELECT_PREFIX = "FAB_SELECT_";
    private static final String TRANSACTION_PREFIX = "TRANSACTION_";
    /**
     * Single slot shared by every dialog listener; a second setPopupLabel before it is read
     * replaces the first, and consumePopupLabel empties it.
     */
    private static String pendingPopupLabel;

    
    /**
     * Both formats take two %s arguments; String.format(TRANSFER_ACTION_FORMAT, "CHECKING",
     * "SAVINGS") yields "CHECKING_TO_SAVINGS", and the third-party form yields
     * "CHECKING_TO_3RD_PARTY_SAVINGS".
     */
    public static final String TRANSFER_ACTION_FORMAT = "%s_TO_%s";
    public static final String THIRD_PARTY_TRANSFER_FORMAT = "%s_TO_3RD_PARTY_%s";
    public static final String TRANSFER_ACTION = "TRANSFER";
    public static final String EFT_TRANSFER_ACTION = "EFT_TRANSFER";
    public static final String EFT_TRANSFER_FAILED_ACTION = "EFT_TRANSFER_FAILED";
    public static final String BILL_PAYMENT_ACTION = "BILL_PAYMENT";
    public static final String BILL_PAYMENT_FAILED_ACTION = "BILL_PAYMENT_FAILED";
    public static final String BILL_PAYMENT_EBILL_ACTION = "BILL_PAYMENT_EBILL";
    public static final String BILL_PAYMENT_EBILL_FAILED_ACTION = "BILL_PAYMENT_EBILL_FAILED";
    public static final String PAYPAL_PAYMENT_ACTION = "PAYPAL_PAYMENT";
    public static final String PAYPAL_PAYMENT_FAILED_ACTION = "PAYPAL_PAYMENT_FAILED";
    public static final String DEPOSIT_ACTION = "DEPOSIT";
    public static final String DEPOSIT_FAILED_ACTION = "DEPOSIT_FAILED";
    public static final String TRANSFER_FAILED_ACTION = "TRANSFER_FAILED";
    private static final String TEXTFIELD_PREFIX = "TEXTFIELD_";
    private static final String SWITCH_PREFIX = "SWITCH_";
    private static final String MENU_PREFIX = "MENU_";
    private static final Log2 LOGGER = Log2.LogFactory.create();
    /**
     * Plain Object instances used as identity keys for ViewListeners; each is equal only to
     * itself. BUTTON_TAG_KEY is used only for dialog buttons and DATE_TAG_KEY only for the date
     * picker, while every other listener shares MENU_TAG_KEY.
     */
    private static final Object MENU_TAG_KEY = new Object();
    private static final Object DATE_TAG_KEY = new Object();
    private static final Object BUTTON_TAG_KEY = new Object();

    /**
     * Only static members are used, so no instance is ever created.
     */
    private UserInteractionTracker(){

    }


    /** Attach tracking to the view and all of its descendants.
     * @param view root view to attach tracking to.
     */
    public static void attachTracking(View view) {
        // A null root or disabled tracking attaches nothing, and the check is repeated for every
        // child on recursion.
        if (view != null && isTrackingEnabled()) {
            if (view instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) view;
                for (int i = 0; i < container.getChildCount(); i++) {
                    View childView = container.getChildAt(i);
                    attachTracking(childView);
                }
            }
            // Every helper runs on the same view, so a view matching several checks gets several
            // listeners; a CheckBox, being a CompoundButton and thus a Button, gets both a
            // checked-change listener from attachSwitchTracking and a click listener from
            // attachButtonTracking.
            attachTextFieldTracking(view);
            attachMenuTracking(view);
            attachSwitchTracking(view);
            attachDatePickerTracking(view);
            attachButtonTracking(view);
            attachTabTracking(view);
            attachSwipeRefreshTracking(view);
        }
    }

    /**
     * @return true if tracking features true in user settings
     */
    private static boolean isTrackingEnabled() {
         // Attaching needs any one of the four flags, whereas trackTransaction needs
         // analyticsEnabled plus the primary or secondary flag.
         return MfmApp.getUserSettings().analyticsEnabled
                 || MfmApp.getUserSettings().primaryAnalytics.enabled
                 || MfmApp.getUserSettings().secondaryAnalytics.enabled
                 || MfmApp.getUserSettings().analytics.enabled;
    }

    public static void trackTransactionFrom(String action,String label,Double value) {
        // Prefixes the label with FROM_, so "checking" becomes "FROM_checking" and later
        // "FROM_CHECKING" once trackTransaction uppercases it.
        trackTransaction(action, "FROM_" + label, value);
    }

    public static void trackTransaction(String action, String label, Double value) {
        if (MfmApp.getUserSettings().analyticsEnabled
                && (MfmApp.getUserSettings().primaryAnalytics.enabled
                || MfmApp.getUserSettings().secondaryAnalytics.enabled)) {
            // A screen titled "Transfers" gives category "TRANSACTION_TRANSFERS"; since the
            // category always starts with the prefix, only action and label can fail the blank
            // check below.
            String category = TRANSACTION_PREFIX + CurrencyFormatUtils.currentScreenTitle().toUpperCase();
            if (StringUtils.isNotBlank(category)
                    && StringUtils.isNotBlank(action)
                    && StringUtils.isNotBlank(label)) {
                // Null or negative values are only logged at debug level and never sent. For a
                // sent value, each tracker gets the rounded int only when its sendValue flag is
                // set, otherwise 0, and the raw double is passed last; 12.5 rounds to 13.
                if (value != null && value >= 0) {
                    AnalyticsFacade.trackEventWithValue(category, action.toUpperCase(), label.toUpperCase(),
                            MfmApp.getUserSettings().primaryAnalytics.sendValue ? (int) Math.round(value) : 0,
                            MfmApp.getUserSettings().secondaryAnalytics.sendValue ? (int) Math.round(value) : 0,
                            value);
                } else {
                    LOGGER.debug("category={}, action={}, label={}, value={}", category, action, label, value);
                }
            }
        }
    }

    /** Tracks user actions with menu.
     * <p>
     *     Currently require menu items to be account or string.
     * </p>
     *
     * @param selectedItem item from menu User selected.
     */
    public static void trackMenuItem(Object selectedItem) {
        // Menu selections are not reported unless ViewOverride.getForcedFlag() is true.
        if (!ViewOverride.getForcedFlag()){
            return;
        }
        // Label starts as OTHER, and the checks are separate ifs, so a type matching none keeps
        // OTHER and a later match overrides an earlier one.
        String label = "OTHER";
        try {
            if (selectedItem instanceof String){
                label = (String) selectedItem;
            }
            if (selectedItem instanceof BillPayAccountBase){
                label = ((BillPayAccountBase) selectedItem).getType().getCode();
            }
            if (selectedItem instanceof Account){
                label = ((Account)selectedItem).type.getCode();
            }
            if (selectedItem instanceof FundAccount){
                label = ((FundAccount)selectedItem).type.name();
            }
            if (selectedItem instanceof PayeeRecord){
                // A payee with a null bankAccount keeps the earlier label, normally OTHER.
                BillPayAccountBase account = ((PayeeRecord) selectedItem).bankAccount;
                if (account != null) {
                    label = account.getType().getCode();
                }
            }
            if (selectedItem instanceof AccountItem){
                label = ((AccountItem)selectedItem).name;
            }
        } catch (Exception e) {
            LOGGER.error(e, "Can not obtain account type from account: {}", selectedItem);
        }
        // Region comes first, then category, then the action; a String item "Savings" gives an
        // action of MENU_ plus the normalized form of "Savings".
        AnalyticsFacade.trackEventAlways(
                getCurrentRegionLabel(),
                USER_INTERACTION_CATEGORY,
                MENU_PREFIX + TextUtils2.normalize(label));
    }

    /** Track hardware buttons presses.
     * @param keyCode soft button code
     */
    public static void trackHardwareKey(int keyCode) {
        String label = null;
        // Only MENU and BACK produce a label; any other key code leaves it null and returns
        // without an event.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                label = HARDWARE_PREFIX + "MENU";
                break;
            case KeyEvent.KEYCODE_BACK:
                label = HARDWARE_PREFIX + "BACK";
                break;
        }
        if (label==null){
            return;
        }
        AnalyticsFacade.trackSimpleEvent(
                getCurrentRegionLabel(),
                USER_INTERACTION_CATEGORY,
                label);
    }

    /** Attach listener to Date input views.
     * @param view Date input view.
     */
    private static void attachDatePickerTracking(View view) {
        // Only the date picker with id deliverDatePicker is tracked; other DatePickerTextInput
        // views get no date listener.
        if (view instanceof DatePickerTextInput && view.getId() == R.id.deliverDatePicker) {
            ViewListeners.putOnClickListener(view, DATE_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    return DATETIME_PREFIX + getViewLabel();
                }
            });
        }
    }

    /** Tracks menu usage.
     * @param view View to be tracked.
     */
    private static void attachMenuTracking(View view) {
        if (view instanceof AdapterView) {
            // Spinners report through item selection, while other AdapterViews report through item
            // clicks and are skipped entirely when the current activity is a DialogActivity.
            if (view instanceof Spinner) {
                ViewListeners.putOnItemSelectedListener((AdapterView<?>) view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                    @Override
                    protected String getAction() {
                        // The item is taken from the adapter at position
                        // ViewOverride.getPosition() and concatenated as text. A null item gives
                        // "MENU_null".
                        return MENU_PREFIX + ((AdapterView<?>)getView()).getAdapter().getItem(ViewOverride.getPosition());
                    }
                });
            } else {
                if(!(Android.getActivity() instanceof DialogActivity)) {
                    ViewListeners.putOnItemClickListener((AdapterView<?>) view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                        @Override
                        protected String getAction() {

                            try {
                                // The item is read from the adapter at the reported position and
                                // matched in this order; account types are labelled by their type
                                // code, other known types by a fixed name plus the position, e.g.
                                // a PmtTrn at position 3 gives MENU_PAYMENT_3.
                                Object item = ((AdapterView<?>)getView()).getAdapter().getItem(ViewOverride.getPosition());
                                if (item instanceof Account) {
                                    return menu("ACCOUNT_" + ((Account) item).type.getCode());
                                }
                                if (item instanceof PayeeRecord) {
                                    return menuWithIndex("PAYEE");
                                }
                                if (item instanceof BillPayAccountBase) {
                                    return menu("ACCOUNT_" + ((BillPayAccountBase) item).getType().getCode());
                                }
                                if (item instanceof PmtTrn) {
                                    return menuWithIndex("PAYMENT");
                                }
                                if (item instanceof MailMessage){
                                    return menuWithIndex("MESSAGE");
                                }
                                if (item instanceof PaypalHistoryItem) {
                                    return menuWithIndex("PAYPALHISTORY");
                                }
                                if (item instanceof DepositInfo) {
                                    return menuWithIndex("RDCHISTORY");
                                }
                            } catch (Exception ex) {
                                LOGGER.error(ex);
                            }
                            // Unmatched items and any exception while reading the item both fall
                            // through to MENU_LISTITEM_ plus the position.
                            return menuWithIndex("LISTITEM");
                        }

                        private String menu(String s) {
                            return MENU_PREFIX + s;
                        }

                        private String menuWithIndex(String item1) {
                            return MENU_PREFIX + item1 + "_" + ViewOverride.getPosition();
                        }
                    });
                }
            }
        }
        // Only a CheckedTextView carrying the platform id android.R.id.text1 is tracked here, and
        // its label is its current displayed text rather than the inherited view label.
        if (view instanceof CheckedTextView && view.getId() == android.R.id.text1) {
            ViewListeners.putOnClickListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    return MENU_PREFIX + getViewLabel();
                }

                @Override
                public CharSequence getViewLabel() {
                    return ((TextView) getView()).getText();
                }
            });

        }
    }


    /** Attach tracking to text fields.<br>
     * Focus is tracked to avoid multiple events by each char input.<br>
     * Event is submitted only if input not empty.
* @param view View to attach tracking to.
     */
    private static void attachTextFieldTracking(View view) {
        // The branches are else-if, so a view matched here never reaches the
        // SelectableClearableTextInput or EditText branches below, and each view gets at most one
        // focus listener.
        if (view instanceof CurrencyEditText) {
            ViewListeners.putOnFocusChangeListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    // Text that is blank after removing CURRENCY_LABEL counts as empty, e.g. a
                    // field holding only the currency label. Such a field is not reported unless
                    // ViewOverride.getPrimaryFlag() is true.
                    if (!ViewOverride.getPrimaryFlag() && !StringUtils.isNotBlank(StringUtils.remove(((TextView) getView()).getText().toString(), CurrencyFormatUtils.CURRENCY_LABEL))) {
                        return null;
                    }
                    return TEXTFIELD_PREFIX + getViewLabel();
                }
            });
        } else if (view instanceof SelectableClearableTextInput) {
            // The focus listener goes on the inner EditText, but the analytics object is built on
            // the layout itself, which is why getAction casts getView to TextInputLayout to reach
            // the text.
            ViewListeners.putOnFocusChangeListener(((TextInputLayout) view).getEditText(), MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    if (!ViewOverride.getPrimaryFlag() && !StringUtils.isNotBlank(((TextInputLayout) getView()).getEditText().getText())) {
                        return null;
                    }
                    return TEXTFIELD_PREFIX + getViewLabel();
                }
            });
        } else if (view instanceof EditText){
            ViewListeners.putOnFocusChangeListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    // Together with the next check, a plain EditText is reported only when
                    // ViewOverride.getPrimaryFlag() is true and its id is not floatingLabelEditText.
                    if (!ViewOverride.getPrimaryFlag() && StringUtils.isBlank(((TextView) getView()).getText())){
                        return null;
                    }
                    if (getView().getId() == R.id.floatingLabelEditText || !ViewOverride.getPrimaryFlag()){
                        return null;
                    }
                    return TEXTFIELD_PREFIX + getViewLabel();
                }
            });
        }
    }

    /** Attach listeners to CheckBox/Switch buttons.
     * @param view View to be tracked.
     */
    private static void attachSwitchTracking(View view) {
        // For a SettingsSwitch the inner toggle found by settingsSwitchToggle gets the listener,
        // while the analytics object is built on the outer view, so the label comes from the
        // SettingsSwitch.
        CompoundButton btn = null;
        if (view instanceof SettingsSwitch) {
            btn = (CompoundButton) view.findViewById(R.id.settingsSwitchToggle);
        }
        if (view instanceof CompoundButton) {
            // Children are visited first, so the toggle itself arrives here before its
            // SettingsSwitch parent; returning avoids a second listener on the same toggle.
            if (view.getId() == R.id.settingsSwitchToggle){
                return ;
            }
            btn = (CompoundButton) view;
        }
        if (btn == null){
            return;
        }
        // Inside a DialogActivity, region and category are taken from the dialog instead of the
        // screen region.
        if (Android.getActivity() instanceof DialogActivity){
            final DialogActivity dialog = (DialogActivity) Android.getActivity();
            ViewListeners.putOnCheckedChangeListener(btn, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getRegion() {
                    // The region is ADV_ plus the result of updateAccountMenuItem, or, when that
                    // is null, ADV_ plus the result of notifyHeightListeners, concatenated as
                    // text.
                    CharSequence subtitle = dialog.updateAccountMenuItem();
                    return ADV_PREFIX + (subtitle == null ?  dialog.notifyHeightListeners(): subtitle);
                }

                @Override
                protected String getCategory() {
                    // Reading the category consumes the pending popup label: after
                    // setPopupLabel("CONFIRM") the next dialog event gets POPUP_CONFIRM, and later
                    // ones get POPUP_ plus the screen title.
                    String popupLabel = consumePopupLabel();
                    return POPUP_PREFIX + (popupLabel == null ? CurrencyFormatUtils.currentScreenTitle() : popupLabel);
                }

                @Override
                protected String getAction() {
                    // The "_ON" or "_OFF" suffix follows ViewOverride.getSecondaryFlag().
                    return SWITCH_PREFIX + getViewLabel() + (ViewOverride.getSecondaryFlag() ? "_ON" : "_OFF");
                }
            });
        } else {
            ViewListeners.putOnCheckedChangeListener(btn, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    return SWITCH_PREFIX + getViewLabel() + (ViewOverride.getSecondaryFlag() ? "_ON" : "_OFF");
                }
            });
        }

    }

    /**
     * Sets a predefined popup label, used once by the next tracked dialog interaction.
     * @param popupLabel label to use instead of the screen title
     */
    public static void setPopupLabel(String popupLabel) {
        // Passing null clears any pending label, so the next dialog event falls back to the screen
        // title.
        pendingPopupLabel = popupLabel;
    }


    private static String consumePopupLabel(){
        // Read and clear happen together, so a label set once is used by at most one category
        // lookup.
        String popupLabel = pendingPopupLabel;
        pendingPopupLabel = null;
        return popupLabel;
    }


    private static void attachButtonTracking(View view) {

        // Any Button in a DialogActivity is reported under BUTTON_TAG_KEY with the dialog's region
        // and popup category.
        if (view instanceof Button && Android.getActivity() instanceof DialogActivity){
            final DialogActivity dialog = (DialogActivity) Android.getActivity();
            ViewListeners.putOnClickListener(view, BUTTON_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getRegion() {
                    CharSequence subtitle = dialog.updateAccountMenuItem();
                    return ADV_PREFIX + (subtitle == null ?  dialog.notifyHeightListeners(): subtitle);
                }

                @Override
                protected String getCategory() {
                    String popupLabel = consumePopupLabel();
                    return POPUP_PREFIX + (popupLabel == null ? CurrencyFormatUtils.currentScreenTitle() : popupLabel);
                }

                @Override
                protected CharSequence getViewLabel() {
                    CharSequence buttonTitle = ((TextView)getView()).getText();
                    // A button whose text equals the menuCancel string is reported as "NO", giving
                    // the action BUTTON_NO.
                    if (Android.getString(R.string.menuCancel).contentEquals(buttonTitle)){
                        buttonTitle = "NO";
                    }
                    return buttonTitle;
                }

                @Override
                protected String getAction() {
                    return BUTTON_PREFIX + getViewLabel() ;
                }
            });
        } else if (view instanceof LinearLayout && DrawerMenu.FEATURE_ITEM_IDS.containsValue(view.getId())){
            String label = null;
            for (Map.Entry<InternalFeature, Integer> entry : DrawerMenu.FEATURE_ITEM_IDS.entrySet()) {
                if (entry.getValue().equals(view.getId())){
                    label = MENU_SELECT_PREFIX + entry.getKey().name();
                    break;
                }
            }
            if (label == null){
                return;
            }
            // The label is computed once when attaching and captured, so later clicks reuse it,
            // e.g. MENU_SELECT_ plus the feature name.
            final String menuLabel = label;
            ViewListeners.putOnClickListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    return menuLabel;
                }
            });
        } else {
            // Outside dialogs, plain Buttons and any view with id loadMoreButtonContent report
            // BUTTON_ plus their label.
            if (view instanceof Button || view.getId() == R.id.loadMoreButtonContent) {
                ViewListeners.putOnClickListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                    @Override
                    protected String getAction() {
                        return BUTTON_PREFIX + getViewLabel();
                    }
                });
            } else if (view instanceof FloatingActionButton){
                ViewListeners.putOnClickListener(view, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                    @Override
                    protected String getAction() {
                        // A FAB with id labeledFloatingActionButton reports FAB_SELECT_ plus its
                        // label; every other FAB reports FAB_ plus its label.
                        return (view.getId() == R.id.labeledFloatingActionButton ? FAB_SELECT_PREFIX : FAB_PREFIX) + getViewLabel();
                    }
                });
            }
        }
    }


    private static void attachTabTracking(View view) {
        // Page changes report TAB_ plus the title of the page that is current when the listener
        // reads it.
        if (view instanceof ViewPager){
            ViewPager pager = (ViewPager) view;
            ViewListeners.putOnPageChangeListener(pager, MENU_TAG_KEY, new ViewClickAnalytics(view) {
                @Override
                protected String getAction() {
                    return TAB_PREFIX + getViewLabel();
                }

                @Override
                protected CharSequence getViewLabel() {
                    ViewPager pager = (ViewPager) getView();
                    int selectedPageIdx = pager.getCurrentItem();
                    // The title comes from the pager adapter at the current index, and a negative
                    // index falls back to the inherited view label.
                    return selectedPageIdx >= 0 ? pager.getAdapter().getPageTitle(selectedPageIdx) : super.getViewLabel();
                }
            });
        }
    }

    private static void attachSwipeRefreshTracking(View view) {
        // Each pull-to-refresh reports SWIPE_TO_REFRESH_ plus the layout's label.
        if (view instanceof SwipeRefreshLayout){
            ViewListeners.putOnRefreshListener((SwipeRefreshLayout) view, MENU_TAG_KEY, new ViewClickAnalytics(view){
                @Override
                protected String getAction() {
                    return SWIPE_TO_REFRESH_PREFIX + getViewLabel();
                }
            });
        }
    }

    public static void setAnalyticsLabel(View view, String label) {
        // Stored as a keyed tag under R.id.analyticsLabel, which leaves the view's plain setTag
        // value untouched.
        view.setTag(R.id.analyticsLabel, label);
    }

    /**
     * @param view view to get label for
     * @return label defined by {@link ServiceLocator#messageService}.<br>
     * if label undefined - fallback to label default screen name
     */
    public static String getViewRegionLabel(View view) {
        UiRegion region = ServiceLocator.messageService.findRegion(view);
        // A found region named "ACCOUNTS" gives "ADV_ACCOUNTS"; without a region, the normalized
        // current screen title follows the prefix.
        return ADV_PREFIX + (region == null ? TextUtils2.normalize(CurrencyFormatUtils.currentScreenTitle()) : region.name);
    }

    /**
     * note: not tied to any view. Take current region or default title
     * @return current visible {@link UiRegion} in string format
     */
    public static String getCurrentRegionLabel() {
        return getViewRegionLabel(null);
    }

    /**
     * note: not tied to any view. Take current region or default title
     * @param category analytics category
     * @param action analytics action
     */
    public static void trackEvent(String category, String action) {
        // Sent through trackEventAlways with the current region as the first argument, so the
        // event is not tied to any view.
        AnalyticsFacade.trackEventAlways(
                getCurrentRegionLabel(),
                category,
                action);
    }

    /**
     * note: not tied to any view. Take current region or default title
     * <br>category is default - {@link #USER_INTERACTION_CATEGORY}
     * @param action analytics action
     */
    public static void trackUserInteraction(String action) {
        trackEvent(USER_INTERACTION_CATEGORY, action);
    }

    /**
     * @param region to be labeled
     * @return formatted label for given {@link UiRegion}.
     */
    public static String getRegionLabel(UiRegion region) {
        // A null region gives null here, unlike getViewRegionLabel, which falls back to the screen
        // title.
        return region == null ? null : ADV_PREFIX + region.name;
    }
}
