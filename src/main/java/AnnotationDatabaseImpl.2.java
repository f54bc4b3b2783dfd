import com.google.inject.AnnotationDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills the caller's classMap with three tables, one each for com.google.inject.Inject,
 * roboguice.inject.InjectView and roboguice.inject.InjectResource. Each table maps a fully
 * qualified class name to the set of its field names. The class keeps no state of its own; all
 * output goes into the argument.
 */
public class AnnotationDatabaseImpl extends AnnotationDatabase{
	/**
	 * The parameter type is HashMap, not Map, because the signature must match the overridden
	 * method; changing it breaks the override. A null classMap throws NullPointerException at the
	 * first get. The method only adds or replaces entries and never removes any. A second call
	 * rebuilds and re-puts every set, so the result is the same as after one call.
	 */
	@Override
	public void fillAnnotationClassesAndFieldsNames(HashMap<String, Map<String, Set<String>>> classMap) {
		{
			// The outer map may already hold an entry for this annotation from an earlier caller,
			// so it is read first and only created when absent. Classes placed there earlier and
			// not listed below keep their sets. A class listed below overwrites whatever set it
			// had.
			Map<String, Set<String>> injectAnnotated=classMap.get("com.google.inject.Inject");
			// A null here means nothing is registered under this annotation name yet. A map that
			// is present but empty is reused as it is.
			if(injectAnnotated==null){
				injectAnnotated=new HashMap<String, Set<String>>();
				// The new inner map is stored in classMap before any class is added. Every later
				// put through injectAnnotated therefore lands in the map the caller holds.
				classMap.put("com.google.inject.Inject", injectAnnotated);
			}

			{
				// Each class gets its own fresh HashSet. Sharing one set between classes would let
				// a later add show up in an earlier class's entry as well.
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				// put replaces rather than merges. If the same class key were registered twice
				// under one annotation, only the last set would remain. To add a field to a class
				// that is already listed, edit its existing block rather than adding a second one.
				injectAnnotated.put("com.cylavel.common.lang.http.b", injectNames);
			}

			{
				// The braces around each entry scope injectNames, so the same name can be declared
				// again in the next block. Moving the declaration out of the braces would need a
				// distinct name per block.
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				// Library base activities list a single field named "ignored". It is stored as an
				// ordinary, case-sensitive string, so it must stay spelled exactly this way.
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboAccountAuthenticatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboActivityGroup", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.card_controls.CardControlsTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("application");
				injectAnnotated.put("roboguice.inject.SharedPreferencesProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("U");
				injectNames.add("V");
				injectNames.add("W");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				// Nested and anonymous classes are keyed by their binary name with '$', the form
				// Class.getName() returns. Writing the dotted source name instead would give a key
				// that never equals a runtime class name, so the entry would simply not be found.
				injectAnnotated.put("com.cylavel.mfm.wear.e$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.ui.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.n", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.wallet.EvmCardsActivity$b$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.r", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.p", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.q", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.inject.FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.v", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.t", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.claims_center.u", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.card_controls.BillingAddressActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.NightModeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddCardManuallyActivity$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.e.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.SubmitForManualProcessingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockFragmentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.event.EventManager", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ActivateCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.quick_login.QuickLoginActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				// Fifteen names are added one by one. HashSet keeps no order, so iterating this
				// set yields them in no fixed sequence.
				injectAnnotated.put("com.cylavel.mfm.ui.MfmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.LeaveAwareLsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.LeaveAwareLsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity2$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountRootActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("E");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.login.d$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.wallet.WalletNavigationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockAccountAuthenticatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.inject.AccountManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity$a$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.check_for_update.MandatoryAppUpdateActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectAnnotated.put("com.cylavel.mfm.login.LoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.f$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.paypal.a.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.wallet.nfc.WalletNfcInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("v");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.paypal.a.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3$c$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboFragmentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.stash_invest.StashDemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.inject.AssetManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.stash_invest.StashGetStartedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboMapActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.y", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.inject.ContentViewListener", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.account_selector.AccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelCategoryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.p2p.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.p2p.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectAnnotated.put("com.cylavel.mfm.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.context.MfmAppCompatActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.wallet.FingerprintEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalSpecifyCountryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.y", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectPhoneNumberActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.fragment.provided.NativeFragmentUtil$FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.analytics.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.iws.IwsLoadActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.analytics.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.web.WebPageActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.wallet.PinSetupActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.g.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.analytics.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.QuestionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.wear.DemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("u");
				injectNames.add("E");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("o");
				// Field names are case-sensitive strings, so "D" and "d", or "E" and "e", are two
				// separate entries here. The order of the add calls has no effect, because a
				// HashSet keeps no order.
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pInitialStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.claims_center.ClaimsCenterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.aq", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity$4", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.AppAgreementActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity$5", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.FeatureBlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.RootedDevicePreventedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.push_notifications.e$b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.ah", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.ui.StatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.al", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayNonRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.menu.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.bb", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("context");
				injectAnnotated.put("roboguice.inject.ContentResolverProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("m");
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.FeatureAgreementViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.f.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.be", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.ay", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.messages.MessagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcCheckPreviewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("activity");
				injectAnnotated.put("roboguice.fragment.support.SupportFragmentUtil$FragmentManagerProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.EnterManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.QuickBalanceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayInformationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("application");
				injectAnnotated.put("roboguice.inject.RoboApplicationProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.FeatureAgreementLoadingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.AboutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.bl", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("u");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectAnnotated.put("com.cylavel.mfm.accounts.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.login.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.login.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.login.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.login.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.login.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.login.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.accounts.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.accounts.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("injector");
				// Library classes are listed with their own field names, here "injector",
				// alongside the other classes. These strings must match the library's field names
				// exactly.
				injectAnnotated.put("com.google.inject.assistedinject.FactoryProvider2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.AbstractAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.RdcTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.menu.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.menu.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.login.OtpErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.ViewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.ConfigurableFieldsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.graph.GraphActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.ViewPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("lnImpl");
				// A single library field name; any mismatch in spelling or case makes a different
				// key.
				injectAnnotated.put("roboguice.util.Ln", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectAnnotated.put("com.cylavel.mfm.deep_linking.DeepLinkingManagerImpl", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboActionBarActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboExpandableListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.iws.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.auth.aa", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ChangePinActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.iws.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.EditPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.biometric.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.deep_linking.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.biometric.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("handlerProvider");
				injectAnnotated.put("roboguice.event.eventListener.factory.EventListenerThreadingDecorator", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectAnnotated.put("com.cylavel.mfm.paypal.PaypalPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.biometric.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.biometric.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.biometric.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.biometric.i$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("C");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectAnnotated.put("com.cylavel.mfm.rdc.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.rdc.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.ViewEbillsPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.graph.GraphActivity$6", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.p$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.billpay.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.rdc.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.billpay.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.rdc.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.rdc.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.rdc.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.billpay.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.rdc.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.edocs.EdocsTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.targeted_ads.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboPreferenceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectAnnotated.put("com.cylavel.mfm.login.OfmWizardLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.billpay.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.paypal.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.paypal.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.edocs.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.billpay.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.paypal.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.ObtainAuthorizationStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.app_agreement.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.paypal.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.quick_balance.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("provider");
				injectAnnotated.put("roboguice.inject.ContextScopedProvider", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.biometric.BiometricService", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.paypal.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.context.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboSherlockPreferenceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.android.context.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.auth.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.link_membership.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.layered_security.OtpActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.x", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.LockoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectAnnotated.put("com.cylavel.mfm.auth.MwMultiStepAuthService", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.z", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.auth.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.auth.p", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.auth.o", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.auth.r", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.wallet.PinEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.m", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.configurable_fields.AuthWizardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.card_controls.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.card_controls.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.card_controls.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.card_controls.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.p2p.i$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSummaryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.billpay.j$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity$1", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.ui.fab.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.login.OtpPinEntryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.ui.fab.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.user_settings.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboLauncherActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("o");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.d$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.quick_login.QuickLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.k", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectAnnotated.put("com.cylavel.mfm.layered_security.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.layered_security.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.auth.aa$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.layered_security.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.feature_agreement.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectAnnotated.put("com.cylavel.mfm.eft.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.eft.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.b.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.eft.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.b.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.eft.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.iws.ObtainingInitialIwsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.account_selector.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectAnnotated.put("com.cylavel.mfm.b.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("o");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("ignored");
				injectAnnotated.put("roboguice.activity.RoboListActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("n");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.common.lang.o$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity$2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.layered_security.SelectJointAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectAnnotated.put("com.cylavel.mfm.settings.SettingsActivity$3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.mfm.rdc.j$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectAnnotated.put("com.cylavel.common.android.ac", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity3$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity$g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileEditActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("x");
				injectNames.add("y");
				injectAnnotated.put("com.cylavel.mfm.account_selector.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectAnnotated.put("com.cylavel.mfm.web.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("value");
				// The nested holder class is keyed with '$', and its one field name is "value".
				injectAnnotated.put("roboguice.inject.SharedPreferencesProvider$PreferencesNameHolder", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectAnnotated.put("com.cylavel.mfm.eft.ConfirmAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity", injectNames);
			}

		}


		{
			// This section repeats the get-or-create step through a temporary existingMap. The
			// effect is the same as the inline version used for Inject above.
			Map<String, Set<String>> injectViewAnnotated;
			{
				// The key is the fully qualified annotation class name. A misspelt key would not
				// fail; it would quietly create a separate table.
				Map<String, Set<String>> existingMap=classMap.get("roboguice.inject.InjectView");
				if (existingMap==null){
					existingMap=new HashMap<String, Set<String>>();
					// The fresh map is registered in classMap before being filled, for the same
					// reason as in the Inject section.
					classMap.put("roboguice.inject.InjectView", existingMap);
				}
				// From here on, every put goes into the map held by classMap, whether it was found
				// there or just created.
				injectViewAnnotated=existingMap;
			}
			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				// The same class can appear under several annotations; this one is also listed
				// under com.google.inject.Inject. Each annotation keeps its own set, so editing
				// one list never changes the other.
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ReviewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalHistoryViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.CardControlsTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.CardsOptionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.ui.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.s", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.VerificationNotPossibleActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.iws.FailedToObtainInitialIwsSettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.eft.TransferInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ManageCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.BillingAddressActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.document_photo.CameraActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.NightModeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.SubmitForManualProcessingActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ProsecuteConfirmationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.login.OtpErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.ViewClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessageViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.graph.GraphActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.ViewPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity2", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ActivateCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("a");
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSubmittedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.AccountRootActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity3", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.ChangePinActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.dialog.DialogActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.EditPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.LogoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.AddPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.AfterCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity$a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity$c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.ChooseCardActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.AddTransactionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.ErrorAndRetryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreOptInActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.ViewEbillsPayeeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.check_for_update.MandatoryAppUpdateActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectViewAnnotated.put("com.cylavel.mfm.login.LoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				// Upper- and lower-case letters of the same name ("I" and "i", "J" and "j") are
				// distinct keys. Folding case would merge two fields into one entry.
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransactionInfoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.a.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.nfc.WalletNfcInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.a.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.DisputingChargeActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTransferConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.edocs.EdocsTabActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectViewAnnotated.put("com.cylavel.mfm.login.OfmWizardLoginActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.l", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.edocs.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.how_it_works.HowItWorksActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayDateRangePickerActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.eft.LinkAccountSuccessActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.h", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.GoogleFpAuthenticationDialog", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.TransferActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.ObtainAuthorizationStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.eft.LinkAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("R");
				injectNames.add("S");
				injectNames.add("T");
				injectNames.add("U");
				injectNames.add("V");
				injectNames.add("W");
				injectNames.add("X");
				injectNames.add("Y");
				injectNames.add("Z");
				// "aa" and "ab" sit beside single-letter names. They are separate keys and must
				// keep both characters to match.
				injectNames.add("aa");
				injectNames.add("ab");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.settings.SettingsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayAgreementActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.intro.IntroActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.stash_invest.StashDemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.EyeverifyInstructionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.stash_invest.StashGetStartedActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.b", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.link_membership.LinkMembershipActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.OtpActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.LockoutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.account_selector.AccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.ui.DebugActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.login.SelectOtpChannelCategoryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.credit_score.CreditScoreTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.ui.BottomSheetActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.FingerprintEnterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.biometric.EyeverifyCaptureActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayRegistrationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalSpecifyCountryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.AddExistingCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.j", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.SelectClaimReasonActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("A");
				injectNames.add("B");
				injectNames.add("C");
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectNames.add("Q");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectNames.add("v");
				injectNames.add("w");
				injectNames.add("x");
				injectNames.add("y");
				injectNames.add("z");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.i", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectPhoneNumberActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.card_controls.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.iws.IwsLoadActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.ClaimSummaryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.ui.AccountStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.login.OtpPinEntryActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.configurable_fields.BaseConfigurableFieldsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.QuestionsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.ManualProcessingConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("E");
				injectNames.add("f");
				injectNames.add("F");
				injectNames.add("g");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentDetailsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.wear.DemoActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.PdfViewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.accounts.AccountsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pInitialStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.ClaimsCenterActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.AddCardManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("K");
				injectNames.add("l");
				injectNames.add("L");
				injectNames.add("m");
				injectNames.add("M");
				injectNames.add("N");
				injectNames.add("O");
				injectNames.add("P");
				injectViewAnnotated.put("com.cylavel.mfm.eft.EftTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayAccountSelectorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.FeatureBlockActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("D");
				injectNames.add("e");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.ui.StatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayNonRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.login.LoginErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.eft.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectViewAnnotated.put("com.cylavel.mfm.eft.f", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("b");
				injectNames.add("c");
				injectViewAnnotated.put("com.cylavel.mfm.eft.g", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessageReplyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("H");
				injectNames.add("I");
				injectNames.add("J");
				injectNames.add("K");
				injectNames.add("L");
				injectNames.add("M");
				injectViewAnnotated.put("com.cylavel.mfm.check_stop_payment.CheckStopPaymentStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentClaimActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectViewAnnotated.put("com.cylavel.mfm.AgreementDeclineWarningActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectVerificationMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.CalculatorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectViewAnnotated.put("com.cylavel.mfm.messages.MessagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.rdc.RdcCheckPreviewActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.wallet.EvmCardsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.EnterManuallyActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.quick_balance.QuickBalanceActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayInformationActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.p2p.P2pPaymentConfirmActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.layered_security.SelectJointAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.ui.ViewImagesActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.paypal.PaypalTabsActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("J");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectViewAnnotated.put("com.cylavel.mfm.skip_a_pay.SkipAPayStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.AboutActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferStatusActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("g");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("I");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.personal_profile.PersonalProfileEditActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectViewAnnotated.put("com.cylavel.mfm.billpay.BillpayRecoverableErrorActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("D");
				injectNames.add("E");
				injectNames.add("F");
				injectNames.add("G");
				injectNames.add("h");
				injectNames.add("H");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("s");
				injectNames.add("t");
				injectNames.add("u");
				injectViewAnnotated.put("com.cylavel.mfm.claims_center.draft_wizard.PreferredContactMethodActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("d");
				injectNames.add("e");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.c", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("c");
				injectNames.add("d");
				injectNames.add("e");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.a", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectNames.add("d");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectViewAnnotated.put("com.cylavel.mfm.web.e", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectViewAnnotated.put("com.cylavel.mfm.eft.ConfirmAccountActivity", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("e");
				injectNames.add("f");
				injectNames.add("g");
				injectNames.add("h");
				injectNames.add("i");
				injectNames.add("j");
				injectNames.add("k");
				injectNames.add("l");
				injectNames.add("m");
				injectNames.add("n");
				injectNames.add("o");
				injectNames.add("p");
				injectNames.add("q");
				injectNames.add("r");
				injectViewAnnotated.put("com.cylavel.mfm.loan_transfer.LoanTransferConfirmActivity", injectNames);
			}

		}


		{
			// This table follows the same get-or-create rule as the two above it and lists only
			// two classes.
			Map<String, Set<String>> injectResourceAnnotated;
			{
				// Uses the same lookup-then-create order, so InjectResource entries already in
				// classMap for other classes are kept.
				Map<String, Set<String>> existingMap=classMap.get("roboguice.inject.InjectResource");
				if (existingMap==null){
					existingMap=new HashMap<String, Set<String>>();
					classMap.put("roboguice.inject.InjectResource", existingMap);
				}
				injectResourceAnnotated=existingMap;
			}
			{
				// Three other tables use short names too, so this set is compared only within the
				// InjectResource table for this class. The same letters under another annotation
				// do not collide with it.
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("j");
				injectNames.add("k");
				injectResourceAnnotated.put("com.cylavel.mfm.b.d", injectNames);
			}

			{
				Set<String> injectNames=new HashSet<String>();
				injectNames.add("q");
				// This class also has a larger entry in the Inject table. The InjectResource set
				// is independent of it and holds only this one name.
				injectResourceAnnotated.put("com.cylavel.mfm.login.b", injectNames);
			}

		}

	}
}
