/*
 * Bottom sheet that signs in with the stored quick balance credentials, loads the accounts and
 * shows only the ones the user selected. It then animates the sheet open to fit the list. The auth
 * task starts on first creation, and each view refresh moves the process on one step. When auth
 * finishes, the account loader starts. When the loader finishes, the accounts are filtered and
 * shown. Errors lead to one of three outcomes: exit to the how-to dialog, open the login error
 * screen, or show an error dialog.
 */
package com.cylavel.mfm.quick_balance;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.ofxclmobile.R;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AppRuntimeException2;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.auth.AbstractTokenManager;
import com.cylavel.mfm.auth.AccountSelectionRequiredException;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthCoordinator;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.UserScoped;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.login.LoginErrorActivity;
import com.cylavel.mfm.ui.BottomSheetActivity;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.ViewListeners;
import org.apache.commons.lang3.ObjectUtils;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectView;

@UserScoped
public class QuickBalanceActivity extends BottomSheetActivity {
    @Inject
    private FinancialInstitution institution;

    @Inject
    private QuickBalanceFlow flow;

    @Inject
    private AuthCoordinator authCoordinator;

    @Inject
    private AgreementStore agreementStore;

    @Inject
    private AuthSessionManager authSessionManager;

    @Inject
    private QuickBalanceAuthTask authTask;

    @Inject
    private Provider<AccountsService> accountsProvider;

    @InjectView(R.id.title)
    private TextView titleView;

    @InjectView(com.cylavel.ofxclmobile.R.id.close)
    private View closeButton;

    @InjectView(com.cylavel.ofxclmobile.R.id.quick_balance_accounts_list)
    private RecyclerView accountsList;

    @InjectView(com.cylavel.ofxclmobile.R.id.quick_balance_progress)
    private ProgressBar progressBar;

    /**
     * Filtered list kept once it is loaded; while it is non-null, refreshes only redisplay it and
     * task state is not checked again.
     */
    @RecordManaged
    @Nullable
    private List<Account> accounts;

    /**
     * Null until the auth task completes, so every use is guarded by a null check.
     */
    @RecordManaged
    private VoidTask accountsTask;

    @Inject
    private Provider<AbstractTokenManager> authSessionProvider;

    @Inject
    private Provider<AuthSessionState> authSessionProvider2;

    private static final int ANIMATION_DURATION_MS = 200;

    public QuickBalanceActivity() {
        super(UiRegions.quickBalanceDeepLinkRegion);
    }

    @Override
    protected void updateStateOwner() {
        setContentView(com.cylavel.ofxclmobile.R.layout.quick_balance_layout);
        titleView.setText(institution.settings.quickBalance.featureName);
        setTitle(titleView.getText());

        ViewListeners.setOnClickListener(closeButton, this::finish);

        accountsList.setLayoutManager(new LinearLayoutManager(this));
        ViewListeners.setRecyclerAdapterWithEmptyView(accountsList,
                (RecyclerView.Adapter)new AccountListAdapter(),
                (EmptyView)null);
        // Auth runs only on the first creation; later calls rely on the task state that
        // onRefreshViews reads.
        if (isFirstCreate()) {
            authTask.executeLatest();
        }

    }

    @Override
    protected void onRefreshViews() {
        if (accounts != null) {
            showAccounts(accounts);
            return;
        }
        // Pending while either task is running; before the loader exists, only the auth task
        // counts.
        boolean pending = authTask.hasPending() || (accountsTask != null && accountsTask.hasPending());
        // Auth errors take precedence; a loader error is seen only when auth has none.
        Throwable error = ObjectUtils.firstNonNull(authTask.getError(), accountsTask == null ? null : accountsTask.getError());
        if (error != null) {
            // No member account matched the stored hash, so the flow clears quick balance,
            // explains how to enable it and finishes.
            if (error instanceof AccountSelectionRequiredException) {
                flow.cancelAndExit();
                return;
            }
            // Both task errors are cleared so they are not handled again. The auth session,
            // agreement and coordinator state are dropped before finishing.
            if (error instanceof AppRuntimeException2) {
                ActivityNavigator.startActivity(LoginErrorActivity.class, error.getMessage());
                authTask.clearError();
                if (accountsTask != null) accountsTask.clearError();
                authSessionManager.clear();
                agreementStore.clear();
                authCoordinator.clear();
                finish();
                return;
            }
            // For a 401 service error the flow turns quick balance off and drops the stored
            // password. The dialog finishes the activity when it is closed, and the errors are
            // cleared so the next refresh does not show it again.
            flow.handleError(error);
            DialogBuilder.showError(error, ViewUtils.finishActivityRunnable);
            authTask.clearError();
            if (accountsTask != null) accountsTask.clearError();
        } else if (!pending && accountsTask != null && accountsTask.isCompleted()) {
            Set<String> selectedAccounts = institution.getQuickBalanceMember().selectedAccounts;
            // Keeps only accounts that pass isVisibleAccount against the member's current
            // selection.
            accounts = CollectionHelper.filter(accountsProvider.get().accounts, account -> isVisibleAccount(selectedAccounts, account));

            // If every account was filtered out, a message is shown and the sheet closes instead
            // of listing nothing.
            if (accounts.isEmpty()) {
                MfmApp.showMessage(getString(com.cylavel.ofxclmobile.R.string.quickBalanceAllAccountHiddenError));
                finish();
            } else {
                showAccounts(accounts);
            }

            // The auth state used for this fetch is cleared once the accounts are in hand,
            // whichever way the list turned out.
            authSessionManager.clear();
            agreementStore.clear();
            authCoordinator.clear();
        } else if (!pending && authTask.isCompleted()) {
            // The session manager is restarted, and the token manager receives the token that
            // QuickBalanceAuthTask left in AuthSessionState, before the account loader starts.
            authSessionManager.restart();
            authSessionProvider.get().setToken(authSessionProvider2.get().tokenInfo);
            // Forced true because the loader has only just started, so the progress bar stays up
            // until a later refresh.
            pending = true;
            accountsTask = accountsProvider.get().accountsLoader;
            accountsTask.executeAndGet();

        }

        // Progress bar and list are shown alternately. The early returns above skip this step, and
        // showAccounts sets both views itself.
        ViewUtils.setVisible(progressBar, pending);
        ViewUtils.setVisible(accountsList, !pending);
    }

    /**
     * An account is shown only if it is selected, not hidden and not limited to cross-account
     * transfers.
     */
    private static boolean isVisibleAccount(Set<String> selectedAccounts, Account account) {
        return !account.isForCrossAccountTransferOnly && selectedAccounts.contains(account.id) && !account.isHidden;
    }

    private void showAccounts(List<Account> account) {
        ViewUtils.setVisible(progressBar, false);
        ViewUtils.setVisible(accountsList, true);

        // Pins the sheet at its current height, then grows it by the list height minus the
        // progress bar height. For example, a 100 px bar, a 300 px sheet and a 500 px measured
        // list animate the height from 300 to 700.
        int startHeight = progressBar.getHeight();
        final int endHeight = getContentView().getHeight();
        getContentView().getLayoutParams().height = endHeight;

        AccountListAdapter adapter = (AccountListAdapter) ViewListeners.unwrapRecyclerAdapter(accountsList.getAdapter());
        adapter.clearAccounts();
        adapter.addAccounts(account);
        // The list is measured after its items are added, so the target height includes them.
        ViewUtils.measureView(accountsList);
        int targetHeight = accountsList.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                getContentView().getLayoutParams().height = (int) (endHeight + (targetHeight - startHeight) * interpolatedTime);
                getContentView().requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(ANIMATION_DURATION_MS);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Height goes back to wrap content when the animation ends, so the sheet then
                // sizes to its content.
                getContentView().getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                getContentView().requestLayout();
                getContentView().clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getContentView().startAnimation(animation);
    }
}
