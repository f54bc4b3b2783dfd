/*
 * Defines the app's fixed list of screens as static AppScreen constants. Each one is built through
 * the nested Builder with a display name, an optional InternalFeature, a three-valued menu flag
 * and optional parameter keys taken from ParamKeys. Every construction puts the new screen into
 * one shared static map, keyed by its normalized name, so the map fills in declaration order while
 * the class initializes. resolveName uses that map to turn any screen name into the name of the
 * feature that owns the screen, so the many screens of one feature collapse to a single key, and
 * it falls back to the normalized name otherwise. Because the constructors write to the map during
 * static initialization, the map must be declared before the first constant.
 */
package com.cylavel.mfm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;

public class AppScreen {

	/**
	 * Registry shared by every instance and filled only by the constructor. It sits above all
	 * constants on purpose: Java runs static initializers in textual order, so if it were declared
	 * after LOGIN, the first build() would call put on a field that is still null and class
	 * initialization would fail with a NullPointerException. Keys are normalized names. A later
	 * screen whose name normalizes to an existing key replaces the earlier entry, so resolveName
	 * only ever sees the last one registered under that key.
	 */
	private static final Map<String, AppScreen> screensByName = new HashMap<String, AppScreen>();

	/**
	 * The three login screens, and BIOMETRICS further down, all carry InternalFeature.LOGIN, so
	 * resolveName returns the same feature name for any of them. Their menu flag is an explicit
	 * false, not an unset null.
	 */
	public static final AppScreen LOGIN = new Builder()
			.setName("Login")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LOGIN)
			.build();
	public static final AppScreen LOGIN_ERROR = new Builder()
			.setName("Login Error")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LOGIN)
			.build();
	public static final AppScreen OFM_WIZARD_LOGIN = new Builder()
			.setName("OFM WIZARD LOGIN")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LOGIN)
			.build();
	/**
	 * Passing null explicitly leaves the same state as never calling setShowInMenu, as
	 * BP_ACCOUNT_SELECTOR does. The flag therefore has three states across the constants: true,
	 * false, or unset.
	 */
	public static final AppScreen INTRO = new Builder()
			.setName("Intro")
			.setShowInMenu(null)
			.setFeature(InternalFeature.INTRO)
			.build();
	/**
	 * The four MFA OTP screens share InternalFeature.MFA_OTP. For example, resolveName("MFA OTP
	 * CHANNEL") normalizes the argument exactly as this constant's name was normalized, finds
	 * MFA_OTP_CHANNEL, and returns InternalFeature.MFA_OTP.name() rather than the screen name.
	 */
	public static final AppScreen MFA_OTP = new Builder()
			.setName("MFA OTP")
			.setShowInMenu(false)
			.setFeature(InternalFeature.MFA_OTP)
			.build();
	public static final AppScreen MFA_OTP_ERROR = new Builder()
			.setName("MFA OTP ERROR")
			.setShowInMenu(false)
			.setFeature(InternalFeature.MFA_OTP)
			.build();
	public static final AppScreen MFA_OTP_CHANNEL = new Builder()
			.setName("MFA OTP CHANNEL")
			.setShowInMenu(false)
			.setFeature(InternalFeature.MFA_OTP)
			.build();
	public static final AppScreen MFA_OTP_CHANNEL_ADDRESS = new Builder()
			.setName("MFA OTP CHANNEL ADDRESS")
			.setShowInMenu(false)
			.setFeature(InternalFeature.MFA_OTP)
			.build();
	public static final AppScreen ABOUT = new Builder()
			.setName("About")
			.setShowInMenu(null)
			.setFeature(InternalFeature.ABOUT)
			.build();
	/**
	 * AGREEMENT and AGREEMENT_DECLINE_WARNING share InternalFeature.AGREEMENT and an unset menu
	 * flag, so the two screens cannot be told apart by feature or flag.
	 */
	public static final AppScreen AGREEMENT = new Builder()
			.setName("Agreement")
			.setShowInMenu(null)
			.setFeature(InternalFeature.AGREEMENT)
			.build();
	public static final AppScreen AGREEMENT_DECLINE_WARNING = new Builder()
			.setName("Agreement Decline Warning")
			.setShowInMenu(null)
			.setFeature(InternalFeature.AGREEMENT)
			.build();
	/**
	 * The first screen with the menu flag set to true. The flag is stored per screen, so other
	 * screens of the same feature could hold a different value.
	 */
	public static final AppScreen SETTINGS = new Builder()
			.setName("Settings")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SETTINGS)
			.build();
	public static final AppScreen ACCOUNT_SELECTOR = new Builder()
			.setName("Account Selector")
			.setShowInMenu(null)
			.setFeature(InternalFeature.ACCOUNT_SELECTOR)
			.build();
	/**
	 * ACCOUNTS starts a group of six screens (ACCOUNTS through TRANSACTIONS_SEARCH) that all
	 * resolve to the ACCOUNTS feature name, whatever their own names are.
	 */
	public static final AppScreen ACCOUNTS = new Builder()
			.setName("Accounts")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.build();
	/**
	 * setTags stores ParamKeys.ACCOUNT_ID as this screen's only parameter key. Screens that never
	 * call setTags, such as ACCOUNT_DETAILS below, leave the builder's tags null, and the
	 * constructor supplies its fallback instead.
	 */
	public static final AppScreen ACCOUNT_ROOT = new Builder()
			.setName("Account root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.setTags(ParamKeys.ACCOUNT_ID)
			.build();
	public static final AppScreen ACCOUNT_DETAILS = new Builder()
			.setName("Account Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.build();
	/**
	 * The three keys are copied into an immutable set in the order given. Repeating a key here
	 * would keep only one copy, so the set's size counts distinct keys, not arguments.
	 */
	public static final AppScreen TRANSACTIONS = new Builder()
			.setName("Transactions")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.setTags(ParamKeys.ACCOUNT_ID, ParamKeys.START_DATE, ParamKeys.END_DATE)
			.build();
	public static final AppScreen TRANSACTION_INFO = new Builder()
			.setName("Transaction Info")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.build();
	public static final AppScreen TRANSACTIONS_SEARCH = new Builder()
			.setName("Transactions Search")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ACCOUNTS)
			.build();
	public static final AppScreen GRAPH = new Builder()
			.setName("Graph")
			.setShowInMenu(true)
			.setFeature(InternalFeature.GRAPH)
			.build();
	/**
	 * Every screen from BP_ROOT through BP_DATE_RANGE_PICKER carries InternalFeature.BILLPAY, so
	 * resolveName maps all of them to one feature name.
	 */
	public static final AppScreen BP_ROOT = new Builder()
			.setName("BP root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYEE = new Builder()
			.setName("BP Payee")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_ADD_PAYEE = new Builder()
			.setName("BP Add Payee")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYEE_EDIT = new Builder()
			.setName("BP payee edit")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYMENT_STATUS = new Builder()
			.setName("BP Payment Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYMENT_CONFIRM = new Builder()
			.setName("BP Payment Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYMENT_DETAILS = new Builder()
			.setName("BP Payment Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_HISTORY = new Builder()
			.setName("BP History")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_PAYEES = new Builder()
			.setName("BP Payees")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	/**
	 * PAYEE_ID is the only key on this screen. No other constant in the list uses it.
	 */
	public static final AppScreen BP_NEW_PAYMENT = new Builder()
			.setName("BP New Payment")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.setTags(ParamKeys.PAYEE_ID)
			.build();
	/**
	 * setShowInMenu is never called here, so showInMenu stays null, the same as an explicit null.
	 * The same holds for BP_AGREEMENT, BP_ACCOUNT_REGISTRATION, BP_FAILED, BP_RECOVERABLE_ERROR
	 * and BP_DATE_RANGE_PICKER.
	 */
	public static final AppScreen BP_ACCOUNT_SELECTOR = new Builder()
			.setName("BP Account Selector")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_AGREEMENT = new Builder()
			.setName("BP Agreement")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_ACCOUNT_REGISTRATION = new Builder()
			.setName("BP Account Registration")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_FAILED = new Builder()
			.setName("BP Failed")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_RECOVERABLE_ERROR = new Builder()
			.setName("BP Recoverable Error")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_EBILLS_PAYEE = new Builder()
			.setName("BP E-Bills Payee")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_EBILLS = new Builder()
			.setName("BP E-Bills")
			.setShowInMenu(true)
			.setFeature(InternalFeature.BILLPAY)
			.build();
	public static final AppScreen BP_DATE_RANGE_PICKER = new Builder()
			.setName("BP Date Range Picker")
			.setFeature(InternalFeature.BILLPAY)
			.build();
	/**
	 * The CARD_CONTROLS_ screens share InternalFeature.CARD_CONTROLS. REORDER and MARK_LOST
	 * further down carry it too, so their names resolve to the same feature key even though they
	 * lack the prefix.
	 */
	public static final AppScreen CARD_CONTROLS_ROOT = new Builder()
			.setName("Card Controls root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_CARDS = new Builder()
			.setName("Card Controls Cards")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_BILLING_ADDRESS = new Builder()
			.setName("Card Controls Billing Address")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_NEW_CARD = new Builder()
			.setName("Card Controls NewCard")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	/**
	 * PRESELECTED_CARD_ID is shared with CARD_CONTROLS_SCHEDULE_TRAVEL, so both screens report the
	 * same single-element key set.
	 */
	public static final AppScreen CARD_CONTROLS_NEW_TRAVEL = new Builder()
			.setName("Card Controls NewTravel")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.setTags(ParamKeys.PRESELECTED_CARD_ID)
			.build();
	public static final AppScreen CARD_CONTROLS_SCHEDULED_TRAVELS = new Builder()
			.setName("Card Controls Scheduled Travels")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_SCHEDULE_TRAVEL = new Builder()
			.setName("Card Controls Schedule Travel")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.setTags(ParamKeys.PRESELECTED_CARD_ID)
			.build();
	/**
	 * The only card-controls screen built without a menu flag, so its showInMenu is null.
	 */
	public static final AppScreen CARD_CONTROLS_TRAVEL_FORM = new Builder()
			.setName("Card Controls Travel Form")
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_TAB = new Builder()
			.setName("Card Controls Tab")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_MANAGE_CARD = new Builder()
			.setName("Card Controls Manage Card")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_CHANGE_PIN = new Builder()
			.setName("Card Controls Change PIN")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen CARD_CONTROLS_ENABLE_DISABLE_DIALOG = new Builder()
			.setName("Card Controls Enable/Disable dialog")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen REORDER = new Builder()
			.setName("Reorder")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	public static final AppScreen MARK_LOST = new Builder()
			.setName("Mark Lost")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CARD_CONTROLS)
			.build();
	/**
	 * The three check-stop-payment screens resolve to InternalFeature.CHECK_STOP_PAYMENT's name.
	 */
	public static final AppScreen CHECK_STOP_PAYMENT = new Builder()
			.setName("Check Stop Payment")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CHECK_STOP_PAYMENT)
			.build();
	public static final AppScreen CHECK_STOP_PAYMENT_CONFIRM = new Builder()
			.setName("Check Stop Payment Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CHECK_STOP_PAYMENT)
			.build();
	public static final AppScreen CHECK_STOP_PAYMENT_STATUS = new Builder()
			.setName("Check Stop Payment Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CHECK_STOP_PAYMENT)
			.build();
	/**
	 * The four eDocs screens share InternalFeature.EDOCS. EDOCS_AGREEMENT therefore resolves to
	 * EDOCS, not to the AGREEMENT feature used by the top-level Agreement screen.
	 */
	public static final AppScreen EDOCS_ROOT = new Builder()
			.setName("eDocs root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EDOCS)
			.build();
	public static final AppScreen EDOCS_ESTATEMENTS = new Builder()
			.setName("eDocs eStatements")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EDOCS)
			.build();
	public static final AppScreen EDOCS_TAX = new Builder()
			.setName("eDocs Tax")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EDOCS)
			.build();
	public static final AppScreen EDOCS_AGREEMENT = new Builder()
			.setName("eDocs Agreement")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EDOCS)
			.build();
	/**
	 * The eleven EFT screens, from EFT_ROOT to EFT_HOW_IT_WORKS, all resolve to the EFT feature
	 * name.
	 */
	public static final AppScreen EFT_ROOT = new Builder()
			.setName("EFT Root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_NEW_TRANSFER = new Builder()
			.setName("EFT New Transfer")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_REVIEW = new Builder()
			.setName("EFT Review")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_LINKED_ACCOUNTS = new Builder()
			.setName("EFT Linked Accounts")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_LINK_ACCOUNT = new Builder()
			.setName("EFT Link Account")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_LINK_ACCOUNT_CONFIRM = new Builder()
			.setName("EFT Link Account Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_LINK_ACCOUNT_DONE = new Builder()
			.setName("EFT Link Account Done")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_CONFIRM_TRANSFER = new Builder()
			.setName("EFT Confirm Transfer")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_TRANSFER_STATUS = new Builder()
			.setName("EFT Transfer Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_TRANSACTION_INFO = new Builder()
			.setName("EFT Transaction Info")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	public static final AppScreen EFT_HOW_IT_WORKS = new Builder()
			.setName("EFT HowItWorks")
			.setShowInMenu(true)
			.setFeature(InternalFeature.EFT)
			.build();
	/**
	 * The three Eyeverify screens leave the menu flag null, unlike most feature screens, which set
	 * it to true.
	 */
	public static final AppScreen EYEVERIFY_INSTRUCTIONS = new Builder()
			.setName("Eyeverify Instructions")
			.setShowInMenu(null)
			.setFeature(InternalFeature.EYEVERIFY)
			.build();
	public static final AppScreen EYEVERIFY_CAPTURE_ENROLLMENT = new Builder()
			.setName("Eyeverify Capture Enrollment")
			.setShowInMenu(null)
			.setFeature(InternalFeature.EYEVERIFY)
			.build();
	public static final AppScreen EYEVERIFY_CAPTURE_VERIFY = new Builder()
			.setName("Eyeverify Capture Verify")
			.setShowInMenu(null)
			.setFeature(InternalFeature.EYEVERIFY)
			.build();
	public static final AppScreen CREDIT_SCORE = new Builder()
			.setName("Credit score")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CREDIT_SCORE)
			.build();
	public static final AppScreen CREDIT_SCORE_OPT_IN = new Builder()
			.setName("Credit Score Opt In")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CREDIT_SCORE)
			.build();
	public static final AppScreen CREDIT_SCORE_OPT_OUT = new Builder()
			.setName("Credit Score Opt Out")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CREDIT_SCORE)
			.build();
	public static final AppScreen GOOGLE_FINGERPRINT_AUTHORIZATION = new Builder()
			.setName("Google Fingerprint Authorization")
			.setShowInMenu(null)
			.setFeature(InternalFeature.GOOGLE_FINGERPRINT_AUTHORIZATION)
			.build();
	/**
	 * One feature can mix all three menu states across its screens. LAYEREDSECURITY has true here,
	 * false for LOCKOUT and LOGOUT, and null for FEATURE_BLOCK.
	 */
	public static final AppScreen LAYEREDSECURITY_ROOT = new Builder()
			.setName("LayeredSecurity Root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_LOCKOUT = new Builder()
			.setName("LayeredSecurity Lockout")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_LOGOUT = new Builder()
			.setName("LayeredSecurity Logout")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_FEATURE_BLOCK = new Builder()
			.setName("LayeredSecurity Feature Block")
			.setShowInMenu(null)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_VERIFY_ID = new Builder()
			.setName("LayeredSecurity Verify Id")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_VERIFY_USER = new Builder()
			.setName("LayeredSecurity Verify User")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_STATUS = new Builder()
			.setName("LayeredSecurity Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_SELECT_VERIFICATION_METHOD = new Builder()
			.setName("LayeredSecurity Select Verification Method")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_SELECT_PHONE_NUMBER = new Builder()
			.setName("LayeredSecurity Select Phone Number")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	public static final AppScreen LAYEREDSECURITY_OTP_VERIFICATION = new Builder()
			.setName("LayeredSecurity Otp Verification")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LAYEREDSECURITY)
			.build();
	/**
	 * Every Loan Transfer screen, including LOAN_TRANSFER_CAMERA, resolves to the LOAN_TRANSFER
	 * feature name.
	 */
	public static final AppScreen LOAN_TRANSFER_ROOT = new Builder()
			.setName("Loan Transfer Root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_NEW = new Builder()
			.setName("Loan Transfer New")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_AFTER_CAPTURE = new Builder()
			.setName("Loan Transfer After Capture")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_SUBMIT_FOR_MANUAL_PROCESSING = new Builder()
			.setName("Loan Transfer Submit For Manual Processing")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_SUBMIT_FOR_MANUAL_PROCESSING_CONFIRM = new Builder()
			.setName("Loan Transfer Submit For Manual Processing Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_ENTER_MANUALLY = new Builder()
			.setName("Loan Transfer Enter Manually")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_CONFIRMATION = new Builder()
			.setName("Loan Transfer Confirmation")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_STATUS = new Builder()
			.setName("Loan Transfer Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_CALCULATOR = new Builder()
			.setName("Loan Transfer Calculator")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_HISTORY = new Builder()
			.setName("Loan Transfer History")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	public static final AppScreen LOAN_TRANSFER_CAMERA = new Builder()
			.setName("Loan Transfer Camera")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LOAN_TRANSFER)
			.build();
	/**
	 * MESSAGES, MESSAGE_VIEW and MESSAGE are distinct registry keys that all resolve to
	 * InternalFeature.MESSAGES.
	 */
	public static final AppScreen MESSAGES = new Builder()
			.setName("Messages")
			.setShowInMenu(true)
			.setFeature(InternalFeature.MESSAGES)
			.build();
	public static final AppScreen MESSAGE_VIEW = new Builder()
			.setName("Message View")
			.setShowInMenu(true)
			.setFeature(InternalFeature.MESSAGES)
			.build();
	public static final AppScreen MESSAGE = new Builder()
			.setName("Message")
			.setShowInMenu(true)
			.setFeature(InternalFeature.MESSAGES)
			.build();
	/**
	 * The eight PayPal screens share InternalFeature.PAYPAL.
	 */
	public static final AppScreen PAYPAL_ROOT = new Builder()
			.setName("PayPal root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_NEW_PAYMENT = new Builder()
			.setName("PayPal New Payment")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_HISTORY = new Builder()
			.setName("PayPal History")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_DETAILS = new Builder()
			.setName("PayPal details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_HOW_IT_WORKS = new Builder()
			.setName("PayPal HowItWorks")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_PAYMENT_STATUS = new Builder()
			.setName("PayPal Payment Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_SELECT_COUNTRY = new Builder()
			.setName("PayPal Select Country")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	public static final AppScreen PAYPAL_PAYMENT_CONFIRM = new Builder()
			.setName("PayPal Payment Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.PAYPAL)
			.build();
	/**
	 * The P2P screens carry InternalFeature.P2P_SEND_MONEY, so resolveName returns that feature's
	 * name, which is spelled differently from the screens' "P2P" names.
	 */
	public static final AppScreen P2P_ROOT = new Builder()
			.setName("P2P Root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_NEW_PAYMENT = new Builder()
			.setName("P2P New Payment")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_ACTIVITY = new Builder()
			.setName("P2P Activity")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_HOW_IT_WORKS = new Builder()
			.setName("P2P HowItWorks")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_PAYMENT_DETAILS = new Builder()
			.setName("P2P Payment Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_PAYMENT_CONFIRM = new Builder()
			.setName("P2P Payment Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_PAYMENT_CLAIM = new Builder()
			.setName("P2P Payment Claim")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	public static final AppScreen P2P_PAYMENT_STATUS = new Builder()
			.setName("P2P Payment Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.P2P_SEND_MONEY)
			.build();
	/**
	 * QUICK_BALANCE has a feature of its own and the menu flag set to false.
	 */
	public static final AppScreen QUICK_BALANCE = new Builder()
			.setName("Quick Balance")
			.setShowInMenu(false)
			.setFeature(InternalFeature.QUICK_BALANCE)
			.build();
	/**
	 * The RDC screens share InternalFeature.RDC, the camera and preview screens included.
	 */
	public static final AppScreen RDC_ROOT = new Builder()
			.setName("RDC root")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	/**
	 * ParamKeys.ACCOUNT_ID_KEY holds the same lowercased string as ACCOUNT_ID, so this screen's
	 * key set equals ACCOUNT_ROOT's even though it names a different constant.
	 */
	public static final AppScreen RDC_NEW_DEPOSIT = new Builder()
			.setName("RDC New Deposit")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.setTags(ParamKeys.ACCOUNT_ID_KEY)
			.build();
	public static final AppScreen RDC_CAMERA = new Builder()
			.setName("RDC Camera")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_CAMERA_FRONT = new Builder()
			.setName("RDC Camera Front")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_CAMERA_BACK = new Builder()
			.setName("RDC Camera Back")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_CONFIRM = new Builder()
			.setName("RDC Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_HISTORY = new Builder()
			.setName("RDC History")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_HISTORY_DETAILS = new Builder()
			.setName("RDC History Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_STATUS = new Builder()
			.setName("RDC Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_HOW_IT_WORKS = new Builder()
			.setName("RDC HowItWorks")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_PREVIEW = new Builder()
			.setName("RDC Preview")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	public static final AppScreen RDC_TRANSFER_CAMERA = new Builder()
			.setName("RDC Transfer Camera")
			.setShowInMenu(true)
			.setFeature(InternalFeature.RDC)
			.build();
	/**
	 * Two keys, one for each side of the transfer. TRANSFER_CONFIRM and TRANSFER_STATUS carry
	 * none.
	 */
	public static final AppScreen TRANSFER = new Builder()
			.setName("Transfer")
			.setShowInMenu(true)
			.setFeature(InternalFeature.TRANSFER)
			.setTags(ParamKeys.SOURCE_ACCOUNT_ID, ParamKeys.DESTINATION_ACCOUNT_ID)
			.build();
	public static final AppScreen TRANSFER_CONFIRM = new Builder()
			.setName("Transfer Confirm")
			.setShowInMenu(true)
			.setFeature(InternalFeature.TRANSFER)
			.build();
	public static final AppScreen TRANSFER_STATUS = new Builder()
			.setName("Transfer Status")
			.setShowInMenu(true)
			.setFeature(InternalFeature.TRANSFER)
			.build();
	/**
	 * The CLAIMS_CENTER screens and all CLAIM_DRAFT_ screens use InternalFeature.CLAIMS_CENTER, so
	 * every step of the claim draft resolves to one key.
	 */
	public static final AppScreen CLAIMS_CENTER = new Builder()
			.setName("Claims Center")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIMS_CENTER_CLAIM_DETAILS = new Builder()
			.setName("Claims Center Claim Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_CAUSE_FOR_CLAIM = new Builder()
			.setName("Claim Draft Cause For Claim")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_DISPUTING_A_CHARGE = new Builder()
			.setName("Claim Draft Disputing A Charge")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_AFFIDAVIT_PROCESS = new Builder()
			.setName("Claim Draft Affidavit Process")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_ADD_TRANSACTIONS = new Builder()
			.setName("Claim Draft Add Transactions")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_DETAILS = new Builder()
			.setName("Claim Draft Details")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_PROSECUTE_CONFIRMATION = new Builder()
			.setName("Claim Draft Prosecute Confirmation")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_CARDS_DEACTIVATION = new Builder()
			.setName("Claim Draft Cards Deactivation")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_SUMMARY = new Builder()
			.setName("Claim Draft Summary")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_CONTACT_INFO = new Builder()
			.setName("Claim Draft Contact Info")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_REVIEW_CLAIM = new Builder()
			.setName("Claim Draft Review Claim")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	public static final AppScreen CLAIM_DRAFT_SUBMITTED = new Builder()
			.setName("Claim Draft Submitted")
			.setShowInMenu(true)
			.setFeature(InternalFeature.CLAIMS_CENTER)
			.build();
	/**
	 * The screen name starts with "Mlc", but the feature attached is InternalFeature.VISA_MLC, and
	 * that is the name resolveName returns.
	 */
	public static final AppScreen MLC_LOCATION_OFF = new Builder()
			.setName("Mlc Location Off")
			.setShowInMenu(true)
			.setFeature(InternalFeature.VISA_MLC)
			.build();
	/**
	 * The wallet screens, PIN_SETUP and PIN included, share InternalFeature.ANDROID_WALLET. Their
	 * menu flags differ: NFC_INSTRUCTIONS, WALLET_FINGERPRINT and PIN are false, the others true.
	 */
	public static final AppScreen WALLET_NAVIGATION = new Builder()
			.setName("Wallet Navigation")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen ADD_CARD_MANUALLY = new Builder()
			.setName("Add card manually")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen ADDITION_OF_EXISTING_CARDS_TO_WALLET = new Builder()
			.setName("Addition of existing cards to Wallet")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen CHOOSE_CARD_TO_PAY = new Builder()
			.setName("Choose card to pay")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen ANDROID_WALLET = new Builder()
			.setName("Android Wallet")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen PIN_SETUP = new Builder()
			.setName("Pin Setup")
			.setShowInMenu(true)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen NFC_INSTRUCTIONS = new Builder()
			.setName("Nfc instructions")
			.setShowInMenu(false)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen WALLET_FINGERPRINT = new Builder()
			.setName("Wallet Fingerprint")
			.setShowInMenu(false)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen PIN = new Builder()
			.setName("Pin")
			.setShowInMenu(false)
			.setFeature(InternalFeature.ANDROID_WALLET)
			.build();
	public static final AppScreen GLASS = new Builder()
			.setName("Glass")
			.setShowInMenu(true)
			.setFeature(InternalFeature.GLASS)
			.build();
	public static final AppScreen WEARABLE_DEMO = new Builder()
			.setName("Wearable Demo")
			.setShowInMenu(true)
			.setFeature(InternalFeature.WEARABLE)
			.build();
	/**
	 * The setters can be called in any order. Here the feature is set before the menu flag, and
	 * build() reads only the final field values, so the result matches constants that chain the
	 * setters the other way round.
	 */
	public static final AppScreen PERSONAL_PROFILE_VIEW = new Builder()
			.setName("Personal Profile View")
			.setFeature(InternalFeature.PERSONAL_PROFILE)
			.setShowInMenu(true)
			.build();
	public static final AppScreen PERSONAL_PROFILE_EDIT = new Builder()
			.setName("Personal Profile Edit")
			.setFeature(InternalFeature.PERSONAL_PROFILE)
			.setShowInMenu(true)
			.build();
	public static final AppScreen PERSONAL_PROFILE_CONFIRM = new Builder()
			.setName("Personal Profile Confirm")
			.setFeature(InternalFeature.PERSONAL_PROFILE)
			.setShowInMenu(true)
			.build();
	/**
	 * The two Stash Invest screens resolve to InternalFeature.STASH_INVEST.
	 */
	public static final AppScreen STASH_INVEST_GET_STARTED = new Builder()
			.setName("Stash Invest Get Started")
			.setShowInMenu(true)
			.setFeature(InternalFeature.STASH_INVEST)
			.build();
	public static final AppScreen STASH_INVEST_DEMO = new Builder()
			.setName("Stash Invest Demo")
			.setShowInMenu(true)
			.setFeature(InternalFeature.STASH_INVEST)
			.build();
	/**
	 * Shares InternalFeature.LOGIN with the login screens at the top, so it resolves to the same
	 * key as LOGIN.
	 */
	public static final AppScreen BIOMETRICS = new Builder()
			.setName("Biometrics")
			.setShowInMenu(false)
			.setFeature(InternalFeature.LOGIN)
			.build();
	/**
	 * From AID_SETUP through QUICK_LOGIN, no feature is set. resolveName returns the normalized
	 * screen name itself for these, since the feature check fails.
	 */
	public static final AppScreen AID_SETUP = new Builder()
			.setName("AID Setup")
			.setShowInMenu(null)
			.build();
	public static final AppScreen IWS_LOAD = new Builder()
			.setName("Iws Load")
			.setShowInMenu(null)
			.build();
	public static final AppScreen FAILED_TO_OBTAIN_INITIAL_IWS_SETTINGS = new Builder()
			.setName("Failed To Obtain Initial Iws Settings")
			.setShowInMenu(null)
			.build();
	public static final AppScreen ROOTED_DEVICE = new Builder()
			.setName("Rooted device")
			.setShowInMenu(null)
			.build();
	public static final AppScreen DEBUG_SCREEN = new Builder()
			.setName("Debug Screen")
			.setShowInMenu(null)
			.build();
	public static final AppScreen HOW_IT_WORKS = new Builder()
			.setName("How It Works")
			.setShowInMenu(null)
			.build();
	public static final AppScreen VERTIFI_CAMERA = new Builder()
			.setName("Vertifi Camera")
			.setShowInMenu(null)
			.build();
	public static final AppScreen MANDATORY_APP_UPDATE = new Builder()
			.setName("Mandatory App Update")
			.setShowInMenu(null)
			.build();
	public static final AppScreen QUICK_LOGIN = new Builder()
			.setName("Quick Login")
			.setShowInMenu(null)
			.build();
	/**
	 * Neither a feature nor a menu flag is set. This screen and the four after it register with
	 * only a name, a null feature, a null flag and no tags.
	 */
	public static final AppScreen LOGIN_MENU = new Builder()
			.setName("Login Menu")
			.build();
	public static final AppScreen MAIN_MENU = new Builder()
			.setName("Main Menu")
			.build();
	public static final AppScreen DATE_PICKER = new Builder()
			.setName("Date Picker")
			.build();
	public static final AppScreen VIEW_IMAGES = new Builder()
			.setName("View Images")
			.build();
	public static final AppScreen PDF_VIEW = new Builder()
			.setName("Pdf View")
			.build();


	/**
	 * The main SkipAPay screen takes ACCOUNT_ID_TO_SKIP_A_PAY as its key. The other SkipAPay
	 * screens carry no keys.
	 */
	public static final AppScreen SKIPAPAY = new Builder().setName("SkipAPay")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.setTags(ParamKeys.ACCOUNT_ID_TO_SKIP_A_PAY)
			.build();
	public static final AppScreen SKIPAPAY_NOT_ELIGIBLE = new Builder().setName("SkipAPay Not Eligible")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	public static final AppScreen SKIPAPAY_AGREEMENT = new Builder().setName("SkipAPay Agreement")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	public static final AppScreen SKIPAPAY_CONFIRMATION = new Builder().setName("SkipAPay Confirmation")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	public static final AppScreen SKIPAPAY_COMPLETE = new Builder().setName("SkipAPay Complete")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	public static final AppScreen SKIPAPAY_FAILED = new Builder().setName("SkipAPay Failed")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	public static final AppScreen NIGHT_MODE = new Builder().setName("Night Mode")
			.setShowInMenu(true)
			.setFeature(InternalFeature.SKIPAPAY)
			.build();
	/**
	 * The three Link Membership screens share InternalFeature.LINK_MEMBERSHIP.
	 */
	public static final AppScreen LINK_MEMBERSHIP = new Builder().setName("Link Membership")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LINK_MEMBERSHIP)
			.build();
	public static final AppScreen LINK_MEMBERSHIP_COMPLETE = new Builder().setName("Link Membership Complete")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LINK_MEMBERSHIP)
			.build();
	public static final AppScreen LINK_MEMBERSHIP_FAILED = new Builder().setName("Link Membership Failed")
			.setShowInMenu(true)
			.setFeature(InternalFeature.LINK_MEMBERSHIP)
			.build();
	public static final AppScreen CONFIGURABLE_FIELDS = new Builder().setName("Configurable Fields")
			.setShowInMenu(false)
			.setFeature(InternalFeature.CONFIGURABLE_FIELDS)
			.build();
	/**
	 * Carries the same CONFIGURABLE_FIELDS feature as the screen above, so "Auth Wizard" and
	 * "Configurable Fields" resolve to one key.
	 */
	public static final AppScreen AUTH_WIZARD = new Builder().setName("Auth Wizard")
			.setShowInMenu(false)
			.setFeature(InternalFeature.CONFIGURABLE_FIELDS)
			.build();


	/**
	 * Holds the strings used as screen parameter keys. Each value is lowercased once, when this
	 * holder initializes. Because the fields are not compile-time constants, the holder
	 * initializes on first access, which happens inside AppScreen's static initializer when
	 * ACCOUNT_ROOT calls setTags.
	 */
	public static final class ParamKeys {
		public static final String ACCOUNT_ID = "AccountId".toLowerCase();
		/**
		 * Evaluates to the same string as ACCOUNT_ID, so the two constants are interchangeable as
		 * keys and a set containing one contains the other.
		 */
		public static final String ACCOUNT_ID_KEY = "AccountId".toLowerCase();

		public static final String PAYEE_ID = "PayeeId".toLowerCase();

		public static final String SOURCE_ACCOUNT_ID = "SourceAccountId".toLowerCase();
		public static final String DESTINATION_ACCOUNT_ID = "DestinationAccountId".toLowerCase();

		public static final String START_DATE = "StartDate".toLowerCase();
		public static final String END_DATE = "EndDate".toLowerCase();

		/**
		 * Only the SKIPAPAY screen uses this key.
		 */
		public static final String ACCOUNT_ID_TO_SKIP_A_PAY = "AccountIdToSkipAPay".toLowerCase();

		public static final String PRESELECTED_CARD_ID = "PreselectedCardId".toLowerCase();

		/**
		 * The private constructor keeps the holder from being instantiated; only its static fields
		 * are meant to be read.
		 */
		private ParamKeys() {
		}
	}

	/**
	 * Holds the value produced by TextUtils2.normalize, and this exact value is the registry key.
	 * Two screens whose names normalize alike cannot both be found through resolveName.
	 */
	public final @Nonnull String name;
	/**
	 * Null for screens built without setFeature. resolveName then returns the name instead of a
	 * feature name.
	 */
	public final @Nullable InternalFeature feature;
	/**
	 * Copied unchanged from the builder: true, false, or null when the flag was never set or was
	 * set to null.
	 */
	public final @Nullable Boolean showInMenu;
	/**
	 * Holds either the ImmutableSet built by setTags or the Collections.emptySet() fallback passed
	 * in the constructor. Both reject mutation, so code that reads a screen's keys cannot change
	 * them for other users.
	 */
	public final @Nonnull Set<String> paramKeys;

	/**
	 * Package-private and reached through Builder.build(). It copies the builder's fields, and the
	 * tag set it shares is immutable, so changing the builder afterwards does not alter the screen
	 * already built.
	 */
	AppScreen(Builder builder) {
		// checkNotNull throws a NullPointerException when setName was never called or was given
		// null. This happens before registration, so no partial screen reaches the map. It returns
		// its argument, so the same string is normalized.
		this.name = TextUtils2.normalize(com.google.common.base.Preconditions.checkNotNull(builder.name));
		this.feature = builder.feature;
		this.showInMenu = builder.showInMenu;
		// builder.tags is null when setTags was never called. Collections.emptySet() is supplied
		// as the alternative for that case, matching the @Nonnull annotation on the field.
		this.paramKeys = LangUtils.firstNonNull(builder.tags, Collections.<String>emptySet());

		// Registration runs last, after every field is assigned, so the map never exposes a
		// half-built screen. It runs for each build() call, including screens built by other code
		// through the public Builder, and any of those can replace a constant's entry.
		screensByName.put(this.name, this);
	}

	/**
	 * Returns the feature name of the screen registered under the given name,
	 * or the normalized name itself when no such screen or feature exists.
	 */
	public static String resolveName(String name) {
		// Applies the same normalization as the constructor, so a lookup key matches exactly when
		// it normalizes to a registered screen's stored name.
		String key = TextUtils2.normalize(name);
		// HashMap.get returns null for a key with no registered screen, which leads to the
		// normalized-name fallback.
		AppScreen screen = screensByName.get(key);
		// Both conditions are needed. An unknown name gives a null screen, and a featureless
		// screen gives a null feature. For example, "Debug Screen" finds DEBUG_SCREEN, which has
		// no feature, so the normalized name is returned, while "BP History" finds BP_HISTORY and
		// returns InternalFeature.BILLPAY.name().
		if (screen != null && screen.feature != null)
			key = screen.feature.name();
		return key;
	}

	/**
	 * Mutable, fluent builder: each setter stores one value and returns the same builder. Calling
	 * build() twice makes two screens with the same name, and the second replaces the first in the
	 * registry.
	 */
	public static class Builder {

		/**
		 * All four fields start as null. The constructor rejects only a null name; the other
		 * fields may stay unset.
		 */
		private String name;
		private InternalFeature feature;
		private Boolean showInMenu;
		private Set<String> tags;

		public Builder() {
		}

		public Builder setName(String name) {
			this.name = name;
			return this;
		}

		public Builder setFeature(InternalFeature feature) {
			this.feature = feature;
			return this;
		}

		/**
		 * Null is stored as is, giving the third state, the same one a builder gets when this
		 * setter is never called.
		 */
		public Builder setShowInMenu(@Nullable Boolean showInMenu) {
			this.showInMenu = showInMenu;
			return this;
		}

		/**
		 * ImmutableSet.copyOf drops duplicate keys and keeps first-occurrence order. It throws a
		 * NullPointerException for a null array or a null element. Called with no arguments, it
		 * stores an empty set rather than null. A second call replaces the earlier set instead of
		 * adding to it.
		 */
		public Builder setTags(String... tags) {
			this.tags = com.google.common.collect.ImmutableSet.copyOf(tags);
			return this;
		}

		/**
		 * All validation and registration happen in the constructor, so a builder without a name
		 * fails here, at the moment the screen would otherwise become visible in the registry.
		 */
		public AppScreen build() {
			return new AppScreen(this);
		}
	}
}
