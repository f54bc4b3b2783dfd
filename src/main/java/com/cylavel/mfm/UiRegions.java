/*
 * Declares the app's UI regions as static constants, each built with UiRegion.Builder from an
 * AppScreen plus one of three things: a fixed activity class, a supplier that picks the class from
 * user settings each time it is asked, or a deep-link handler. Some regions name a parent region,
 * and several attach an ActivityAction that has the live activity write its data into a jsMap. At
 * run time an instance keeps a weak map from views to regions and a list of listeners.
 * registerActivityCallbacks hooks activity and context events so that the region each one carries
 * goes through dispatchRegion to every listener, and findRegion climbs the view tree to the
 * nearest bound region. findWebAppRegion and findDialogRegion look regions up by name and type and
 * build a default region when the lookup misses.
 */
package com.cylavel.mfm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.AndroidContext;
import com.cylavel.common.android.context.ContextListeners;
import com.cylavel.common.android.context.ContextFactory;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.account_selector.AccountSelectorActivity;
import com.cylavel.mfm.account_selector.AccountSelectorDialog;
import com.cylavel.mfm.accounts.AccountRootActivity;
import com.cylavel.mfm.accounts.AccountsActivity;
import com.cylavel.mfm.accounts.TransactionInfoActivity;
import com.cylavel.mfm.accounts.TransferActivity2;
import com.cylavel.mfm.accounts.TransferActivity3;
import com.cylavel.mfm.accounts.TransferConfirmActivity2;
import com.cylavel.mfm.accounts.TransferConfirmActivity3;
import com.cylavel.mfm.accounts.TransferStatusActivity2;
import com.cylavel.mfm.accounts.TransferStatusActivity3;
import com.cylavel.mfm.auth.AuthSessionManager;
import com.cylavel.mfm.billpay.BillpayAccountSelectorActivity;
import com.cylavel.mfm.billpay.BillpayAgreementActivity;
import com.cylavel.mfm.billpay.BillpayDateRangePickerActivity;
import com.cylavel.mfm.billpay.BillpayNonRecoverableErrorActivity;
import com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity;
import com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity;
import com.cylavel.mfm.billpay.BillpayPaymentStatusActivity;
import com.cylavel.mfm.billpay.BillpayRecoverableErrorActivity;
import com.cylavel.mfm.billpay.BillpayRegistrationActivity;
import com.cylavel.mfm.billpay.BillpayTabsActivity;
import com.cylavel.mfm.billpay.BillpayTabsActivity2;
import com.cylavel.mfm.billpay.BillpayTabsActivity3;
import com.cylavel.mfm.billpay.EditPayeeActivity;
import com.cylavel.mfm.billpay.ViewEbillsPayeeActivity;
import com.cylavel.mfm.billpay.ViewPayeeActivity;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.biometric.EyeverifyCaptureActivity;
import com.cylavel.mfm.biometric.EyeverifyInstructionsActivity;
import com.cylavel.mfm.biometric.GoogleFpAuthenticationDialog;
import com.cylavel.mfm.card_controls.BillingAddressActivity;
import com.cylavel.mfm.card_controls.CardControlsTabsActivity;
import com.cylavel.mfm.card_controls.ChangePinActivity;
import com.cylavel.mfm.card_controls.ManageCardActivity;
import com.cylavel.mfm.card_controls.ScheduleTravelActivity;
import com.cylavel.mfm.check_for_update.MandatoryAppUpdateActivity;
import com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity;
import com.cylavel.mfm.check_stop_payment.CheckStopPaymentConfirmActivity;
import com.cylavel.mfm.check_stop_payment.CheckStopPaymentStatusActivity;
import com.cylavel.mfm.claims_center.ClaimsCenterActivity;
import com.cylavel.mfm.claims_center.ViewClaimActivity;
import com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.AffidavitProcessActivity;
import com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ClaimSummaryActivity;
import com.cylavel.mfm.claims_center.draft_wizard.DisputingChargeActivity;
import com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity;
import com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity;
import com.cylavel.mfm.configurable_fields.AuthWizardActivity;
import com.cylavel.mfm.configurable_fields.ConfigurableFieldsActivity;
import com.cylavel.mfm.credit_score.CreditScoreOptInActivity;
import com.cylavel.mfm.credit_score.CreditScoreTabsActivity;
import com.cylavel.mfm.deep_linking.DeepLinkHandler;
import com.cylavel.mfm.deep_linking.DeepLinkManager;
import com.cylavel.mfm.deep_linking.DeepLinkTarget;
import com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl;
import com.cylavel.mfm.dialog.DialogActivity;
import com.cylavel.mfm.document_photo.CameraActivity;
import com.cylavel.mfm.edocs.EdocsTabActivity;
import com.cylavel.mfm.eft.ConfirmAccountActivity;
import com.cylavel.mfm.eft.EftTabsActivity;
import com.cylavel.mfm.eft.EftTransferConfirmActivity;
import com.cylavel.mfm.eft.EftTransferStatusActivity;
import com.cylavel.mfm.eft.LinkAccountActivity;
import com.cylavel.mfm.eft.LinkAccountSuccessActivity;
import com.cylavel.mfm.eft.TransferInfoActivity;
import com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity;
import com.cylavel.mfm.graph.GraphActivity;
import com.cylavel.mfm.how_it_works.HowItWorksActivity;
import com.cylavel.mfm.intro.IntroActivity;
import com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity;
import com.cylavel.mfm.iws.ObtainingInitialIwsActivity;
import com.cylavel.mfm.layered_security.FeatureBlockActivity;
import com.cylavel.mfm.layered_security.LockoutActivity;
import com.cylavel.mfm.layered_security.LogoutActivity;
import com.cylavel.mfm.layered_security.ObtainAuthorizationStatusActivity;
import com.cylavel.mfm.layered_security.VerificationNotPossibleActivity;
import com.cylavel.mfm.link_membership.LinkMembershipActivity;
import com.cylavel.mfm.link_membership.LinkMembershipStatusActivity;
import com.cylavel.mfm.loan_transfer.AfterCaptureActivity;
import com.cylavel.mfm.loan_transfer.EnterManuallyActivity;
import com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity;
import com.cylavel.mfm.loan_transfer.LoanTransferStatusActivity;
import com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity;
import com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity;
import com.cylavel.mfm.loan_transfer.SubmitForManualProcessingActivity;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.login.LoginErrorActivity;
import com.cylavel.mfm.login.OfmWizardLoginActivity;
import com.cylavel.mfm.login.OtpPinEntryActivity;
import com.cylavel.mfm.messages.MessageViewActivity;
import com.cylavel.mfm.messages.MessagesActivity;
import com.cylavel.mfm.p2p.P2pPaymentClaimActivity;
import com.cylavel.mfm.p2p.P2pPaymentConfirmActivity;
import com.cylavel.mfm.p2p.P2pPaymentDetailsActivity;
import com.cylavel.mfm.p2p.P2pPaymentStatusActivity;
import com.cylavel.mfm.p2p.P2pTabsActivity;
import com.cylavel.mfm.paypal.PaypalHistoryViewActivity;
import com.cylavel.mfm.paypal.PaypalPaymentConfirmActivity;
import com.cylavel.mfm.paypal.PaypalSpecifyCountryActivity;
import com.cylavel.mfm.paypal.PaypalStatusActivity;
import com.cylavel.mfm.paypal.PaypalTabsActivity;
import com.cylavel.mfm.personal_profile.PersonalProfileConfirmActivity;
import com.cylavel.mfm.personal_profile.PersonalProfileEditActivity;
import com.cylavel.mfm.personal_profile.PersonalProfileViewActivity;
import com.cylavel.mfm.quick_balance.QuickBalanceFlow;
import com.cylavel.mfm.quick_login.QuickLoginActivity;
import com.cylavel.mfm.rdc.RdcCheckPreviewActivity;
import com.cylavel.mfm.rdc.RdcConfirmActivity;
import com.cylavel.mfm.rdc.RdcHistoryViewActivity;
import com.cylavel.mfm.rdc.RdcStatusActivity;
import com.cylavel.mfm.rdc.RdcTabsActivity;
import com.cylavel.mfm.rdc.vertifi.VertifiCameraActivity;
import com.cylavel.mfm.settings.SettingsActivity;
import com.cylavel.mfm.skip_a_pay.SkipAPayActivity;
import com.cylavel.mfm.skip_a_pay.SkipAPayConfirmActivity;
import com.cylavel.mfm.skip_a_pay.SkipAPayInformationActivity;
import com.cylavel.mfm.skip_a_pay.SkipAPayStatusActivity;
import com.cylavel.mfm.stash_invest.StashDemoActivity;
import com.cylavel.mfm.stash_invest.StashGetStartedActivity;
import com.cylavel.mfm.ui.DebugActivity;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.RegionFragment;
import com.cylavel.mfm.ui.ViewImagesActivity;
import com.cylavel.mfm.wallet.AddCardManuallyActivity;
import com.cylavel.mfm.wallet.AddExistingCardsActivity;
import com.cylavel.mfm.wallet.ChooseCardActivity;
import com.cylavel.mfm.wallet.FingerprintEnterActivity;
import com.cylavel.mfm.wallet.PinEnterActivity;
import com.cylavel.mfm.wallet.PinSetupActivity;
import com.cylavel.mfm.wallet.WalletNavigationActivity;
import com.cylavel.mfm.wallet.nfc.WalletNfcInstructionsActivity;
import com.cylavel.mfm.wear.DemoActivity;
import com.cylavel.mfm.web.WebPageActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;
import javax.inject.Singleton;

/**
 * Регионы UI: функциональные блоки интерфейса и их привязка к видам.
 */
@Singleton
public class UiRegions {

	/**
	 * Sign-in and entry screens. loginOrWizardRegion gets its class from getLoginActivityClass
	 * whenever the supplier is asked, not once at class load, so a change to useWizardLogin
	 * applies to the next lookup. The four OTP regions share OtpPinEntryActivity and differ only
	 * in their AppScreen. unopenableScreenRegion has no activity, and its deep-link handler
	 * forwards to reportUnopenableScreen.
	 */
	public final static UiRegion
		loginOrWizardRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOGIN)
			.setActivitySupplier(UiRegions::getLoginActivityClass)
			.build(),

		loginErrorRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOGIN_ERROR)
			.setActivity(LoginErrorActivity.class)
			.build(),

		introRegion = new UiRegion.Builder()
			.setInfo(AppScreen.INTRO)
			.setActivity(IntroActivity.class)
			.build(),

		otpPinEntryRegion = new UiRegion.Builder()
			.setInfo(AppScreen.MFA_OTP).setActivity(OtpPinEntryActivity.class)
			.build(),

		otpPinEntryRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.MFA_OTP_ERROR)
			.setActivity(OtpPinEntryActivity.class)
			.build(),

		otpPinEntryRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.MFA_OTP_CHANNEL)
			.setActivity(OtpPinEntryActivity.class)
			.build(),

		otpPinEntryRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.MFA_OTP_CHANNEL_ADDRESS)
			.setActivity(OtpPinEntryActivity.class)
			.build(),

		aboutRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ABOUT)
			.setActivity(AboutActivity.class)
			.build(),

		unopenableScreenRegion = new UiRegion.Builder()
			.setInfo(AppScreen.AGREEMENT)
			.setDeepLinkHandler((t, i) -> reportUnopenableScreen(t, i))
			.build();

	/**
	 * Package-private rather than public, so only classes in com.cylavel.mfm can name it.
	 * aidSetupRegion, rootedDevicePreventedRegion, pdfViewRegion and nightModeRegion below follow
	 * the same rule.
	 */
	static final UiRegion agreementDeclineWarningRegion = new UiRegion.Builder()
			.setInfo(AppScreen.AGREEMENT_DECLINE_WARNING)
			.setActivity(AgreementDeclineWarningActivity.class)
			.build();

	/**
	 * Settings screen, mapped straight to SettingsActivity with no parent, supplier or strategy.
	 */
	public final static UiRegion settingsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.SETTINGS)
			.setActivity(SettingsActivity.class)
			.build();

	/**
	 * One strategy instance shared by the four AccountRootActivity regions below. It must stay
	 * above them, because static fields initialise in text order and naming it by simple name in
	 * an earlier initialiser is an illegal forward reference.
	 */
	final private static ActivityAction accountRootHandler = new ActivityAction() {
		// The caller must pass an AccountRootActivity, or the cast throws ClassCastException. The
		// activity then adds its bridge data to the given jsMap.
		@Override
		public void run(Map<String, Object> jsMap, MfmActivity activity) {
			((AccountRootActivity) activity).addJsBridgeData(jsMap);
		}
	};

	/**
	 * accountRootRegion is the parent of the details, transactions and search regions. All four
	 * use AccountRootActivity and the same accountRootHandler, so each fills the map the same way.
	 * Within one declaration list a parent must come before its children, by the same
	 * forward-reference rule. transactionInfoRegion and graphRegion stand alone with no parent.
	 */
	public final static UiRegion
		accountsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ACCOUNTS)
			.setActivity(AccountsActivity.class)
			.build(),

		accountRootRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ACCOUNT_ROOT)
			.setActivity(AccountRootActivity.class)
			.setStrategy(accountRootHandler)
			.build(),

		accountRootRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.ACCOUNT_DETAILS)
			.setActivity(AccountRootActivity.class)
			.setParent(accountRootRegion)
			.setStrategy(accountRootHandler)
			.build(),

		accountRootRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.TRANSACTIONS)
			.setActivity(AccountRootActivity.class)
			.setParent(accountRootRegion)
			.setStrategy(accountRootHandler)
			.build(),

		transactionInfoRegion = new UiRegion.Builder()
			.setInfo(AppScreen.TRANSACTION_INFO)
			.setActivity(TransactionInfoActivity.class)
			.build(),

		accountRootRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.TRANSACTIONS_SEARCH)
			.setActivity(AccountRootActivity.class)
			.setParent(accountRootRegion)
			.setStrategy(accountRootHandler)
			.build(),

		graphRegion = new UiRegion.Builder()
			.setInfo(AppScreen.GRAPH)
			.setActivity(GraphActivity.class)
			.build();

	/**
	 * Supplier behind loginOrWizardRegion. It reads the user settings on every call: with
	 * useWizardLogin true the result is OfmWizardLoginActivity, and with false it is
	 * LoginActivity.
	 */
	private static Class getLoginActivityClass() {
		return MfmApp.getUserSettings().useWizardLogin ? OfmWizardLoginActivity.class : LoginActivity.class;
	}

	/**
	 * Deep-link handler for unopenableScreenRegion. It ignores both arguments, so every link it
	 * receives gets the same treatment. It shows the cannot-open-screen error dialog, passing null
	 * as the second argument, and passes the logged-in state read from AuthSessionManager at the
	 * moment of the call.
	 */
	private static boolean reportUnopenableScreen(DeepLinkTarget target, Intent intent) {
		DeepLinkingManagerImpl.showErrorDialog(
				DeepLinkingManagerImpl.ErrorDialogAnalyticsAlias.DL_CANNOT_OPEN_SCREEN, null,
				Android.injector.getInstance(AuthSessionManager.class).isLoggedIn());
		// Returns true on every call, even though no screen is opened here.
		return true;
	}

	/**
	 * Shared by all six billpay tab regions. A Guava Supplier is used so that the class is chosen
	 * when get is called, not when UiRegions loads. Like accountRootHandler, it must be declared
	 * above the regions that use it.
	 */
	public final static com.google.common.base.Supplier<Class<? extends MfmActivity>>
			billpayTabsClassSupplier = new com.google.common.base.Supplier<Class<? extends MfmActivity>>() {
		@Override
		public Class<? extends MfmActivity> get() {
			// Example: with useApiV3 true every billpay tab region resolves to
			// BillpayTabsActivity3, and with false to BillpayTabsActivity2. Flipping the setting
			// changes the result of the next get call.
			return MfmApp.getUserSettings().useApiV3
					? BillpayTabsActivity3.class : BillpayTabsActivity2.class;
		}
	};

	/**
	 * New UI enabled - new design
	 * New UI disabled - old UI
	 */
	public final static UiRegion
			billpayTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_ROOT)
			.setActivitySupplier(billpayTabsClassSupplier)
			.setStrategy(new ActivityAction() {
				// Only the BP_ROOT region carries this strategy. Regions 2 to 5 set
				// billpayTabsRegion as their parent and add no strategy of their own. The cast
				// requires a BillpayTabsActivity, so both classes the supplier can return must be
				// assignable to it.
				@Override
				public void run(Map<String, Object> jsMap, MfmActivity activity) {
					((BillpayTabsActivity) activity).addSettingsTo(jsMap);
				}
			})
			.build(),

			billpayTabsRegion2 = new UiRegion.Builder()
					.setInfo(AppScreen.BP_EBILLS)
					.setActivitySupplier(billpayTabsClassSupplier)
					.setParent(billpayTabsRegion)
					.build(),

			billpayTabsRegion3 = new UiRegion.Builder()
					.setInfo(AppScreen.BP_NEW_PAYMENT)
					.setActivitySupplier(billpayTabsClassSupplier)
					.setParent(billpayTabsRegion)
					.build(),

			billpayTabsRegion4 = new UiRegion.Builder()
					.setInfo(AppScreen.BP_PAYEES)
					.setActivitySupplier(billpayTabsClassSupplier)
					.setParent(billpayTabsRegion)
					.build(),

			billpayTabsRegion5 = new UiRegion.Builder()
					.setInfo(AppScreen.BP_HISTORY)
					.setActivitySupplier(billpayTabsClassSupplier)
					.setParent(billpayTabsRegion)
					.build();

	/**
	 * The payee screen adds its data to the map through addToJsMap. As with the other strategies,
	 * run must only receive a ViewPayeeActivity, or the cast fails.
	 */
	public final static UiRegion viewPayeeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_PAYEE)
			.setActivity(ViewPayeeActivity.class)
			.setStrategy(new ActivityAction() {
				@Override
				public void run(Map<String, Object> jsMap, MfmActivity activity) {
					((ViewPayeeActivity) activity).addToJsMap(jsMap);
				}
			}).build();

	/**
	 * The add-payee screen uses the same supplier as the tab regions, so it also follows useApiV3.
	 * Unlike regions 2 to 5, it sets no parent.
	 */
	public final static UiRegion billpayTabsRegion6 = new UiRegion.Builder()
			.setInfo(AppScreen.BP_ADD_PAYEE)
			.setActivitySupplier(billpayTabsClassSupplier)
			.build();

	/**
	 * Payee editing and the payment, eBills, date-picker, account-selector, agreement and
	 * registration screens that follow each map one AppScreen to one fixed activity class, with no
	 * supplier, parent or strategy.
	 */
	public final static UiRegion editPayeeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_PAYEE_EDIT)
			.setActivity(EditPayeeActivity.class)
			.build();

	public final static UiRegion billpayPaymentStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_PAYMENT_STATUS)
			.setActivity(BillpayPaymentStatusActivity.class)
			.build();

	public final static UiRegion billpayPaymentConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_PAYMENT_CONFIRM)
			.setActivity(BillpayPaymentConfirmActivity.class)
			.build();

	public final static UiRegion billpayPaymentDetailsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_PAYMENT_DETAILS)
			.setActivity(BillpayPaymentDetailsActivity.class)
			.build();

	public final static UiRegion viewEbillsPayeeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_EBILLS_PAYEE)
			.setActivity(ViewEbillsPayeeActivity.class)
			.build();

	public final static UiRegion billpayDateRangePickerRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_DATE_RANGE_PICKER)
			.setActivity(BillpayDateRangePickerActivity.class)
			.build();

	public final static UiRegion billpayAccountSelectorRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_ACCOUNT_SELECTOR)
			.setActivity(BillpayAccountSelectorActivity.class)
			.build();

	public final static UiRegion billpayAgreementRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_AGREEMENT)
			.setActivity(BillpayAgreementActivity.class)
			.build();

	public final static UiRegion billpayRegistrationRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_ACCOUNT_REGISTRATION)
			.setActivity(BillpayRegistrationActivity.class)
			.build();

	/**
	 * Two separate error screens. BP_FAILED maps to the non-recoverable activity and
	 * BP_RECOVERABLE_ERROR to the recoverable one.
	 */
	public final static UiRegion billpayNonRecoverableErrorRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_FAILED)
			.setActivity(BillpayNonRecoverableErrorActivity.class)
			.build();

	public final static UiRegion billpayRecoverableErrorRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BP_RECOVERABLE_ERROR)
			.setActivity(BillpayRecoverableErrorActivity.class)
			.build();

	/**
	 * Card controls. Only the root region has a strategy. The new-travel, cards, schedule-travel
	 * and tab regions set a parent and no activity of their own, while cardControlsTabsRegion4
	 * names CardControlsTabsActivity directly and has no parent. scheduleTravelRegion and
	 * editTravelRegion share ScheduleTravelActivity. The enable-disable, reorder and mark-lost
	 * regions share DialogActivity, so for those regions the AppScreen is the only thing that
	 * tells them apart.
	 */
	public final static UiRegion cardControlsTabsRegion = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_ROOT)
		    .setActivity(CardControlsTabsActivity.class)
			.setStrategy(new ActivityAction() {
				// run must receive a CardControlsTabsActivity, which adds its settings to jsMap
				// through addSettingsToJsBeans.
				@Override
				public void run(Map<String, Object> jsMap, MfmActivity activity) {
					((CardControlsTabsActivity) activity).addSettingsToJsBeans(jsMap);
				}
			})
		    .build(),

		cardControlsTabsRegion2 = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_NEW_TRAVEL)
		    .setParent(cardControlsTabsRegion)
		    .build(),

		cardControlsTabsRegion3 = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_CARDS)
		    .setParent(cardControlsTabsRegion)
		    .build(),

		billingAddressRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_BILLING_ADDRESS)
		    .setActivity(BillingAddressActivity.class)
		    .build(),

		cardControlsTabsRegion4 = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_NEW_CARD)
		    .setActivity(CardControlsTabsActivity.class)
		    .build(),

		cardControlsTabsRegion5 = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_SCHEDULE_TRAVEL)
		    .setParent(cardControlsTabsRegion)
		    .build(),

		cardControlsTabsRegion6 = new UiRegion.Builder()
		    .setInfo(AppScreen.CARD_CONTROLS_TAB)
		    .setParent(cardControlsTabsRegion)
		    .build(),

		scheduleTravelRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_TRAVEL_FORM)
			.setActivity(ScheduleTravelActivity.class)
			.build(),

		editTravelRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_SCHEDULED_TRAVELS)
			.setActivity(ScheduleTravelActivity.class)
			.build(),

		manageCardRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_MANAGE_CARD)
		    .setActivity(ManageCardActivity.class)
		    .build(),

		changePinRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_CHANGE_PIN)
			.setActivity(ChangePinActivity.class)
			.build(),

		dialogRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CARD_CONTROLS_ENABLE_DISABLE_DIALOG)
			.setActivity(DialogActivity.class)
			.build(),

		dialogRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.REORDER)
			.setActivity(DialogActivity.class)
			.build(),

		dialogRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.MARK_LOST)
			.setActivity(DialogActivity.class)
			.build();

	/**
	 * The stop-payment flow has three regions, one per step (entry, confirm and status), each with
	 * its own activity.
	 */
	public final static UiRegion checkStopPaymentRegion = new UiRegion.Builder()
	.setInfo(AppScreen.CHECK_STOP_PAYMENT)
	.setActivity(CheckStopPaymentActivity.class)
	.build();

	public final static UiRegion checkStopPaymentConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CHECK_STOP_PAYMENT_CONFIRM)
			.setActivity(CheckStopPaymentConfirmActivity.class)
			.build();

	public final static UiRegion checkStopPaymentStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CHECK_STOP_PAYMENT_STATUS)
			.setActivity(CheckStopPaymentStatusActivity.class)
			.build();

	/**
	 * EFT. The new-transfer, review and linked-accounts regions reuse EftTabsActivity with
	 * eftTabsRegion as their parent. eftTabsRegion5, the how-it-works screen, also uses
	 * EftTabsActivity but has no parent and is marked full screen, as every how-it-works region in
	 * this class is.
	 */
	public final static UiRegion eftTabsRegion = new UiRegion.Builder()
		    .setInfo(AppScreen.EFT_ROOT)
		    .setActivity(EftTabsActivity.class)
		    .build(),

		eftTabsRegion2 = new UiRegion.Builder()
		    .setInfo(AppScreen.EFT_NEW_TRANSFER)
		    .setActivity(EftTabsActivity.class)
		    .setParent(eftTabsRegion)
		    .build(),

		eftTabsRegion3 = new UiRegion.Builder()
		    .setInfo(AppScreen.EFT_REVIEW)
		    .setActivity(EftTabsActivity.class)
		    .setParent(eftTabsRegion)
		    .build(),

		eftTabsRegion4 = new UiRegion.Builder()
		    .setInfo(AppScreen.EFT_LINKED_ACCOUNTS)
		    .setActivity(EftTabsActivity.class)
		    .setParent(eftTabsRegion)
		    .build(),

		linkAccountRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_LINK_ACCOUNT)
		    .setActivity(LinkAccountActivity.class)
		    .build(),

		confirmAccountRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_LINK_ACCOUNT_CONFIRM)
		    .setActivity(ConfirmAccountActivity.class)
		    .build(),

		linkAccountSuccessRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_LINK_ACCOUNT_DONE)
		    .setActivity(LinkAccountSuccessActivity.class)
		    .build(),

		eftTransferConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_CONFIRM_TRANSFER)
			.setActivity(EftTransferConfirmActivity.class)
			.build(),

		eftTransferStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_TRANSFER_STATUS)
			.setActivity(EftTransferStatusActivity.class)
			.build(),

		transferInfoRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EFT_TRANSACTION_INFO)
			.setActivity(TransferInfoActivity.class)
			.build(),

		eftTabsRegion5 = new UiRegion.Builder()
				.setInfo(AppScreen.EFT_HOW_IT_WORKS)
				.setActivity(EftTabsActivity.class)
				.setFullScreen()
				.build();

	/**
	 * Both capture regions use EyeverifyCaptureActivity, one for enrollment and one for
	 * verification, and are told apart only by their AppScreen.
	 */
	public final static UiRegion
		eyeverifyInstructionsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EYEVERIFY_INSTRUCTIONS)
			.setActivity(EyeverifyInstructionsActivity.class)
			.build(),

		eyeverifyCaptureRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EYEVERIFY_CAPTURE_ENROLLMENT)
			.setActivity(EyeverifyCaptureActivity.class)
			.build(),

		eyeverifyCaptureRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.EYEVERIFY_CAPTURE_VERIFY)
			.setActivity(EyeverifyCaptureActivity.class)
			.build();

	/**
	 * Credit score has two regions: the main tabs screen and the opt-in screen.
	 */
	public final static UiRegion creditScoreTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CREDIT_SCORE)
			.setActivity(CreditScoreTabsActivity.class)
			.build();
	public final static UiRegion creditScoreOptInRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CREDIT_SCORE_OPT_IN)
			.setActivity(CreditScoreOptInActivity.class)
			.build();
	/**
	 * Opt-out is shown through the shared DialogActivity rather than a credit-score activity, like
	 * the other dialogRegion constants.
	 */
	public final static UiRegion dialogRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.CREDIT_SCORE_OPT_OUT)
			.setActivity(DialogActivity.class)
			.build();

	/**
	 * The fingerprint dialog class serves as this region's activity, and the region is marked full
	 * screen.
	 */
	public final static UiRegion googleFpAuthRegion = new UiRegion.Builder()
			.setInfo(AppScreen.GOOGLE_FINGERPRINT_AUTHORIZATION)
			.setActivity(GoogleFpAuthenticationDialog.class)
			.setFullScreen()
			.build();

	/**
	 * Layered security. The root and its five child regions all use
	 * ObtainAuthorizationStatusActivity, and the children name the root as parent. Lockout,
	 * logout, feature block and verification-not-possible each have their own activity and no
	 * parent.
	 */
	public final static UiRegion
		obtainAuthorizationStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_ROOT)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.build(),

		obtainAuthorizationStatusRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_OTP_VERIFICATION)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.setParent(obtainAuthorizationStatusRegion)
			.build(),

		obtainAuthorizationStatusRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_SELECT_PHONE_NUMBER)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.setParent(obtainAuthorizationStatusRegion)
			.build(),

		obtainAuthorizationStatusRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_SELECT_VERIFICATION_METHOD)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.setParent(obtainAuthorizationStatusRegion)
			.build(),

		obtainAuthorizationStatusRegion5 = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_VERIFY_USER)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.setParent(obtainAuthorizationStatusRegion)
			.build(),

		obtainAuthorizationStatusRegion6 = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_VERIFY_ID)
			.setActivity(ObtainAuthorizationStatusActivity.class)
			.setParent(obtainAuthorizationStatusRegion)
			.build(),

		lockoutRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_LOCKOUT)
			.setActivity(LockoutActivity.class)
			.build(),

		logoutRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_LOGOUT)
			.setActivity(LogoutActivity.class)
			.build(),

		featureBlockRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_FEATURE_BLOCK)
			.setActivity(FeatureBlockActivity.class)
			.build(),

		verificationNotPossibleRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LAYEREDSECURITY_STATUS)
			.setActivity(VerificationNotPossibleActivity.class)
			.build();

	/**
	 * Loan transfer. The root region carries the strategy, and the history and new-transfer
	 * regions are its children. The calculator region uses the same tabs activity but has no
	 * parent and no strategy. cameraRegion shares CameraActivity with the RDC camera regions
	 * further down.
	 */
	public final static UiRegion
		loanTransferTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_ROOT)
			.setActivity(LoanTransferTabsActivity.class)
			.setStrategy(new ActivityAction() {
				// run must receive a LoanTransferTabsActivity, which adds its beans to jsMap.
				@Override
				public void run(Map<String, Object> jsMap, MfmActivity activity) {
					((LoanTransferTabsActivity) activity).addJsBeans(jsMap);
				}
			})
			.build(),

		loanTransferTabsRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_HISTORY)
			.setActivity(LoanTransferTabsActivity.class)
			.setParent(loanTransferTabsRegion)
			.build(),

		loanTransferTabsRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_NEW)
			.setActivity(LoanTransferTabsActivity.class)
			.setParent(loanTransferTabsRegion)
			.build(),

		afterCaptureRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_AFTER_CAPTURE)
			.setActivity(AfterCaptureActivity.class)
			.build(),

		submitForManualProcessingRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_SUBMIT_FOR_MANUAL_PROCESSING)
			.setActivity(SubmitForManualProcessingActivity.class)
			.build(),

		manualProcessingConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_SUBMIT_FOR_MANUAL_PROCESSING_CONFIRM)
			.setActivity(ManualProcessingConfirmActivity.class)
			.build(),

		enterManuallyRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_ENTER_MANUALLY)
			.setActivity(EnterManuallyActivity.class)
			.build(),

		loanTransferConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_CONFIRMATION)
			.setActivity(LoanTransferConfirmActivity.class)
			.build(),

		loanTransferStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_STATUS)
			.setActivity(LoanTransferStatusActivity.class)
			.build(),

		loanTransferTabsRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_CALCULATOR)
			.setActivity(LoanTransferTabsActivity.class)
			.build(),

		cameraRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LOAN_TRANSFER_CAMERA)
			.setActivity(CameraActivity.class)
			.build();

	/**
	 * messagesRegion fills the map through putJsBeans. messagesRegion2 maps the MESSAGE screen to
	 * the same MessagesActivity but sets no strategy.
	 */
	public final static UiRegion messagesRegion = new UiRegion.Builder()
			.setInfo(AppScreen.MESSAGES)
			.setActivity(MessagesActivity.class)
			.setStrategy(new ActivityAction() {
				@Override
				public void run(Map<String, Object> jsMap, MfmActivity activity) {
					((MessagesActivity) activity).putJsBeans(jsMap);
				}
			})
			.build(),

		messageViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.MESSAGE_VIEW)
			.setActivity(MessageViewActivity.class)
			.build(),

		messagesRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.MESSAGE)
			.setActivity(MessagesActivity.class)
			.build();

	/**
	 * PayPal follows the tab pattern: the history and new-payment regions are children of
	 * paypalTabsRegion. The how-it-works region reuses PaypalTabsActivity, is full screen and has
	 * no parent.
	 */
	public final static UiRegion
			paypalTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_ROOT)
			.setActivity(PaypalTabsActivity.class)
			.build(),

		paypalTabsRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_HISTORY)
			.setActivity(PaypalTabsActivity.class)
			.setParent(paypalTabsRegion)
			.build(),

		paypalTabsRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_NEW_PAYMENT)
			.setActivity(PaypalTabsActivity.class)
			.setParent(paypalTabsRegion)
			.build(),

		paypalHistoryViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_DETAILS)
			.setActivity(PaypalHistoryViewActivity.class)
			.build(),

		paypalTabsRegion4 = new UiRegion.Builder()
				.setInfo(AppScreen.PAYPAL_HOW_IT_WORKS)
				.setActivity(PaypalTabsActivity.class)
				.setFullScreen()
				.build(),

		paypalStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_PAYMENT_STATUS)
			.setActivity(PaypalStatusActivity.class)
			.build(),

		paypalSpecifyCountryRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_SELECT_COUNTRY)
			.setActivity(PaypalSpecifyCountryActivity.class)
			.build(),

		paypalPaymentConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PAYPAL_PAYMENT_CONFIRM)
			.setActivity(PaypalPaymentConfirmActivity.class)
			.build();

	/**
	 * For P2P, the activity and new-payment regions set only a parent and no activity. The PayPal
	 * and RDC children, by contrast, name their tabs activity as well.
	 */
	public final static UiRegion
			p2pTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_ROOT)
			.setActivity(P2pTabsActivity.class)
			.build(),

		p2pTabsRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_ACTIVITY)
			.setParent(p2pTabsRegion)
			.build(),

		p2pTabsRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_NEW_PAYMENT)
			.setParent(p2pTabsRegion)
			.build(),

		p2pTabsRegion4 = new UiRegion.Builder()
				.setInfo(AppScreen.P2P_HOW_IT_WORKS)
				.setActivity(P2pTabsActivity.class)
				.setFullScreen()
				.build();

	/**
	 * Each step of a P2P payment (details, confirm, claim and status) has its own activity.
	 */
	public final static UiRegion
			p2pPaymentDetailsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_PAYMENT_DETAILS)
			.setActivity(P2pPaymentDetailsActivity.class)
			.build(),

		p2pPaymentConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_PAYMENT_CONFIRM)
			.setActivity(P2pPaymentConfirmActivity.class)
			.build(),

		p2pPaymentClaimRegion = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_PAYMENT_CLAIM)
			.setActivity(P2pPaymentClaimActivity.class)
			.build(),

		p2pPaymentStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.P2P_PAYMENT_STATUS)
			.setActivity(P2pPaymentStatusActivity.class)
			.build();


	/**
	 * Quick-balance links. The region has no activity, so all the work is in the handler. From the
	 * current activity list, the handler decides whether to pass the intent to QuickBalanceFlow or
	 * to open the login or root screen first.
	 */
	public final static UiRegion quickBalanceDeepLinkRegion =
			new UiRegion.Builder().setInfo(AppScreen.QUICK_BALANCE)
					.setDeepLinkHandler(new DeepLinkHandler() {
						@Override
						public boolean handle(DeepLinkTarget target, Intent intent) {
							// Snapshot of the live activities as ContextFactory reports them. Only
							// its size and the class at index 1 are checked.
							List<Activity> c = ContextFactory.getContexts();
							// Both parts must hold: there are exactly two entries, and the second
							// entry's class is LoginActivity itself. Because getClass is compared
							// with ==, a subclass does not match. Example: a list of size 2 with a
							// LoginActivity at index 1 takes this branch; a list of size 3, or one
							// with OfmWizardLoginActivity at index 1, goes to the else branch.
							if (c.size() == 2 && c.get(1).getClass() == LoginActivity.class) {
								// This must be an initial quick balance link call
								Android.injector.getInstance(QuickBalanceFlow.class).handleIntent(intent);
								// The intent has been handed over, so the handler reports the link
								// as handled.
								return true;
							} else if (!target.launched) {
								// For any other activity list, login or root is opened only once
								// per target. The launched flag on the DeepLinkTarget is checked
								// first and set right after, so a second call with the same target
								// skips this step.
								DeepLinkingManagerImpl.openLoginOrRoot();
								target.launched = true;
							}
							// Returns false both after launching and when the target was already
							// launched. Only the QuickBalanceFlow branch returns true.
							return false;
						}
					}).build();

	/**
	 * RDC. The history and new-deposit regions are children of rdcTabsRegion. The camera, front,
	 * back and transfer-camera regions all use CameraActivity and differ only in their AppScreen.
	 * rdcTabsRegion4 is the full-screen how-it-works region and has no parent.
	 */
	public final static UiRegion
			rdcTabsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_ROOT)
			.setActivity(RdcTabsActivity.class)
			.build(),

		rdcTabsRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_HISTORY)
			.setActivity(RdcTabsActivity.class)
			.setParent(rdcTabsRegion)
			.build(),

		rdcTabsRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_NEW_DEPOSIT)
			.setActivity(RdcTabsActivity.class)
			.setParent(rdcTabsRegion)
			.build(),

		cameraRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_CAMERA)
			.setActivity(CameraActivity.class)
			.build(),

		cameraRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_CAMERA_FRONT)
			.setActivity(CameraActivity.class)
			.build(),

		cameraRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_CAMERA_BACK)
			.setActivity(CameraActivity.class)
			.build(),

		rdcConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_CONFIRM)
			.setActivity(RdcConfirmActivity.class)
			.build(),

		rdcHistoryViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_HISTORY_DETAILS)
			.setActivity(RdcHistoryViewActivity.class)
			.build(),

		rdcStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_STATUS)
			.setActivity(RdcStatusActivity.class)
			.build(),

		rdcTabsRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_HOW_IT_WORKS)
			.setActivity(RdcTabsActivity.class)
			.setFullScreen()
			.build(),

		rdcCheckPreviewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_PREVIEW)
			.setActivity(RdcCheckPreviewActivity.class)
			.build(),

		cameraRegion5 = new UiRegion.Builder()
			.setInfo(AppScreen.RDC_TRANSFER_CAMERA)
			.setActivity(CameraActivity.class)
			.build();

	/**
	 * New UI enabled  - new design
	 * New UI disabled - old UI
	 */
	public final static UiRegion
			transferRegion = new UiRegion.Builder()
			.setInfo(AppScreen.TRANSFER)
			.setActivitySupplier(new com.google.common.base.Supplier<Class<? extends MfmActivity>>() {
				// Each of the three transfer suppliers reads useApiV3 on every get, like the
				// billpay supplier. Transfer, confirm and status therefore switch together between
				// the 3 and 2 classes, as long as the setting does not change between steps.
				@Override
				public Class<? extends MfmActivity> get() {
					// Example: useApiV3 false gives TransferActivity2 here, then
					// TransferConfirmActivity2 and TransferStatusActivity2 in the two suppliers
					// below.
					return MfmApp.getUserSettings().useApiV3
							? TransferActivity3.class : TransferActivity2.class;
				}
			})
			.build(),

			transferConfirmRegion = new UiRegion.Builder()
					.setInfo(AppScreen.TRANSFER_CONFIRM)
					.setActivitySupplier(new com.google.common.base.Supplier<Class<? extends MfmActivity>>() {
						@Override
						public Class<? extends MfmActivity> get() {
							return MfmApp.getUserSettings().useApiV3
									? TransferConfirmActivity3.class : TransferConfirmActivity2.class;
						}
					})
					.build(),

			transferStatusRegion = new UiRegion.Builder()
					.setInfo(AppScreen.TRANSFER_STATUS)
					.setActivitySupplier(new com.google.common.base.Supplier<Class<? extends MfmActivity>>() {
						@Override
						public Class<? extends MfmActivity> get() {
							return MfmApp.getUserSettings().useApiV3
									? TransferStatusActivity3.class : TransferStatusActivity2.class;
						}
					})
					.build();

	/**
	 * Claims center. claimsCenterRegion2, the cause-for-claim draft step, reuses
	 * ClaimsCenterActivity, while every other draft step has its own activity.
	 */
	public final static UiRegion claimsCenterRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIMS_CENTER)
			.setActivity(ClaimsCenterActivity.class)
			.build(),

		viewClaimRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIMS_CENTER_CLAIM_DETAILS)
			.setActivity(ViewClaimActivity.class)
			.build(),

		claimsCenterRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_CAUSE_FOR_CLAIM)
			.setActivity(ClaimsCenterActivity.class)
			.build(),

		disputingChargeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_DISPUTING_A_CHARGE)
			.setActivity(DisputingChargeActivity.class)
			.build(),

		affidavitProcessRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_AFFIDAVIT_PROCESS)
			.setActivity(AffidavitProcessActivity.class)
			.build(),

		addTransactionsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_ADD_TRANSACTIONS)
			.setActivity(AddTransactionsActivity.class)
			.build(),

		claimDetailsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_DETAILS)
			.setActivity(ClaimDetailsActivity.class)
			.build(),

		prosecuteConfirmationRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_PROSECUTE_CONFIRMATION)
			.setActivity(ProsecuteConfirmationActivity.class)
			.build(),

		cardsOptionsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_CARDS_DEACTIVATION)
			.setActivity(CardsOptionsActivity.class)
			.build(),

		claimSummaryRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_SUMMARY)
			.setActivity(ClaimSummaryActivity.class)
			.build(),

		preferredContactMethodRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_CONTACT_INFO)
			.setActivity(PreferredContactMethodActivity.class)
			.build(),

		reviewClaimRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_REVIEW_CLAIM)
			.setActivity(ReviewClaimActivity.class)
			.build(),

		claimSubmittedRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CLAIM_DRAFT_SUBMITTED)
			.setActivity(ClaimSubmittedActivity.class)
			.build();

	/**
	 * Wallet. activityFreeRegion, for the ANDROID_WALLET screen, sets neither an activity nor a
	 * deep-link handler, so it carries only its AppScreen info.
	 */
	public final static UiRegion walletNavigationRegion = new UiRegion.Builder()
			.setInfo(AppScreen.WALLET_NAVIGATION)
			.setActivity(WalletNavigationActivity.class)
			.build(),

		addCardManuallyRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ADD_CARD_MANUALLY)
			.setActivity(AddCardManuallyActivity.class)
			.build(),

		addExistingCardsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ADDITION_OF_EXISTING_CARDS_TO_WALLET)
			.setActivity(AddExistingCardsActivity.class)
			.build(),

		chooseCardRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CHOOSE_CARD_TO_PAY)
			.setActivity(ChooseCardActivity.class)
			.build(),

		activityFreeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ANDROID_WALLET)
			.build(),

		pinSetupRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PIN_SETUP)
			.setActivity(PinSetupActivity.class)
			.build(),

		walletNfcInstructionsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.NFC_INSTRUCTIONS)
			.setActivity(WalletNfcInstructionsActivity.class)
			.build(),

		fingerprintEnterRegion = new UiRegion.Builder()
			.setInfo(AppScreen.WALLET_FINGERPRINT)
			.setActivity(FingerprintEnterActivity.class)
			.build(),

		pinEnterRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PIN)
			.setActivity(PinEnterActivity.class)
			.build(),

		demoRegion = new UiRegion.Builder()
			.setInfo(AppScreen.WEARABLE_DEMO)
			.setActivity(DemoActivity.class)
			.build();

	/**
	 * Personal profile has three regions (view, edit and confirm), each with its own activity.
	 */
	public final static UiRegion personalProfileViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PERSONAL_PROFILE_VIEW)
			.setActivity(PersonalProfileViewActivity.class)
			.build(),

		personalProfileEditRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PERSONAL_PROFILE_EDIT)
			.setActivity(PersonalProfileEditActivity.class)
			.build(),

		personalProfileConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PERSONAL_PROFILE_CONFIRM)
			.setActivity(PersonalProfileConfirmActivity.class)
			.build();

	/**
	 * The get-started and demo screens each map to their own activity.
	 */
	public final static UiRegion stashGetStartedRegion = new UiRegion.Builder()
			.setInfo(AppScreen.STASH_INVEST_GET_STARTED)
			.setActivity(StashGetStartedActivity.class)
			.build(),

		stashDemoRegion = new UiRegion.Builder()
				.setInfo(AppScreen.STASH_INVEST_DEMO)
				.setActivity(StashDemoActivity.class)
				.build();


	/**
	 * Package-private, like agreementDeclineWarningRegion.
	 */
	static final UiRegion aidSetupRegion = new UiRegion.Builder()
			.setInfo(AppScreen.AID_SETUP)
			.setActivity(AidSetupActivity.class)
			.build();

	/**
	 * Loading and failure of the initial IWS settings are two separate regions with separate
	 * activities; the failure region follows below.
	 */
	public final static UiRegion obtainingInitialIwsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.IWS_LOAD)
			.setActivity(ObtainingInitialIwsActivity.class)
			.build();

	public final static UiRegion failedToObtainInitialIwsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.FAILED_TO_OBTAIN_INITIAL_IWS_SETTINGS)
			.setActivity(FailedToObtainInitialIwsSettingsActivity.class)
			.build();

	/**
	 * Package-private, like agreementDeclineWarningRegion.
	 */
	static final UiRegion rootedDevicePreventedRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ROOTED_DEVICE)
			.setActivity(RootedDevicePreventedActivity.class)
			.build();

	/**
	 * Biometric links use the same decision as quickBalanceDeepLinkRegion. With exactly two
	 * activities and a LoginActivity at index 1, the intent goes to
	 * BiometricLoginHelper.handleActivityResult and the handler returns true. In every other case
	 * it opens login or root at most once per target and returns false.
	 */
	public final static UiRegion biometricDeepLinkRegion = new UiRegion.Builder()
			.setInfo(AppScreen.BIOMETRICS)
			.setDeepLinkHandler(new DeepLinkHandler() {
				@Override
				public boolean handle(DeepLinkTarget target, Intent intent) {
					List<Activity> c = ContextFactory.getContexts();
					// Same exact-class check as in the quick-balance handler, so a LoginActivity
					// subclass at index 1 does not match.
					if (c.size() == 2 && c.get(1).getClass() == LoginActivity.class) {
						// This must be an initial log in / quick login link call
						Android.injector.getInstance(BiometricLoginHelper.class)
								.handleActivityResult(intent);
						return true;
					} else if(!target.launched){
						// Setting launched right after the call keeps repeated calls with the same
						// target from opening login or root again.
						DeepLinkingManagerImpl.openLoginOrRoot();
						target.launched = true;
					}
					return false;
				}
			})
			.build();

	/**
	 * Debug screen, mapped to DebugActivity like any other fixed region.
	 */
	public final static UiRegion debugRegion = new UiRegion.Builder()
			.setInfo(AppScreen.DEBUG_SCREEN)
			.setActivity(DebugActivity.class)
			.build();

	/**
	 * General how-it-works screen, full screen like the per-feature how-it-works regions.
	 */
	final public static UiRegion howItWorksRegion = new UiRegion.Builder()
			.setInfo(AppScreen.HOW_IT_WORKS)
			.setActivity(HowItWorksActivity.class)
			.setFullScreen()
			.build();

	/**
	 * Camera screen for VertifiCameraActivity, separate from the shared CameraActivity regions.
	 */
	final public static UiRegion vertifiCameraRegion = new UiRegion.Builder()
			.setInfo(AppScreen.VERTIFI_CAMERA)
			.setActivity(VertifiCameraActivity.class)
			.build();

	/**
	 * The mandatory update screen and the quick login screen below each map to their own activity.
	 */
	public final static UiRegion mandatoryAppUpdateRegion = new UiRegion.Builder()
			.setInfo(AppScreen.MANDATORY_APP_UPDATE)
			.setActivity(MandatoryAppUpdateActivity.class)
			.build();

	public final static UiRegion quickLoginRegion = new UiRegion.Builder()
			.setInfo(AppScreen.QUICK_LOGIN)
			.setActivity(QuickLoginActivity.class)
			.build();

	/**
	 * LOGIN_MENU, MAIN_MENU and DATE_PICKER each get a region with only AppScreen info and no
	 * activity or handler.
	 */
	public final static UiRegion activityFreeRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.LOGIN_MENU)
			.build();

	public final static UiRegion activityFreeRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.MAIN_MENU)
			.build();

	public final static UiRegion activityFreeRegion4 = new UiRegion.Builder()
			.setInfo(AppScreen.DATE_PICKER)
			.build();

	/**
	 * The image viewer maps to ViewImagesActivity.
	 */
	public final static UiRegion viewImagesRegion = new UiRegion.Builder()
			.setInfo(AppScreen.VIEW_IMAGES)
			.setActivity(ViewImagesActivity.class)
			.build();

	/**
	 * The location-off screen uses DialogActivity; it is the fifth fixed region built on that
	 * class.
	 */
	public final static UiRegion dialogRegion5 = new UiRegion.Builder()
			.setInfo(AppScreen.MLC_LOCATION_OFF)
			.setActivity(DialogActivity.class)
			.build();

	/**
	 * Package-private, like agreementDeclineWarningRegion.
	 */
	static final UiRegion pdfViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.PDF_VIEW)
			.setActivity(PdfViewActivity.class)
			.build();

	/**
	 * E-documents. The tax and e-statement regions are children of edocsTabRegion, and the
	 * agreement uses FeatureAgreementViewActivity.
	 */
	public final static UiRegion
			edocsTabRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EDOCS_ROOT)
			.setActivity(EdocsTabActivity.class)
			.build(),

		edocsTabRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.EDOCS_TAX)
			.setActivity(EdocsTabActivity.class)
			.setParent(edocsTabRegion)
			.build(),

		edocsTabRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.EDOCS_ESTATEMENTS)
			.setActivity(EdocsTabActivity.class)
			.setParent(edocsTabRegion)
			.build(),

		featureAgreementViewRegion = new UiRegion.Builder()
			.setInfo(AppScreen.EDOCS_AGREEMENT)
			.setActivity(FeatureAgreementViewActivity.class)
			.build();

	/**
	 * Skip-a-pay. SkipAPayStatusActivity serves three screens (agreement, complete and failed), so
	 * the AppScreen decides which of them a region stands for.
	 */
	public final static UiRegion
		skipAPayRegion = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY)
			.setActivity(SkipAPayActivity.class)
			.build(),

		skipAPayInformationRegion = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY_NOT_ELIGIBLE)
			.setActivity(SkipAPayInformationActivity.class)
			.build(),

		skipAPayStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY_AGREEMENT)
			.setActivity(SkipAPayStatusActivity.class)
			.build(),

		skipAPayConfirmRegion = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY_CONFIRMATION)
			.setActivity(SkipAPayConfirmActivity.class)
			.build(),

		skipAPayStatusRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY_COMPLETE)
			.setActivity(SkipAPayStatusActivity.class)
			.build(),

		skipAPayStatusRegion3 = new UiRegion.Builder()
			.setInfo(AppScreen.SKIPAPAY_FAILED)
			.setActivity(SkipAPayStatusActivity.class)
			.build();

	/**
	 * Package-private, like agreementDeclineWarningRegion.
	 */
	static final UiRegion nightModeRegion = new UiRegion.Builder()
			.setInfo(AppScreen.NIGHT_MODE)
			.setActivity(NightModeActivity.class)
			.build();

	/**
	 * LinkMembershipStatusActivity backs both the complete and the failed screens.
	 */
	public final static UiRegion
			linkMembershipRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LINK_MEMBERSHIP)
			.setActivity(LinkMembershipActivity.class)
			.build(),

		linkMembershipStatusRegion = new UiRegion.Builder()
			.setInfo(AppScreen.LINK_MEMBERSHIP_COMPLETE)
			.setActivity(LinkMembershipStatusActivity.class)
			.build(),

		linkMembershipStatusRegion2 = new UiRegion.Builder()
			.setInfo(AppScreen.LINK_MEMBERSHIP_FAILED)
			.setActivity(LinkMembershipStatusActivity.class)
			.build();

	/**
	 * Account selector links. On each call the handler checks useApiV3. When it is true, the
	 * handler shows the injected AccountSelectorDialog. When it is false, it asks DeepLinkManager
	 * to navigate to AccountSelectorActivity with the incoming intent.
	 */
	public final static UiRegion
		accountSelectorRegion = new UiRegion.Builder()
			.setInfo(AppScreen.ACCOUNT_SELECTOR)
			.setDeepLinkHandler(new DeepLinkHandler() {
				@Override
				public boolean handle(DeepLinkTarget target, Intent intent) {
					if (MfmApp.getUserSettings().useApiV3) {
						Android.injector.getInstance(AccountSelectorDialog.class).show();
					} else {
						Android.injector.getInstance(DeepLinkManager.class)
								.navigateWith(new com.google.common.base.Supplier<Class<? extends MfmActivity>>() {
									// A fixed supplier that always returns
									// AccountSelectorActivity, unlike the settings-driven
									// suppliers above.
									@Override
									public Class<? extends MfmActivity> get() {
										return AccountSelectorActivity.class;
									}
								}, intent);
					}
					// Returns true in both branches.
					return true;
				}
			})
			.build();

	/**
	 * The configurable fields screen and the auth wizard below each map to one activity from the
	 * configurable_fields package.
	 */
	public final static UiRegion configurableFieldsRegion = new UiRegion.Builder()
			.setInfo(AppScreen.CONFIGURABLE_FIELDS)
			.setActivity(ConfigurableFieldsActivity.class)
			.build();

	public final static UiRegion authWizardRegion = new UiRegion.Builder()
			.setInfo(AppScreen.AUTH_WIZARD)
			.setActivity(AuthWizardActivity.class)
			.build();


	/**
	 * View-to-region bindings made by bindRegion. WeakHashMap holds the view keys weakly, so a
	 * binding does not keep a view alive, and the entry can disappear once the view is collected.
	 */
	final private Map<View, UiRegion> viewRegions = new WeakHashMap<>();
	/**
	 * Listeners called by dispatchRegion in the order they were added. Duplicates are kept, so a
	 * listener added twice runs twice per dispatch. Neither this list nor the map is synchronized.
	 */
	final private Collection<Consumer<? super UiRegion>> regionListeners = new ArrayList<>();

	/**
	 * Добавление обработчиков активности и контекста.
	 */
	void registerActivityCallbacks() {
		// First hook: ContextFactory reports activities to this consumer, and only MfmActivity
		// instances forward their region. Listeners added with addRegionListener before or after
		// this call all receive later dispatches, because regionListeners is read at dispatch
		// time.
		ContextFactory.addActivityListener(new Consumer<Activity>() {
			@Override public void accept(Activity x) {
				handleActivity(x);
			}

			public void handleActivity(Activity activity) {
				// Any other activity type is skipped. A null region from getRegion is dropped by
				// dispatchRegion.
				if (activity instanceof MfmActivity)
					dispatchRegion(((MfmActivity) activity).getRegion());
			}
		});

		// Second hook: every AndroidContext passed to this listener is cast to RegionFragment
		// before its region field is read. Any context reported here must therefore be a
		// RegionFragment, or the cast throws ClassCastException.
		ContextListeners.addListener(new Consumer<AndroidContext>() {
			@Override public void accept(AndroidContext x) {
				handleContext(x);
			}

			public void handleContext(AndroidContext context) {
				dispatchRegion(((RegionFragment)context).region);
			}

		});
	}

	/**
	 * Возвращает регион приложения связанный с веб приложением.
	 * @param name кодовое название региона.
	 */
	public static UiRegion findWebAppRegion(String name) {
		// Asks UiRegion.REGISTRY with the normalized name and the WEB_APP type.
		UiRegion region = UiRegion.REGISTRY.get(TextUtils2.normalize(name), UiRegion.Type.WEB_APP);
		if (region == null) {
			// On a miss, a new WEB_APP region is built around WebPageActivity. It keeps the name
			// exactly as given, not the normalized form used for the lookup.
			region = new UiRegion.Builder()
					.setName(name)
					.setType(UiRegion.Type.WEB_APP)
					.setActivity(WebPageActivity.class)
					.build();
		}
		return region;
	}

	public static UiRegion findDialogRegion(String name) {
		// Same lookup as findWebAppRegion, but with the DIALOG type.
		UiRegion region = UiRegion.REGISTRY.get(TextUtils2.normalize(name), UiRegion.Type.DIALOG);
		if (region == null) {
			// The fallback wraps DialogActivity and is marked full screen, unlike the fixed
			// dialogRegion constants, which are not.
			region = new UiRegion.Builder()
					.setName(name)
					.setType(UiRegion.Type.DIALOG)
					.setActivity(DialogActivity.class)
					.setFullScreen()
					.build();
		}
		return region;
	}

	/**
	 * Привязывает вид к региону.
	 * Регион дял вида можно узнать вызвав {@link #findRegion(android.view.View)}.
	 */
	public void bindRegion(View view, @Nonnull UiRegion region) {
		// A later call for the same view replaces its earlier region. Through findRegion, the
		// binding also covers the view's descendants, unless one of them has its own binding. If a
		// null region reached this call despite the annotation, get would return null for the
		// view, and findRegion would keep climbing as if the view were unbound.
		viewRegions.put(view, region);
	}

	/**
	 * Возвращает регион приложения связанный с заданной вью,
	 * или {@code null}.
	 * Обработает родительские представления, пока регион не найден.
	 */
	public UiRegion findRegion(View view) {
		// Walks from the given view up through its parents and returns the first bound region, so
		// the nearest bound ancestor wins. Example: a FrameLayout bound to region A holds a
		// LinearLayout bound to B, which holds a Button. findRegion(button) misses on the Button,
		// hits the LinearLayout and returns B, while findRegion on the FrameLayout returns A. A
		// null view returns null at once.
		while (view != null) {
			UiRegion region = viewRegions.get(view);
			if (region != null)
				return region;
			// getParent can return null, or a ViewParent that is not a View, as at the root of a
			// window; either one ends the walk.
			ViewParent vp = view.getParent();
			view = vp instanceof View ? (View) vp : null;
		}
		// Reached when neither the view nor any of its ancestors has a binding.
		return null;
	}

	/**
	 * Передаёт регион всем слушателям; {@code null} игнорируется.
	 */
	public void dispatchRegion(UiRegion region) {
		// A null region is dropped before any listener sees it. This covers activities and
		// fragments that carry no region.
		if (region == null)
			return;
		// Listeners run synchronously on the caller's thread, in the order they were added. A
		// listener must not call addRegionListener while it is being notified, because changing
		// the ArrayList during this for-each loop throws ConcurrentModificationException. An
		// exception from one listener also stops the listeners after it.
		for (Consumer<? super UiRegion> listener : regionListeners)
			listener.accept(region);
	}

	/**
	 * Добавляет {@link Consumer}, который будет вызван при
	 * каждом вызове {@link #dispatchRegion(UiRegion)}.
	 */
	void addRegionListener(Consumer<? super UiRegion> listener) {
		// Listeners are only ever added, never removed. A new listener receives only dispatches
		// made after it was added; earlier regions are not replayed to it.
		regionListeners.add(listener);
	}
}
