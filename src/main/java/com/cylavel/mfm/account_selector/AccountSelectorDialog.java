/*
 * Shows a dialog listing the member's accounts in a RecyclerView, with a mark on the account whose
 * number equals the current selection. Tapping a different account fills the auth request state
 * with the new account number, sets enabled to false and, when the opening activity is an
 * MfmActivity, sets its region as payload. It then starts a session through the auth response
 * handler, between enter and exit calls on the agreement store. Tapping the account that is
 * already selected does nothing. The nested adapter and view holder bind each account's display
 * name, its bank accounts, and the visibility of the selection mark and divider.
 */
package com.cylavel.mfm.account_selector;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.Android;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.HeaderFooterAdapter;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class AccountSelectorDialog extends DialogBuilder {

    @Inject
    private AccountRegistry accountRepository;
    @Inject
    private MemberCredentials accountSelection;
    @Inject
    private AgreementStore authSession;
    @Inject
    private Provider<AuthSessionState> authRequestProvider;
    @Inject
    private Provider<AccountSelectorInitializer> initializerProvider;
    @Inject
    private Provider<AuthResponseHandler> loginProvider;
    @Inject
    private AuthSessionManager authState;

    private AccountSelectorInitializer initializer;
    /**
     * Captured when the dialog object is built, so taps later use the activity that was current at
     * that time rather than whichever is current at the tap.
     */
    private final Activity opener = Android.getActivity();

    @Inject
    private AccountSelectorDialog() {
        setRegion(UiRegions.accountSelectorRegion);
        setTitleResource(R.string.accountSelectorDialogTitle);
        setTitleStyle(R.style.Body1_TextPrimaryOnBackground);
        showTitleDivider();
        setFinishOnTouchOutside();
        setNoContentPadding();
    }

    @Override
    protected void addMessageView(ViewGroup mainView) {
        // The layout is inflated attached to mainView, which is why the list can then be found
        // through mainView.
        ViewListeners.inflateAndPrepare(
                R.layout.account_selector_dialog, mainView, true);

        RecyclerView list = (RecyclerView) mainView.findViewById(R.id.accountSelector_accountsList);
        list.setHasFixedSize(true);
        
        AccountSelectorDialog.AccountAdapter adapter =
                new AccountSelectorDialog.AccountAdapter(ViewUtils.findActivityOfView(mainView), accountSelection.accountId);
        adapter.addItems(accountRepository.accountsView);
        ViewListeners.setRecyclerAdapterWithEmptyView(list, adapter, (EmptyView) null);

        ViewListeners.setOnRecyclerItemClickListener(
                list,
                new Runnable() {
                    @Override
                    public void run() {
                        // The index into accountsView is read from ViewOverride.getPosition(). It
                        // must fall within the list the adapter was filled from.
                        String newAcc = accountRepository.accountsView.get(ViewOverride.getPosition()).number;
                        // Same account as the current selection: return before touching the
                        // agreement store or starting a login.
                        if (newAcc.equals(accountSelection.accountId))
                            return;

                        // enter and exit bracket the request setup and the startSession call, and
                        // the request state is filled before startSession runs.
                        authSession.enter();

                        AuthSessionState authRequestActivity = authRequestProvider.get();
                        authRequestActivity.legacyToken = newAcc;
                        authRequestActivity.enabled = false;

                        Activity activity = opener;
                        if (activity instanceof MfmActivity)
                            authRequestActivity.payload = ((MfmActivity) activity).getRegion();

                        loginProvider.get().startSession();
                        authSession.exit();
                    }
                });
    }

    @Override
    protected void onShow() {
        MfmApp.getCurrentActivity().setLoadingState(initializer);
    }

    @Override
    protected void onHide() {
        RootActivity.logoutQuietly();
    }

    static class AccountAdapter extends HeaderFooterAdapter<MemberAccount> {
        private String selectedAccountNumber;

        @Override
        public ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same account holder.
            return createItemHolder(parent, viewType);
        }

        AccountAdapter(Context context, String selectedAccountNumber) {
            super(context);
            this.selectedAccountNumber = selectedAccountNumber;
        }

        public AccountSelectorDialog.AccountAdapter.AccountViewHolder createItemHolder(final ViewGroup parent, int viewType) {
            return new AccountSelectorDialog.AccountAdapter.AccountViewHolder(
                    ViewListeners.inflateAndPrepare(R.layout.list_item_account_selector_mds, parent, false));
        }

        @Override
        public void onBindViewHolder(ClickableViewHolder holder, int index) {
            // number.equals is called on the account, so its number must be non-null, and a null
            // selected number marks no row. With three items, index 2 is the last one and its
            // divider is hidden.
            MemberAccount account = getItem(index);
            ((AccountViewHolder) holder).bind(
                    account,
                    account.number.equals(selectedAccountNumber),
                    index == getItemCount() - 1
            );
        }

        static class AccountViewHolder extends ClickableViewHolder {

            final TextView accountLabel;
            final TextView bankAccountsLabel;
            final View selectedCheckbox;
            final View divider;

            /**
             * Child views are looked up once here, so bind only sets text and visibility.
             */
            public AccountViewHolder(View view) {
                super(view);

                accountLabel = (TextView) view.findViewById(R.id.memberAccountLabel);
                bankAccountsLabel = (TextView) view.findViewById(R.id.bankAccountsLabel);
                selectedCheckbox =
                        view.findViewById(R.id.accountSelector_selectedCheckbox);
                divider = view.findViewById(R.id.itemDivider);
            }

            // Shows the selection mark and hides the divider after the last item.
            void bind(MemberAccount account, boolean selected, boolean last) {
                accountLabel.setText(account.displayName);
                bankAccountsLabel.setText(StringUtils.join(account.accounts, '\n'));
                ViewUtils.setVisible(selectedCheckbox, selected);
                ViewUtils.setVisible(divider, !last);
            }
        }
    }
}
