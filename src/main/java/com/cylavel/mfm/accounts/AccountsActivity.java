/*
 * Shows the accounts list with pull-to-refresh, an optional e-bill notification banner, a footer
 * loaded into a WebView and an IRA disclaimer. updateStateOwner builds the views and adapters, and
 * onRefreshViews redraws from the accounts loader state, choosing the grouped totals list or the
 * plain list. The toolbar menu toggles the totals view and opens the membership chooser, and back
 * asks for confirmation before logging out and restarting the app. Queued post-login pop-ups are
 * flushed through resume actions registered in onLoadData.
 */
package com.cylavel.mfm.accounts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.AppBootstrap;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PostLoginPopupManager;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.billpay.EbillService;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class AccountsActivity extends MfmActivity {
    /**
     * Views of one inflated notification banner: its container, title text and close button.
     */
    private static class NotificationViews {
        final View container;
        final TextView titleView;
        final View closeButton;

        NotificationViews(View container) {
            this.container = container;
            this.titleView = EnhancedActivity.findTextViewIn(this.container, R.id.notificationTitle);
            this.closeButton = this.container.findViewById(R.id.close);
        }
    }

    @InjectView(R.id.FormBnkFooter)
    private WebView footerWebView;
    @InjectView(R.id.accountListRefresh)
    private SwipeRefreshLayout accountListRefresh;
    @InjectView(R.id.contentContainer)
    private LinearLayout contentContainer;
    private BaseAccountAdapter accountGroupAdapter;
    private TotalsAccountsAdapter accountListAdapter;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
    @InjectView(R.id.contentScrollView)
    private ScrollView contentScrollView;
    @InjectView(R.id.notificationsContainer)
    private LinearLayout notificationsContainer;
    private NotificationViews notificationViews;
    @InjectView(R.id.lplDisclaimerView)
    private TextView lplDisclaimerView;

    @Inject
    private FinancialInstitution adManager;
    @Inject
    private Settings2 iwsSession;
    @Inject
    private AccountRegistry membershipsSource;
    @Inject
    private AccountsService accountRepository;
    @Inject
    private EbillService billPayRepository;
    @Inject
    private OfxMember appSettings;
    @Inject
    private CacheLifecycle accountsRefresher;
    @Inject
    private PostLoginPopupManager lifecycleHandler;

    @Inject
    private DeepLinkNotice deepLinkNotice;
    @Inject
    private DeepLinkManager deepLinkHandler;

    @Inject
    private AppBootstrap contentLoader;
    @Inject
    private RowFactory listBinder;

    /**
     * Ensures pending deep links are processed only on the first onBeforeShow.
     */
    @RecordManaged
    private boolean deepLinkHandled2;

    public AccountsActivity() {
        super(UiRegions.accountsRegion, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.accounts_activity);
        setTitle(R.string.titleBnk);

        accountListAdapter = new TotalsAccountsAdapter(contentContainer);
        accountGroupAdapter = listBinder.createRow(contentContainer);

        // The banner is created only when e-bills are enabled in the institution settings;
        // otherwise notificationViews stays null.
        if (adManager.settings.billPay.ebills.enabled) {
            notificationViews = addNotification(deepLinkNotice, notificationsContainer);
        }

        CurrencyFormatUtils.loadHtmlIntoWebView(footerWebView, adManager.settings.appSettings.accounts.footerHtml, adManager.settings.appSettings.accounts.footerText);

        // Pull-to-refresh reloads the accounts; the spinner itself is driven by onRefreshViews
        // from the loader's pending state.
        ViewListeners.setOnRefreshListener(accountListRefresh, new Runnable() {
            @Override
            public void run() {
                accountRepository.accountsLoader.executeAndGet();
            }
        });

        accountListRefresh.setColorSchemeResources(R.color.primary);

        contentLoader.logoutAll();

        inflateMenu(R.menu.accounts_activity);

        bindBottomInset(findViewById(R.id.fabFooterView));
    }

    @Override
    protected void onBeforeShow() {
        if (!deepLinkHandled2) {
            deepLinkHandler.processPending();
            deepLinkHandled2 = true;
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // Confirming logs out and restarts the app; declining does nothing.
        MfmApp.showConfirmDialog(Android.getString(R.string.msgExit), null, new Runnable() {
            @Override
            public void run() {
                RootActivity.logoutRestartingApp();
            }
        }, null);
    }

    /**
     * Registers two resume actions with the popup manager and runs the flush once immediately.
     * refreshRunnable re-registers the flush each time it runs, and onStopHook unregisters only
     * refreshRunnable.
     */
    @Override
    protected void onLoadData() {
        lifecycleHandler.addOnResumeAction(refreshRunnable);
        lifecycleHandler.addOnResumeAction(getRefreshAction());
        getRefreshAction().run();
    }

    @Override
    protected void onRefreshViews() {
        // The spinner shows while a load is pending, and the empty view appears only after a
        // completed load returns no accounts.
        accountListRefresh.setRefreshing(accountRepository.accountsLoader.hasPending());
        ViewUtils.setVisible(emptyView, accountRepository.accountsLoader.isCompleted() && accountRepository.accounts.isEmpty());

        updateNotifications();

        // The disclaimer appears only if IRA accounts exist and the view already has text.
        ViewUtils.setVisible(lplDisclaimerView, accountRepository.hasIraAccounts() && StringUtils.isNotEmpty(lplDisclaimerView.getText()));

        // Lists redraw only after accounts have loaded: the totals adapter when groups exist and
        // the totals option is on, otherwise the plain adapter fed the full account list.
        if (accountRepository.accountsLoader.isCompleted()) {
            if (accountRepository.hasGroups() && appSettings.accountsTotalEnabled) {
                accountListAdapter.refresh();
            } else {
                accountGroupAdapter.setAccounts(accountRepository.accounts);
                accountGroupAdapter.refresh();
            }
        }

        updateAccountMenuItem();
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            lifecycleHandler.addOnResumeAction(getRefreshAction());
        }
    };

    /**
     * Shows the pop-ups queued by the post-login popup manager once this screen is active.
     */
    private final Runnable refreshAction = new Runnable() {
        @Override
        public void run() {
            lifecycleHandler.flushPendingActions(getActivityState());
        }
    };

    private Runnable getRefreshAction() {
        return refreshAction;
    }

    @Override
    protected void onStopHook() {
        lifecycleHandler.removeOnResumeAction(refreshRunnable);
    }

    private void updateNotifications() {
        // Acts only once e-bills are enabled and the unpaid request has finished. The banner shows
        // when the service is up, at least one e-bill exists and it hasn't been tapped or
        // dismissed. For example, 3 e-bills select the plural form for 3 with the count
        // substituted.
        if(billPayRepository.isEBillEnabled() && billPayRepository.unpaidRequest.isCompleted()) {
            if (!billPayRepository.eBillServiceDown && !billPayRepository.ebills.isEmpty() && !deepLinkNotice.actionTaken) {
                notificationViews.titleView.setText(MfmApp.substituteTextWithArg(
                        Android.getPluralString(R.plurals.newEbill, billPayRepository.ebills.size()),
                        "count", billPayRepository.ebills.size()));

                showWithAnimation(deepLinkNotice, notificationViews.container);
            } else {
                hideWithAnimation(deepLinkNotice, notificationViews.container);
            }
        }
    }

    /**
     * Milliseconds, used for both the show and the hide scale animations.
     */
    private static final int ANIMATION_DURATION = 300;

    /**
     * Makes the banner visible. Only the first show animates the vertical scale from 0 to 1;
     * animateShow then turns false, so later shows are instant.
     */
    private static void showWithAnimation(NotificationActions actions, View view) {
        view.setVisibility(View.VISIBLE);

        if (actions.animateShow) {
            view.setScaleY(0);
            ObjectAnimator.ofFloat(view, "scaleY", 1).setDuration(ANIMATION_DURATION).start();
            actions.animateShow = false;
        }
    }

    @Override
    protected void onMenuCreated(Menu menu) {
        updateAccountMenuItem();
    }

    @Override
    protected boolean onMenuItemSelected(MenuItem item) {
        // Every item, known or not, returns true.
        switch (item.getItemId()) {
            case R.id.menuChooseMembership: {
                deepLinkHandler.navigateToRegion(UiRegions.accountSelectorRegion);
                break;
            }
            case R.id.menuTotalsAccountSwitch: {
                // XOR with true flips the totals flag; the accounts are then refreshed, the list
                // scrolled to the top and the screen redrawn.
                appSettings.accountsTotalEnabled ^= true;
                accountsRefresher.start();
                contentScrollView.scrollTo(0, 0);
                ActivityState.refresh();
                break;
            }
        }
        return true;
    }

    /**
     * The totals switch is visible only when groups exist. Its icon and title describe the action
     * to take: with totals on, it shows the switch-off icon and title.
     */
    private void updateAccountMenuItem() {
        MenuItem item = toolbar.getMenu().findItem(R.id.menuTotalsAccountSwitch);
        item.setVisible(accountRepository.hasGroups());
        item.setIcon(appSettings.accountsTotalEnabled ? R.drawable.mask_totals_account_switch_off : R.drawable.mask_totals_account_switch_on);
        // mutate() gives this item its own drawable state, so the tint doesn't spread to other
        // uses of the same drawable.
        item.getIcon().mutate().setColorFilter(Android.getColor(R.color.textPrimaryOnPrimary), PorterDuff.Mode.SRC_IN);
        item.setTitle(appSettings.accountsTotalEnabled ? R.string.totalsAccountMenuSwitchOff : R.string.totalsAccountMenuSwitchOn);

        // The membership chooser is updated only when memberships are enabled, and shown only when
        // more than one entry is listed.
        if (iwsSession.membershipsEnabled) {
            item = toolbar.getMenu().findItem(R.id.menuChooseMembership);
            item.setVisible(membershipsSource.accountsView != null && membershipsSource.accountsView.size() > 1);
        }
    }



    /**
     * Per-banner flags: once actionTaken is set, updateNotifications keeps the banner hidden;
     * animateShow and animateHide each allow one animated transition.
     */
    private static abstract class NotificationActions {
        boolean actionTaken;
        boolean animateShow = true;
        boolean animateHide = true;
        abstract void onPrimaryAction();
        abstract void onDismiss();
    }


    /**
     * Banner actions for new e-bills: a tap opens bill pay and close only hides the banner. Both
     * set actionTaken, so updateNotifications hides it from then on.
     */
    @MemberScoped
    private static class DeepLinkNotice extends NotificationActions {
        @Inject
        private DeepLinkManager deepLinkHandler;

        @Override
        void onPrimaryAction() {
            actionTaken = true;
            deepLinkHandler.navigateToRegion(UiRegions.billpayTabsRegion2);
        }

        @Override
        void onDismiss() {
            actionTaken = true;
            ((AccountsActivity)Android.getActivity()).updateNotifications();
        }
    }

    /**
     * Only the first hide animates the scale to 0 and sets GONE when the animation ends; later
     * hides set GONE at once.
     */
    private static void hideWithAnimation(NotificationActions actions, View view) {
        if (actions.animateHide) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", 0).setDuration(ANIMATION_DURATION);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
            animator.start();
            actions.animateHide = false;
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one banner, wires its tap to the primary action and its close button to dismiss,
     * and appends it to the container.
     */
    private static NotificationViews addNotification(NotificationActions actions, LinearLayout notificationsContainer) {
        NotificationViews views = new NotificationViews(ViewListeners.inflateAndPrepareAttached(R.layout.accounts_notification, null));

        ViewListeners.setOnClickListener(views.container, new Runnable() {
            @Override
            public void run() {
                actions.onPrimaryAction();
            }
        });
        ViewListeners.setOnClickListener(views.closeButton, new Runnable() {
            @Override
            public void run() {
                actions.onDismiss();
            }
        });

        notificationsContainer.addView(views.container);

        return views;
    }
}
