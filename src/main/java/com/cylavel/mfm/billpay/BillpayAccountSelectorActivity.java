/*
 * Lets the user choose which member to enroll in bill pay and routes to the agreement or
 * registration screens. updateStateOwner maps each member number to the descriptions of the
 * bill-pay-eligible bank accounts that list that member. It keeps only the members from
 * billpayState.accountsView that appear in the map, and opens a nonrecoverable error screen when
 * none remain. MemberAdapter shows those members with the signed-in member preselected. The
 * continue button either forwards the signed-in member to the agreement or registration screen, or
 * starts a new login session for a different selected member. Unless enrollment is required and
 * another member still has to be chosen, the screen forwards on its own. Request code 275
 * returning result 1002202 is passed up, and this activity finishes.
 */
package com.cylavel.mfm.billpay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.AccountRegistry;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.AccessibilityAwareLayoutManager;
import com.cylavel.mfm.accounts.AccountsService;
import com.cylavel.mfm.accounts.DeepLinkRunnable;
import com.cylavel.mfm.accounts.json.Account;
import com.cylavel.mfm.accounts.json.Member;
import com.cylavel.mfm.auth.AgreementStore;
import com.cylavel.mfm.auth.AuthSessionState;
import com.cylavel.mfm.auth.json.MemberAccount;
import com.cylavel.mfm.billpay.json.BillpayEnrollmentEventDetails;
import com.cylavel.mfm.login.AuthResponseHandler;
import com.cylavel.mfm.ui.ClickableViewHolder;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.HeaderFooterAdapter;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.StatusActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import roboguice.inject.InjectView;

public class BillpayAccountSelectorActivity extends MfmActivity {

    /**
     * Extra keys shared with BillpayAgreementActivity, which reads the enrollment details and the
     * single-account flag with them.
     */
    static final String detailsKey = LangUtils.uniqueKey();
    static final String singleAccountKey = LangUtils.uniqueKey();

    @Inject
    private AccountRegistry billpayState;

    @Inject
    private MemberCredentials memberSession;

    @Inject
    private AgreementStore authController;

    @Inject
    private Provider<AuthSessionState> loginRequestProvider;

    @Inject
    private Provider<AuthResponseHandler> loginFlowProvider;

    @Inject
    private AccountsService accountRepository;

    @Inject
    private DeepLinkRunnable accountNavigator;

    @InjectView(R.id.currentMemberTextField)
    private TextView currentMemberLabel;

    @InjectView(R.id.memberListLabel)
    private TextView memberListLabel;

    @InjectView(R.id.recyclerView)
    private RecyclerView accountRecycler;

    @InjectView(R.id.continueButton)
    private Button continueButton;

    /**
     * Taken from the launching extra only on first create; later passes reuse the stored field.
     */
    @RecordManaged
    private BillpayEnrollmentEventDetails enrollmentDetails;

    /**
     * Member number mapped to the descriptions of eligible bank accounts that list that member; it
     * is rebuilt on every updateStateOwner pass.
     */
    @RecordManaged
    private Map<String, Collection<String>> memberAccounts = new HashMap<>();

    public BillpayAccountSelectorActivity() {
        super(
                UiRegions.billpayAccountSelectorRegion,
                new ActivityOptions().setAppbarRatio(AppbarRatio.WRAP_CONTENT).setDrawerArrow(false)
        );
    }

    @Override
    protected void updateStateOwner() {
        setContentLayout(
                R.layout.billpay_account_selector_activity, R.layout.billpay_common_appbar_pinned, 0
        );
        setTitle(R.string.titleBillpay);
        // Shows the signed-in member's masked number and name, or leaves the label untouched when
        // that member is not in accountsView.
        showCurrentMember(currentMemberLabel, billpayState.accountsView, memberSession.accountId);

        if (isFirstCreate()) {
            enrollmentDetails = (BillpayEnrollmentEventDetails) getExtra(detailsKey);
        }

        memberAccounts = new HashMap<>();
        // Example: "Checking" with members 100 and 200 plus "Savings" with member 100 gives {100:
        // [Checking, Savings], 200: [Checking]}. A member listed twice on one account gets that
        // description twice.
        for (Account account : CollectionHelper.filter(accountRepository.accounts, account -> isEligibleAccount(account))) {
            for (Member member : account.members) {
                Collection<String> accounts = memberAccounts.get(member.number);
                if (accounts == null) {
                    accounts = new ArrayList<>();
                    memberAccounts.put(member.number, accounts);
                }
                accounts.add(account.description);
            }
        }
        // A member is listed only if at least one eligible account names it, so every row has an
        // entry in memberAccounts.
        List<MemberAccount> eligibleMemberAccounts =
                CollectionHelper.filter(billpayState.accountsView, account -> isEnrolledMember(account));
        if (CollectionHelper.isEmptyOrNull(eligibleMemberAccounts)) {
            // The label is cleared before leaving for the error screen, and the return skips all
            // list and button setup.
            billpayState.label = null;
            ActivityNavigator.create()
                    .putExtra(StatusActivity.screenNameKey, Android.getText(R.string.bpNoEligibleAccountsErrorMessage))
                    .start(BillpayNonRecoverableErrorActivity.class);
            return;
        }

        // Update member list label
        boolean currentMemberEligible = memberAccounts.containsKey(memberSession.accountId);
        // Continue starts disabled when the signed-in member has no eligible accounts; choosing
        // any row enables it.
        continueButton.setEnabled(currentMemberEligible);
        memberListLabel.setText(
                currentMemberEligible
                        ? R.string.bpAccountSeletorNotEnrolledLabel
                        : R.string.bpAccountSeletorCurrentMemberHasNoEligibleAccountsLabel
        );

        accountRecycler.setLayoutManager(new AccessibilityAwareLayoutManager(this, accountRecycler));
        // The adapter's selection starts at the signed-in member's number even when that member is
        // not among the rows.
        MemberAdapter adapter = new MemberAdapter(this, memberSession.accountId, memberAccounts);
        adapter.addItems(eligibleMemberAccounts);
        ViewListeners.setRecyclerAdapterWithEmptyView(accountRecycler, adapter, (EmptyView) null);
        ViewListeners.setOnRecyclerItemClickListener(accountRecycler, new Runnable() {
            @Override
            public void run() {
                continueButton.setEnabled(true);
                final MemberAdapter adapter = (MemberAdapter) ViewListeners.unwrapRecyclerAdapter(accountRecycler.getAdapter());
                // The clicked row's position comes from ViewOverride.getPosition().
                // notifyDataSetChanged rebinds every row so the previous checkbox is hidden.
                adapter.setSelectedNumber(adapter.getItem(ViewOverride.getPosition()).number);
                adapter.notifyDataSetChanged();
            }
        });

        ViewListeners.setOnClickListener(findViewById(R.id.continueButton), new Runnable() {

            @Override
            public void run() {
                MemberAdapter adapter = (MemberAdapter) ViewListeners.unwrapRecyclerAdapter(accountRecycler.getAdapter());
                // If the signed-in member is selected, it goes straight to the agreement or
                // registration screen with the single-account flag set to true.
                if (memberSession.accountId.equals(adapter.getSelectedNumber())) {
                    ActivityNavigator.create()
                            .putExtra(detailsKey, enrollmentDetails)
                            .putExtra(singleAccountKey, true)
                            .startForResult(
                                    enrollmentDetails.agreementRequired
                                            ? BillpayAgreementActivity.class
                                            : BillpayRegistrationActivity.class,
                                    275
                            );
                } else {
                    // For another member, the selected number is kept in billpayState.label. The
                    // login request is filled in between enter and exit, before startSession runs:
                    // the number as legacyToken, enabled off, and billpayTabsRegion as payload.
                    billpayState.label = adapter.getSelectedNumber();
                    authController.enter();

                    AuthSessionState loginRequest = loginRequestProvider.get();
                    loginRequest.legacyToken = adapter.getSelectedNumber();
                    loginRequest.enabled = false;
                    loginRequest.payload = UiRegions.billpayTabsRegion;
                    loginFlowProvider.get().startSession();

                    authController.exit();
                }
            }
        });

        // Go straight on to the agreement or registration unless another member has to be chosen first.
        final boolean isOnlyEnrolledMember = eligibleMemberAccounts.size() == 1 && currentMemberEligible;
        // True when the label, set to the chosen number before a re-login, matches the signed-in
        // accountId.
        final boolean isCurrentMember = LangUtils.isEqual(memberSession.accountId, billpayState.label);
        // Example: enrollment required, no stored label and two eligible members, so the screen
        // stays for a choice. One eligible member who is the signed-in member forwards at once.
        if (enrollmentDetails.enrollmentRequired && !isCurrentMember && !isOnlyEnrolledMember) {
            return;
        }
        // The single-account flag is the negation of isOnlyEnrolledMember.
        // BillpayAgreementActivity uses it to choose between default back handling and declining.
        ActivityNavigator.create()
                .putExtra(detailsKey, enrollmentDetails)
                .putExtra(singleAccountKey, !isOnlyEnrolledMember)
                .startForResult(
                        enrollmentDetails.agreementRequired
                                ? BillpayAgreementActivity.class
                                : BillpayRegistrationActivity.class,
                        275
                );
    }

    private static boolean isEligibleAccount(Account account) {
        // Eligible means flagged for bill pay and naming at least one member.
        return account.isEligibleForBillpay && CollectionHelper.isNotEmptyOrNull(account.members);
    }

    private boolean isEnrolledMember(MemberAccount account) {
        return memberAccounts.containsKey(account.number);
    }

    @Override
    protected void handleBackPressedDefault() {
        // Back clears the stored member choice before running the account navigator.
        billpayState.label = null;
        accountNavigator.run();
    }

    @Override
    protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
        // Passes result 1002202 from request 275 back to its own caller and finishes, so the chain
        // of enrollment screens closes together.
        if (requestCode == 275
                && resultCode == 1002202) {
            setResult(1002202);
            finish();
        }
    }

    /**
     * Static so BillpayAgreementActivity can reuse it; the first account whose number equals
     * accountId sets the text.
     */
    static void showCurrentMember(TextView currentMemberLabel, List<MemberAccount> state, String accountId) {
        for (MemberAccount account : state) {
            if (account.number.equals(accountId)) {
                currentMemberLabel.setText(
                        MfmApp.formatResourcePair(
                                R.string.bpCurrentMemberLabel,
                                "maskedNumber",
                                account.maskedNumber,
                                "displayName",
                                account.displayName
                        )
                );
                return;
            }
        }
    }

    /**
     * Holds the current selection and the same map instance the activity built; the constructor
     * keeps the reference as it is.
     */
    static class MemberAdapter extends HeaderFooterAdapter<MemberAccount> {

        private String selectedNumber;
        private final Map<String, Collection<String>> bankAccountsByMember;

        @Override
        public ClickableViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        MemberAdapter(Context context, String currentAccountNumber, Map<String, Collection<String>> memberAccounts) {
            super(context);
            this.selectedNumber = currentAccountNumber;
            this.bankAccountsByMember = memberAccounts;
        }

        public MemberViewHolder createHolder(ViewGroup parent, int viewType) {
            return new MemberViewHolder(ViewListeners.inflateAndPrepare(R.layout.list_item_billpay_account_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(ClickableViewHolder holder, int position) {
            // The last row hides its divider; only the row whose number equals selectedNumber
            // shows the checkbox.
            final MemberAccount memberAccount = getItem(position);
            MemberViewHolder memberHolder = (MemberViewHolder) holder;
            memberHolder.bind(
                    memberAccount,
                    bankAccountsByMember.get(memberAccount.number),
                    memberAccount.number.equals(selectedNumber),
                    position == getItemCount() - 1 // the last row
            );
        }

        void setSelectedNumber(String selectedNumber) {
            this.selectedNumber = selectedNumber;
        }

        String getSelectedNumber() {
            return selectedNumber;
        }

        static class MemberViewHolder extends ClickableViewHolder {
            final TextView memberNameLabel;
            final TextView bankAccountsLabel;
            final View selectedCheckbox;
            final View dividerView;

            public MemberViewHolder(View view) {
                super(view);
                this.memberNameLabel = (TextView) view.findViewById(R.id.memberAccountLabel);
                this.bankAccountsLabel = (TextView) view.findViewById(R.id.bankAccountsLabel);
                this.selectedCheckbox = view.findViewById(R.id.accountSelector_selectedCheckbox);
                this.dividerView = view.findViewById(R.id.itemDivider);
            }

            void bind(MemberAccount memberAccount, Collection<String> bankAccounts, boolean selected, boolean last) {
                this.memberNameLabel.setText(memberAccount.displayName);
                this.memberNameLabel.setContentDescription(
                        MfmApp.formatResource(
                                R.string.bpAccountSelectorMemberAccountAccessibilityMessage,
                                "displayName",
                                memberAccount.displayName
                        )
                );
                // Descriptions are joined one per line, and the same text feeds the accessibility
                // description.
                String bankAccountsText = StringUtils.join(bankAccounts, '\n');
                this.bankAccountsLabel.setText(bankAccountsText);
                this.bankAccountsLabel.setContentDescription(
                        MfmApp.formatResource(
                                R.string.bpAccountSelectorBankAccountsAccessibilityMessage,
                                "bankAccountsList",
                                bankAccountsText
                        )
                );
                ViewUtils.setVisible(this.selectedCheckbox, selected);
                ViewUtils.setVisible(dividerView, !last);
            }
        }
    }
}
