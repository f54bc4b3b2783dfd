/*
 * Shows one account's screen: a balance header, a calendar button that sets the transactions date
 * range, and a tab pager with a transactions history tab plus, when search is enabled for the
 * account type, a details tab. updateStateOwner resolves the account, builds the pager and starts
 * the first loads. onRefreshViews then redraws everything from the repository and loaders on each
 * ActivityState.refresh(). The shared SearchState carries the search flag, query and date range
 * across refreshes, and the search item's submit, expand and collapse handlers change it and
 * trigger refreshes.
 */
package com.cylavel.mfm.accounts;

import android.app.SearchManager;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ImageLoader;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.lang.function.Predicate;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppScreen;
import com.cylavel.mfm.CachingFragmentPagerAdapter;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.AccountType;
import com.cylavel.mfm.accounts.json.BalanceType;
import com.cylavel.mfm.accounts.json.LoanType;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.skip_a_pay.SkipAPaySettingsHolder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.daterangepicker.DateRangePickerDialog2;
import com.cylavel.mfm.util.AccountFormatUtils;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AccountRootActivity extends MfmActivity {
    @InjectView(R.id.balanceWrapper)
    private View balanceWrapper;
    @InjectView(R.id.topHeaderBalanceLabel)
    private TextView topHeaderBalanceLabel;
    @InjectView(R.id.topHeaderBalanceValue)
    private TextView topHeaderBalanceValue;
    @InjectView(R.id.bottomHeaderBalanceWrapper)
    private View bottomHeaderBalanceWrapper;
    @InjectView(R.id.bottomHeaderBalanceLabel)
    private TextView bottomHeaderBalanceLabel;
    @InjectView(R.id.bottomHeaderBalanceValue)
    private TextView bottomHeaderBalanceValue;
    @InjectView(R.id.appbarPinnedContent)
    private View appbarPinnedContent;
    @InjectView(R.id.calendarPicker)
    private TextView calendarPicker;
    @InjectView(R.id.appbarCollapsingContent)
    private View appbarCollapsingContent;
    @InjectView(R.id.vendorLogo)
    private ImageView vendorLogo;
    @InjectView(R.id.removableTabLayout)
    private TabLayout removableTabLayout;
    @InjectView(R.id.transactionsViewPager)
    private ViewPager transactionsViewPager;

    @Inject
    private Settings2 iwsSession;
    @Inject
    private AccountsService accountRepository;
    /**
     * Per-account date range and transactions loader, obtained from accountHelperFor in
     * updateStateOwner; its startDate and endDate feed both the calendar label and the picker
     * dialog.
     */
    private TransactionsPager dateRangeState;
    @Inject
    private ImageLoader logoLoader;
    @Inject
    private SearchState searchState;
    @Inject
    private SkipAPaySettingsHolder skipAPayState;


    private Account account;
    /**
     * Loads the vendor logo file. It is created only for credit-line accounts with physical card
     * display on, so otherwise it stays null and no logo is shown.
     */
    @RecordManaged
    private CachedFileLoader creditLineHelper;
    /**
     * Set once the logo has been handed to the image loader, so later refreshes don't load it
     * again.
     */
    private boolean logoLoaded;

    /**
     * onQueryTextSubmit stores the query only while the history tab is current, and returns true either way.
     * onQueryTextChange returns false, so typed text is never stored until submitted.
     */
    private final SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            if (!isSearchTabShown()) {
                return true;
            }
            searchState.dateRange = null;
            searchState.query = query;
            ActivityState.refresh();
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };


    /**
     * dateRange comes from the start/end extras and is cleared by a submitted query or a calendar
     * pick. searchActive is set when search expands and cleared when it collapses. query holds the
     * last submitted text and is reset to an empty string on collapse. skipNextClose makes the
     * next collapse keep all of this.
     */
    @RecordScoped
    static class SearchState {
        DateRange dateRange;
        boolean searchActive;
        CharSequence query;
        boolean skipNextClose;
    }

    public AccountRootActivity() {
        super(UiRegions.accountRootRegion, new ActivityOptions().setAppbarRatio(AppbarRatio.WRAP_CONTENT));
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(R.layout.account_root_activity, R.layout.transactions_activity_appbar_pinned, R.layout.transactions_activity_appbar_collapsing);

        // The account normally arrives as the default extra; otherwise it is looked up by the
        // ACCOUNT_ID extra, and if neither yields one the screen finishes before any view setup.
        account = (Account) getDefaultExtra();
        if (account == null) {
            account = accountRepository.findAccountById((String) getExtra(AppScreen.ParamKeys.ACCOUNT_ID));
            if (account == null) {
                finish();
                return;
            }
        }
        // In search mode the title is the search-mode description; otherwise the account name is
        // rendered as HTML when memberships are enabled, else the formatted account description is
        // used.
        setTitle(searchState.searchActive ?
                describeSearchMode(account) :
                iwsSession.membershipsEnabled ? ViewUtils.fromHtml(account.name) : AccountFormatUtils.getDescription(account));

        String startDate = (String) getExtra(AppScreen.ParamKeys.START_DATE);
        String endDate = (String) getExtra(AppScreen.ParamKeys.END_DATE);
        // Both dates must be present, so a start date alone is ignored; the strings are parsed by
        // Joda-Time's LocalDate.
        if (startDate != null && endDate != null) {
            searchState.dateRange = new DateRange(new org.joda.time.LocalDate(startDate), new org.joda.time.LocalDate(endDate));
        }

        dateRangeState = accountRepository.accountHelperFor(account.id);

        // Tab count follows isSearchEnabledFor: two tabs (history, details) when true, history
        // only when false, in which case the tab strip is also hidden.
        transactionsViewPager.setAdapter(new AccountTabsAdapter(getSupportFragmentManager(), account));
        removableTabLayout.setupWithViewPager(transactionsViewPager);

        ViewUtils.setVisible(removableTabLayout, isSearchEnabledFor(account));

        ViewListeners.setOnClickListener(calendarPicker, new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackRegionEvent(UiRegions.accountRootRegion4, "USER_INTERACTION", "BUTTON_CALENDAR");
                // The dialog opens on the current range and limits choices to the settings'
                // minimum transactions date through today.
                new DateRangePickerDialog2(new Consumer() {
                    @Override
                    public void accept(Object dr) {
                        applyRange((DateRange) dr);
                    }

                    // Picking a range drops any range set from extras, moves the pager's dates,
                    // redraws the calendar label and reloads transactions for the new range.
                    public void applyRange(DateRange range) {
                        searchState.dateRange = null;
                        dateRangeState.startDate = range.start;
                        dateRangeState.endDate = range.end;
                        notifyHeightListeners();
                        dateRangeState.fullLoader.executeAndGet();
                    }
                }, dateRangeState.startDate, dateRangeState.endDate, accountRepository.settings.transactionsMinDate, org.joda.time.LocalDate.now())
                        .setTag("CALENDAR").setRegion(UiRegions.accountRootRegion4).show();
                AnalyticsFacade.trackRegionEvent(UiRegions.accountRootRegion4, "POPUP_CALENDAR", "SHOWN");

            }
        });
        ViewUtils.setCompoundDrawablesTint(calendarPicker, calendarPicker.getCurrentTextColor());


        // Loads start only on first creation and only once settings are loaded; if they are not,
        // onRefreshViews starts the transactions load after settings complete.
        if (isFirstCreate()) {
            if (accountRepository.settingsLoader.isCompleted()) {
                dateRangeState.fullLoader.executeAndGet();
                accountRepository.accountsLoader.executeAndGet();
            }
            if (account.type == AccountType.CREDITLINE && iwsSession.contactSettings.physicalCardDisplay) {
                creditLineHelper = new CachedFileLoader(account.id);
                creditLineHelper.executeAndGet();
            }
        }

        // The search menu is inflated last; onMenuCreated wires it up and hides it until
        // onRefreshViews decides whether it applies.
        inflateMenu(R.menu.menu_search);
    }

    /**
     * Back first collapses an open search field; the default back handling runs only when the
     * field is already collapsed.
     */
    @Override
    protected void handleBackPressedDefault() {
        MenuItem item = getSearchItem();
        if (item.isActionViewExpanded()) {
            item.collapseActionView();
        } else {
            super.handleBackPressedDefault();
        }
    }

    /**
     * Connects the search view to searchQueryListener and the analytics callbacks, then registers
     * the expand and collapse handlers, both of which return true.
     */
    @Override
    public void onMenuCreated(Menu menu) {
        MenuItem item = getSearchItem();
        CurrencyFormatUtils.setupSearchView(item, searchQueryListener, new Runnable() {
            @Override
            public void run() {
                if (!ViewOverride.getPrimaryFlag()) {
                    AnalyticsFacade.trackRegionEvent(UiRegions.accountRootRegion4, "SEARCH_FIELD", "INPUT_FINISHED");
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackRegionEvent(UiRegions.accountRootRegion4, "USER_INTERACTION", "BUTTON_CLEAR");

            }
        }, ((SearchManager)getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        ViewListeners.setOnMenuItemActionExpandListener(toolbar, item, new Predicate() {
                    @Override
                    public boolean test(Object item) {
                        return onSearchExpanded((MenuItem) item);
                    }

                    // Expanding tracks the tap, announces the search-mode description for
                    // accessibility and enters search mode through goBack.
                    public boolean onSearchExpanded(MenuItem item) {
                        AnalyticsFacade.trackRegionEvent(UiRegions.accountRootRegion3, "USER_INTERACTION", "BUTTON_SEARCH");
                        AccessibilityUtils.announce(getSearchItem().getActionView(), describeSearchMode(account));
                        goBack();
                        return true;
                    }
                },
                new Predicate() {
                    @Override
                    public boolean test(Object o) {
                        return onSearchCollapsed((MenuItem) o);
                    }

                    public boolean onSearchCollapsed(MenuItem item) {
                        updateAccountMenuItem();
                        return true;
                    }
                });

        // Stays hidden until onRefreshViews finds the history tab current and transactions search
        // enabled.
        item.setVisible(false);
    }

    /**
     * Marks search as active. If the field is not yet expanded, it also moves the history fragment
     * and menu to the search region and sets the search-mode title. The refresh then shows the
     * pinned header, since search is active on the history tab.
     */
    private void goBack() {
        searchState.searchActive = true;
        if (!getSearchItem().isActionViewExpanded()) {
            RegionFragment fragment = (RegionFragment) ((CachingFragmentPagerAdapter) transactionsViewPager.getAdapter()).getFragmentByType(TransactionsHistoryFragment.class);
            if (fragment != null) {
                fragment.setRegion(UiRegions.accountRootRegion4);
            }
            regionHandlerProvider.get().showMenu(UiRegions.accountRootRegion4, this);
            setTitle(describeSearchMode(account));
        }
        ActivityState.refresh();
    }

    /**
     * Leaves search mode. While the field still counts as expanded, it restores the normal region,
     * menu and title and moves accessibility focus to the title. Unless skipNextClose is set, it
     * then resets the range, clears searchActive and the query, and refreshes.
     */
    private void updateAccountMenuItem() {
        if (getSearchItem().isActionViewExpanded()) {
            RegionFragment fragment = (RegionFragment) ((CachingFragmentPagerAdapter) transactionsViewPager.getAdapter()).getFragmentByType(TransactionsHistoryFragment.class);
            if (fragment != null) {
                fragment.setRegion(UiRegions.accountRootRegion3);
            }
            regionHandlerProvider.get().showMenu(UiRegions.accountRootRegion3, this);
            setTitle(AccountFormatUtils.getDescription(account));

            // Posted so it runs after the current collapse handling. Focus goes to the toolbar
            // child whose text equals toolbar.getTitle().
            ViewUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String actionsToReplace = toolbar.getTitle().toString();
                    View button = findViewByText(toolbar, actionsToReplace);
                    if (button != null) {
                        button.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    }
                }
            });
        }
        // One-shot flag, set by onRefreshViews when it collapses the field only because the user
        // left the history tab. Returning early keeps searchActive and the query, so the search
        // reopens on return.
        if (searchState.skipNextClose) {
            searchState.skipNextClose = false;
            return;
        }
        dateRangeState.refreshRange();
        searchState.searchActive = false;
        searchState.query = "";
        ActivityState.refresh();
    }


    @Override
    protected void onRefreshViews() {
        // Re-read on every refresh so the balances match the repository; if the account has
        // disappeared, the screen closes.
        account = accountRepository.findAccountById(account.id);
        if (account == null) {
            finish();
            return;
        }

        // Decides which balance leads: with AVAILABLE as the default, the top label is the
        // available label and the bottom the current one, and any other type swaps them.
        boolean availableBalanceShownByDefault = account.defaultBalanceType == BalanceType.AVAILABLE;

        // Search layout applies only when search is active and the history tab is current. For
        // example, active search on the details tab still shows the collapsing header, hides the
        // pinned one and expands the app bar.
        final boolean searchTabShown = isSearchTabShown();
        ViewUtils.setVisible(appbarCollapsingContent, !searchState.searchActive || !searchTabShown);
        ViewUtils.setVisible(appbarPinnedContent, searchTabShown && searchState.searchActive);

        topHeaderBalanceLabel.setText(availableBalanceShownByDefault ? iwsSession.balanceLabels.available : iwsSession.balanceLabels.current);

        // Close-end loans show a single balance, the default one or the secondary one when the
        // default is null, and the bottom row is hidden.
        if (account.loanDetails != null && LoanType.isCloseEnd(account.loanDetails.loanType)) {
            topHeaderBalanceValue.setText(
                    account.getDefaultBalanceFormatted() == null ? account.getSecondaryBalanceFormatted() : account.getDefaultBalanceFormatted()
            );
            CurrencyFormatUtils.setDescriptionFromText(topHeaderBalanceValue);
            ViewUtils.setVisible(bottomHeaderBalanceWrapper, false);
        } else {
            // Other accounts show both balances, the bottom label being whichever of current or
            // available the top does not use.
            ViewUtils.setTextOrHideView(topHeaderBalanceValue, account.getDefaultBalanceFormatted(), balanceWrapper);
            CurrencyFormatUtils.setDescriptionFromText(topHeaderBalanceValue);
            ViewUtils.setTextOrHideView(bottomHeaderBalanceValue, account.getSecondaryBalanceFormatted(), bottomHeaderBalanceWrapper);
            CurrencyFormatUtils.setDescriptionFromText(bottomHeaderBalanceValue);
            bottomHeaderBalanceLabel.setText(availableBalanceShownByDefault ? iwsSession.balanceLabels.current : iwsSession.balanceLabels.available);
        }

        appBarLayout.setExpanded(!searchState.searchActive || !searchTabShown);

        // The logo is applied once, after its loader completes; the loader exists only for the
        // credit-line case set up in updateStateOwner.
        if (!logoLoaded && creditLineHelper != null && creditLineHelper.isCompleted()) {
            logoLoaded = true;
            logoLoader.load(vendorLogo, creditLineHelper.getResultFile());
            ViewUtils.setVisible(vendorLogo, true);
        }


        // Only one error is shown, checked in the order settings, transactions, then account
        // balances.
        if (accountRepository.settingsLoader.getError() != null) {
            showErrorResource(accountRepository.settingsLoader, R.string.transactionsErrorObtainingTransactionsMessage);
        } else if (dateRangeState.fullLoader.getError() != null) {
            showErrorResource(dateRangeState.fullLoader, R.string.transactionsErrorObtainingTransactionsMessage);
        } else if (accountRepository.accountsLoader.getError() != null) {
            showErrorResource(accountRepository.accountsLoader, R.string.msgCouldNotUpdateBalances);
        }

        // The settings load is requested on each refresh. Everything below waits for it to
        // complete, so the range, the transactions load and the search item stay untouched before
        // then.
        accountRepository.settingsLoader.executeQuietly();
        if (accountRepository.settingsLoader.isCompleted()) {
            dateRangeState.initRange();
            dateRangeState.fullLoader.executeQuietly();
            getSearchItem().setVisible(searchTabShown && accountRepository.isTransactionsSearchEnabled());
            notifyHeightListeners();

            MenuItem item = getSearchItem();
            // Leaving the history tab with search open collapses the field but sets skipNextClose,
            // keeping searchActive and the query.
            if (!searchTabShown && item.isActionViewExpanded()) {
                searchState.skipNextClose = true;
                item.collapseActionView();
            }

            // Returning to the history tab while search is active reopens the field and restores
            // the last submitted query without submitting it.
            if (searchTabShown && !item.isActionViewExpanded() && searchState.searchActive) {
                item.expandActionView();
                ((SearchView) getSearchItem().getActionView()).setQuery(searchState.query, false);
            }
        }
    }

    @Override
    protected boolean onDeepLink(UiRegion region, Intent data) {
        // Index 1 is the details tab, which exists only when search is enabled for the account
        // type; the deep link is reported as handled either way.
        if (region == UiRegions.accountRootRegion2 && isSearchEnabledFor(account)) {
            transactionsViewPager.setCurrentItem(1);
        }
        return true;
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // Coming back from another screen closes this one if the account no longer exists; the
        // refresh still runs.
        if (accountRepository.findAccountById(account.id) == null) {
            finish();
        }
        ActivityState.refresh();
    }

    /**
     * Depth-first walk of the view tree that returns the first TextView whose text equals
     * searchedText exactly, or null when none matches.
     */
    private static View findViewByText(ViewGroup parent, String searchedText) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString();
                if (searchedText.equals(text)) {
                    return v;
                }
            } else if (v instanceof ViewGroup) {
                View viewWithText = findViewByText((ViewGroup) v, searchedText);
                if (viewWithText != null) {
                    return viewWithText;
                }
            }
        }
        return null;
    }


    /**
     * Writes the current date range into the calendar button and sets its accessibility
     * description, titled with the date-range dialog title.
     */
    private void notifyHeightListeners() {
        calendarPicker.setText(DateRangeHelper.formatDateRange(dateRangeState.startDate, dateRangeState.endDate));
        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(calendarPicker,
                getString(R.string.accessibilityDateRangePicker),
                DateRangeHelper.formatDateRangeWithTitle(
                        Android.getString(R.string.accessibilityDateRangePickerDialogTitle),
                        dateRangeState.startDate, dateRangeState.endDate));
    }

    private static String describeSearchMode(Account account) {
        return MfmApp.formatResource(R.string.accessibilitySearchModeDescription, "value", AccountFormatUtils.getDescription(account));
    }

    /**
     * Search requires the user-level search switch and a search config whose account type name
     * equals this account's enum constant name.
     */
    private static boolean isSearchEnabledFor(Account account) {
        return MfmApp.getUserSettings().searchEnabled && LangUtils.isEqual(MfmApp.getUserSettings().searchConfig.accountTypeName, account.type.name());
    }

    /**
     * Adds the account under the key "account". It is flagged skip-a-pay eligible only when those
     * settings are loaded and map this account id to a non-null entry.
     */
    public void addJsBridgeData(Map<String, Object> intentData) {
        boolean isEligibleSAP = skipAPayState.isLoaded() && skipAPayState.eligibleAccounts.get(account.id) != null;
        intentData.put("account", new AccountJsModel(account, isEligibleSAP));
    }

    private MenuItem getSearchItem() {
        return toolbar.getMenu().findItem(R.id.search);
    }

    /**
     * True when the fragment at the pager's current position is the transactions history one; the
     * adapter must already be set.
     */
    private boolean isSearchTabShown() {
        CachingFragmentPagerAdapter pagerAdapter = (CachingFragmentPagerAdapter) transactionsViewPager.getAdapter();
        return pagerAdapter.getFragment(transactionsViewPager.getCurrentItem()) instanceof TransactionsHistoryFragment;
    }



    /**
     * Position 0 is transactions history and 1 is account details; the count is 2 only when search
     * is enabled for the account, and any other position throws.
     */
    private static class AccountTabsAdapter extends CachingFragmentPagerAdapter {
        final Account account;

        AccountTabsAdapter(FragmentManager fm, Account account) {
            super(fm, isSearchEnabledFor(account) ? 2 : 1);
            this.account = account;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TransactionsHistoryFragment.newInstance(this.account);
                case 1:
                    return AccountDetailsFragment.newInstance(this.account);
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return Android.getText(R.string.transactionsHistory);
                case 1:
                    return Android.getString(R.string.accountDetails);
                default:
                    throw new IllegalStateException("Unexpected tab position " + position);
            }
        }
    }
}
