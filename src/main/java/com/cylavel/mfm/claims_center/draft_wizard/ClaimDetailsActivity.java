/*
 * Runs one step of a claim wizard. For every transaction in the shared claim draft it builds a row
 * that shows the transaction, a disputed-amount choice and one input for each statement question
 * of the claim reason, and it keeps the user's answers in per-transaction AnswerState maps.
 * onPreCreate seeds those maps and starts the draft load. onRefreshViews rebuilds all rows on each
 * refresh and restores answers from claimState.statements once per load. Each input writes back
 * into its AnswerState, after which goBack re-evaluates the "apply to all" buttons on the first
 * row. Continue validates everything, stores the answers in claimState.statements as text and
 * submits them before moving on.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.NumberParser;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.accessibility.AccessibilityUtils;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.ClaimFormatter;
import com.cylavel.mfm.claims_center.DraftLoader;
import com.cylavel.mfm.claims_center.StatementsLoader;
import com.cylavel.mfm.claims_center.json.ClaimDraftTransaction;
import com.cylavel.mfm.claims_center.json.FlowType;
import com.cylavel.mfm.claims_center.json.StatementQuestion;
import com.cylavel.mfm.claims_center.json.StatementQuestionTypeCode;
import com.cylavel.mfm.claims_center.json.TransactionStatement;
import com.cylavel.mfm.claims_center.json.TransactionStatementAnswer;
import com.cylavel.mfm.claims_center.json.ValidationRule;
import com.cylavel.mfm.ui.DateRangeHelper;
import com.cylavel.mfm.ui.FloatingLabelTextInput;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.MoneyFloatingLabelTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.ui.dropdown.DatePickerTextInput;
import com.cylavel.mfm.util.AmountInputFilter;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

import roboguice.inject.InjectView;

public class ClaimDetailsActivity extends MfmActivity {

    public ClaimDetailsActivity() {
        super(UiRegions.claimDetailsRegion);
    }

    /**
     * Shared draft that holds the transactions and the chosen reason with its questions. It also
     * holds the statements, which this screen reads when restoring answers and writes when
     * continuing.
     */
    @Inject
    private ClaimDraft claimState;

    @Inject
    private DraftLoader draftLoader;

    /**
     * Its submitter sends the statements once continue passes validation, and its loading state,
     * together with draftLoader's, drives the refresh spinner.
     */
    @Inject
    private StatementsLoader transactionLoader;

    @InjectView(R.id.claimDetailsRefresh)
    private SwipeRefreshLayout refreshLayout;

    @InjectView(R.id.contentRoot)
    private View contentRoot;

    @InjectView(R.id.claimsScrollViewContainer)
    private NestedScrollView scrollView;

    @InjectView(R.id.claimsContainer)
    private LinearLayout claimsContainer;

    @InjectView(R.id.emptyRoot)
    private View emptyRoot;

    @InjectView(R.id.cancelClaimButton)
    private Button cancelButton;

    @InjectView(R.id.addAnotherTransactionButton)
    private Button addTransactionButton;

    @InjectView(R.id.addAnotherTransactionDivider)
    private View addTransactionDivider;

    @InjectView(R.id.continueClaimButton)
    private Button continueButton;

    /**
     * Becomes true once restoreAnswers has run for the current draft load. The pull-to-refresh
     * handler clears it so that answers are read again after a reload.
     */
    @RecordManaged
    private boolean loaded;

    /**
     * Set on the first continue tap. From then on every edit shows validation errors at once, and
     * validateDisputeAmount starts reporting.
     */
    @RecordManaged
    private boolean submitAttempted;

    /**
     * Last known "no transactions" state. onRefreshViews compares against it so the title change
     * and the accessibility announcement happen only when the state flips.
     */
    @RecordManaged
    private boolean noTransactions;

    /*
     * question answer state for each transaction
     */
    @RecordManaged
    private final Map<ClaimDraftTransaction, Map<String, AnswerState>> transactionAnswers = new LinkedHashMap<>();


    /**
     * Per-transaction choice between disputing the full amount and typing another amount.
     * disputeOverride keeps the typed amount so it can be written back into the field.
     */
    private static class DisputeState {
        BigDecimal disputeOverride;
        boolean fullAmount = true;
    }

    /**
     * Keyed by transaction id, so a transaction's choice is found again each time the rows are
     * rebuilt.
     */
    @RecordManaged
    private final Map<String, DisputeState> disputeStates = new HashMap<>();

    @Override
    protected void onPreCreate(Bundle state) {
        setContentView(R.layout.claims_center_details);

        // The title is set from noTransactions before any refresh, so a recreated screen shows the
        // title that matches its restored state.
        setTitle(noTransactions ?
            R.string.claimsCenterTransactionsEmptyTitle :
            R.string.claimsCenterDetailsTitle
        );

        // On first creation only, the loaders restart, old statements are dropped, and an empty
        // answer map is created for each transaction that
        // AddTransactionsActivity.isTransactionInDraft accepts. Rows are later built only for
        // these keys, in this insertion order.
        if (isFirstCreate()) {
            draftLoader.reset();
            transactionLoader.reset();

            // While statements is null, onRefreshViews builds no rows.
            claimState.statements = null;

            for (ClaimDraftTransaction tx : claimState.transactions) {
                if (AddTransactionsActivity.isTransactionInDraft(tx, claimState)) {
                    /*
                     * answers are created per question when the views are built
                     */
                    transactionAnswers.put(tx, new LinkedHashMap<String, AnswerState>());
                }
            }

            draftLoader.load();
        }

        ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
            @Override
            public void run() {
                // A pull while either loader is still working is ignored. Otherwise loaded is
                // reset so that restoreAnswers runs again for the reloaded data.
                if (!draftLoader.isLoading() && !transactionLoader.isLoading()) {
                    loaded = false;
                    draftLoader.load();
                }
            }
        });

        refreshLayout.setColorSchemeResources(R.color.primary);

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                new CancelWizardDialog().show();
            }
        });

        ViewListeners.setOnClickListener(addTransactionButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(AddTransactionsActivity.class);
            }
        });

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideKeyboard();

                // Must be set before validation, because updateAccountMenuItem returns false while
                // it is unset.
                submitAttempted = true;

                // Only a fully valid form is turned into statements and submitted. An invalid form
                // leaves the screen scrolled to the first error.
                if (updateAccountMenuItem()) {
                    notifyHeightListeners();

                    transactionLoader.getSubmitter().submit(new Runnable() {
                        @Override
                        public void run() {
                            // The submit callback is posted through the activity state before it
                            // touches the draft or navigates.
                            getActivityState().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Statements are dropped once submitted. The next screen
                                    // depends on the reason's flow type: FRAUD goes to the
                                    // prosecute confirmation, anything else to the summary.
                                    claimState.statements = null;

                                    ActivityNavigator.startActivity(
                                        claimState.reason.flowTypeCode == FlowType.FRAUD ?
                                            ProsecuteConfirmationActivity.class :
                                            ClaimSummaryActivity.class
                                    );
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on every refresh. It syncs the spinner, the title and the empty state, then rebuilds
     * all rows.
     */
    @Override
    protected void onRefreshViews() {
        refreshLayout.setRefreshing(draftLoader.isLoading() || transactionLoader.isLoading());

        boolean newTxState = !claimState.hasTransactions();
        if (noTransactions != newTxState) {
            noTransactions = newTxState;
            setTitle(noTransactions ?
                R.string.claimsCenterTransactionsEmptyTitle :
                R.string.claimsCenterDetailsTitle
            );
            AccessibilityUtils.announce(contentRoot, Android.getText(noTransactions ?
                R.string.claimsCenterTransactionsEmptyNotify :
                R.string.claimsCenterReviewClaimTitle
            ));
        }

        // With no transactions, the empty view, the add-transaction button and the divider are
        // shown, the list is hidden and continue is disabled. With transactions it is the reverse.
        ViewUtils.setVisible(emptyRoot, !claimState.hasTransactions());
        ViewUtils.setVisible(addTransactionButton, !claimState.hasTransactions());
        ViewUtils.setVisible(claimsContainer, claimState.hasTransactions());

        ViewUtils.setVisible(addTransactionDivider, !claimState.hasTransactions());

        continueButton.setEnabled(claimState.hasTransactions());

        // Every refresh discards the old rows, so row views hold no lasting state. All values come
        // back from transactionAnswers, disputeStates and the transactions themselves.
        if (claimsContainer.getChildCount() > 0) {
            claimsContainer.removeViewsInLayout(0, claimsContainer.getChildCount());
        }

        // The list stays empty until the draft has loaded and statements exist.
        if (!draftLoader.isLoaded() || claimState.statements == null)
            return;

        if (!loaded) {
            restoreAnswers();
            loaded = true;
        }

        if (claimState.hasTransactions()) {
            // rowsReady stays false while rows are added, so goBack, which looks rows up in
            // claimsContainer, does nothing against a partly built list. It runs once after the
            // last row is in place.
            rowsReady = false;
            boolean first = true;

            for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
                final ViewGroup row = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_transaction_userinfo, null);
                // Only the first row gets "apply to all" buttons, which makes the first
                // transaction the source of copied answers.
                bindTransaction(row, entry, first);

                claimsContainer.addView(row);

                if (first)
                    first = false;
            }

            rowsReady = true;
            goBack();
        }
    }

    private boolean rowsReady;

    /**
     * Back always returns to the add-transactions screen.
     */
    @Override
    protected void handleBackPressedDefault() {
        ActivityNavigator.create().returnTo(AddTransactionsActivity.class);
    }

    /**
     * Fills one transaction row. The row is tagged with the transaction id, each question row with
     * the question id and each answer view with ANSWER_VIEW_KEY. addApplyToAllButton, goBack and
     * updateAccountMenuItem follow this tag chain, through questionsHolder, to reach a given
     * answer view.
     */
    private void bindTransaction(ViewGroup row, final Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry, boolean first) {

        final ClaimDraftTransaction transaction = entry.getKey();

        ViewUtils.setTagObject(row, transaction.id);

        TextView txtTransactionName = findTextViewIn(row, R.id.transactionName);
        txtTransactionName.setText(ClaimFormatter.formatCardName(transaction.card));
        CurrencyFormatUtils
            .setAccessibilityDescription(txtTransactionName, ClaimFormatter.describeCard(transaction.card));

        findTextViewIn(row, R.id.transactionDescription).setText(transaction.description);

        TextView txtAmount = findTextViewIn(row, R.id.transactionAmount);
        // The visible text and the accessibility description both use the grouped form of the
        // BigDecimal's string value.
        txtAmount.setText(CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(transaction.amount)));
        CurrencyFormatUtils
            .setAccessibilityDescription(txtAmount, CurrencyFormatUtils.groupCurrencyDigits(String.valueOf(transaction.amount)));

        findTextViewIn(row, R.id.transactionDate).setText(DateFormats.dateTimeFormat.format(transaction.date));

        // Removal goes through removeTransaction, which refreshes the activity so all rows are
        // rebuilt.
        ViewListeners.setOnClickListener(row.findViewById(R.id.remove_transaction), new Runnable() {
            @Override
            public void run() {
                removeTransaction(transaction);
            }
        });

        bindDisputeAmount(row, transaction);

        ViewGroup lstQuestions = (ViewGroup) row.findViewById(R.id.questionsHolder);
        lstQuestions.removeAllViews();

        // One question row per question of the claim reason, in the reason's order, so every
        // transaction gets the same questions.
        for (StatementQuestion question : claimState.reason.questions) {
            final ViewGroup qRow = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_transaction_question, null);
            ViewUtils.setTagObject(qRow, question.id);

            findTextViewIn(qRow, R.id.transactionQuestion).setText(question.question);

            // A question type outside these four gets a question row with no answer view and no
            // AnswerState.
            switch (question.questionType.code) {
                case NUMERIC:
                    addAnswerView(qRow, createNumericQuestion(transaction, question), question, first);
                    break;

                case DATE:
                    addAnswerView(qRow, createDateQuestion(transaction, question), question, first);
                    break;

                case TEXT:
                    addAnswerView(qRow, createTextQuestion(transaction, question), question, first);
                    break;

                case LIST:
                    addAnswerView(qRow, createChoiceQuestion(transaction, question), question, first);
                    break;
            }

            lstQuestions.addView(qRow);
        }
    }

    private static final String ANSWER_VIEW_KEY = "answerView";

    /**
     * Adds the answer view under its question row and tags it so it can be found later by
     * ANSWER_VIEW_KEY. The apply-to-all button goes only on the first transaction's row, and only
     * when there are at least two transactions, since with one there is nothing to copy to.
     */
    private void addAnswerView(ViewGroup qRow, View view, StatementQuestion question, boolean first) {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );

        ViewUtils.setTagObject(view, ANSWER_VIEW_KEY);

        qRow.addView(view, layoutParams);

        if (first && transactionAnswers.size() > 1) {
            addApplyToAllButton(qRow, question);
        }
    }

    /**
     * Builds a Yes/No radio question. A stored answer is bound only when it is non-empty, so a
     * fresh question starts with nothing checked. Errors appear only after a submit attempt.
     */
    private ViewGroup createChoiceQuestion(final ClaimDraftTransaction transaction, final StatementQuestion question) {
        final ViewGroup answerLayoutContainer = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_question_choice, null);

        final RadioGroup questionChoiceRadioGroup = (RadioGroup) answerLayoutContainer.findViewById(R.id.questionChoiceRadioGroup);

        // setRequired runs every time the view is built. This is also how answers rebuilt by
        // restoreAnswers get their required flag.
        AnswerState answerState = getAnswer(transaction, question)
            .setRequired(question.isRequired);

        if (!answerState.isEmpty()) {
            answerState.bindView(answerLayoutContainer);

            if (submitAttempted) {
                answerState.showError(answerLayoutContainer);
            }
        }

        ViewListeners.setOnRadioGroupCheckedChangeListener(questionChoiceRadioGroup, new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideKeyboard();

                // The state is looked up at event time, so the handler writes to whichever state
                // is in the map then.
                AnswerState state = getAnswer(transaction, question);
                // checkedChoice gives "Yes", "No", or null when nothing is checked.
                state.setValue(AnswerState.checkedChoice(questionChoiceRadioGroup));

                if (submitAttempted) {
                    state.showError(answerLayoutContainer);
                }

                // The apply-to-all buttons are re-evaluated after every change.
                goBack();
            }
        });

        return answerLayoutContainer;
    }

    /**
     * Free-text question whose answer value is the raw string. An empty string counts as empty for
     * isEmpty and is invalid when the question is required.
     */
    private FloatingLabelTextInput createTextQuestion(ClaimDraftTransaction transaction, final StatementQuestion question) {
        final FloatingLabelTextInput answerText = (FloatingLabelTextInput) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_question_text, null);
        AnswerState answerState = getAnswer(transaction, question)
            .setRequired(question.isRequired);

        if (!answerState.isEmpty()) {
            answerState.bindView(answerText);

            if (submitAttempted) {
                answerState.showError(answerText);
            }
        }

        answerText.setContentDescription(question.question);

        // The watcher is added after bindView, so binding the stored text does not run it.
        ViewListeners.addTextWatcher(answerText.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                AnswerState state = getAnswer(transaction, question);
                state.setValue(s.toString());

                if (submitAttempted) {
                    state.showError(answerText);
                }

                goBack();
            }
        });

        return answerText;
    }

    /**
     * Numeric question. AmountInputFilter and the decimal number input type limit what can be
     * typed, and the text is parsed into a Double, so "12.5" is stored as 12.5. A stored 0 later
     * fails isValid even for an optional question.
     */
    private FloatingLabelTextInput createNumericQuestion(ClaimDraftTransaction transaction, final StatementQuestion question) {
        final FloatingLabelTextInput answerText;
        answerText = (FloatingLabelTextInput) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_question_numeric, null);
        answerText.getEditText().setFilters(new InputFilter[]{new AmountInputFilter()});
        answerText.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        AnswerState answerState = getAnswer(transaction, question)
            .setRequired(question.isRequired);

        if (!answerState.isEmpty()) {
            answerState.bindView(answerText);

            if (submitAttempted) {
                answerState.showError(answerText);
            }
        }

        answerText.setContentDescription(question.question);

        ViewListeners.addTextWatcher(answerText.getEditText(), new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                AnswerState state = getAnswer(transaction, question);
                state.setValue(NumberParser.parseDouble(s.toString()));

                if (submitAttempted) {
                    state.showError(answerText);
                }

                goBack();
            }
        });
        return answerText;
    }

    /**
     * Date question answered through a picker whose range is relative to today. For example, a
     * validation rule with min "-30" and max "0" lets the picker run from 30 days ago to today.
     */
    private DatePickerTextInput createDateQuestion(final ClaimDraftTransaction transaction, final StatementQuestion question) {
        {
            /*
             * minimal date - now + 'min' configuration param
             */
            Double minDays = NumberParser.parseDouble(question.questionType.validationRule.min);
            // intValue drops any fraction, so a min of 1.9 moves the bound by one day.
            Date minDate = org.joda.time.LocalDate.now().plusDays(minDays.intValue()).toDate();
            final Calendar minDateCal = Calendar.getInstance();
            minDateCal.setTime(minDate);

            /*
             * max date - now + 'max' configuration param
             */

            Double maxDays = NumberParser.parseDouble(question.questionType.validationRule.max);
            Date maxDate = org.joda.time.LocalDate.now().plusDays(maxDays.intValue()).toDate();
            final Calendar maxDateCal = Calendar.getInstance();
            maxDateCal.setTime(maxDate);

            final DatePickerTextInput dateInput = (DatePickerTextInput) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_question_date, null);

            AnswerState answerState = getAnswer(transaction, question)
                .setRequired(question.isRequired);

            if (!answerState.isEmpty()) {
                answerState.bindView(dateInput);

                if (submitAttempted) {
                    answerState.showError(dateInput);
                }
            }

            ViewListeners.setOnClickListener(dateInput, new Runnable() {
                @Override
                public void run() {
                    AnswerState state = getAnswer(transaction, question);
                    // The picker opens on the stored date, or on the maximum date when nothing has
                    // been picked yet.
                    final Calendar initialValue = state.getValue() != null ? (Calendar) state.getValue() : maxDateCal;

                    // The chosen date is stored as a Calendar and then bound. The input shows it
                    // in the default date format, while the text sent on uses the rule's pattern.
                    DateRangeHelper.showDatePickerWithOptions(
                        new Consumer<Calendar>() {
                            /**
                             * Called by the date picker callback; stores the
                             * chosen date in the answer state and refreshes
                             * the input view.
                             */
                            @Override
                            public void accept(Calendar date) {
                                AnswerState state = getAnswer(transaction, question);
                                state.setValue(date);

                                state.bindView(dateInput);

                                if (submitAttempted) {
                                    state.showError(dateInput);
                                }

                                goBack();
                            }
                        },
                        initialValue,
                        null,
                        true,
                        Android.getString(R.string.blockedDayErrorMessage),
                        minDateCal,
                        maxDateCal
                    );
                }
            });

            return dateInput;
        }
    }

    /**
     * Sets up the dispute-amount part of a row in one of three layouts. FRAUD hides the radio
     * group. A negative transaction amount shows the full/other choice. Any other amount shows
     * only a full-amount label.
     */
    private void bindDisputeAmount(final ViewGroup row, final ClaimDraftTransaction transaction) {
        // A missing dispute amount defaults to the negated transaction amount; for example, an
        // amount of -50.00 gives 50.00.
        if (transaction.disputeAmount == null) {
            transaction.disputeAmount = transaction.amount.negate();
        }

        // Created once per transaction id. fullAmount is true when the dispute equals the amount
        // in absolute value, so an amount of -50.00 with a dispute of 20.00 starts on "other",
        // with 20.00 kept as the override.
        DisputeState disputeState = disputeStates.get(transaction.id);
        if (disputeState == null) {
            disputeState = new DisputeState();
            disputeState.fullAmount = transaction.disputeAmount.abs().compareTo(transaction.amount.abs()) == 0;
            if (!disputeState.fullAmount) {
                disputeState.disputeOverride = transaction.disputeAmount;
            }

            disputeStates.put(transaction.id, disputeState);
        }

        final DisputeState dispute = disputeState;
        final View layoutRadios = row.findViewById(R.id.disputeAmountGroup);
        final View layoutDispute = row.findViewById(R.id.disputeAmountHolder);
        final TextView txtDisputeAmountLabel = findTextViewIn(row, R.id.disputeAmountLabel);
        final RadioButton rRadioFullAmount = (RadioButton) row.findViewById(R.id.fullDisputeAmountRadio);
        final RadioButton rRadioOtherAmount = (RadioButton) row.findViewById(R.id.otherDisputeAmountRadio);
        final MoneyFloatingLabelTextInput txtOtherAmount = (MoneyFloatingLabelTextInput) row.findViewById(R.id.otherDisputeAmountEditText);

        // The full amount is shown negated, so -50.00 displays as a positive currency value.
        String fullAmountStr = CurrencyFormatUtils.formatBigDecimalAsCurrency(transaction.amount.negate());

        if (claimState.reason.flowTypeCode == FlowType.FRAUD) {
            ViewUtils.setVisible(layoutRadios, false);
        } else if (transaction.amount.compareTo(BigDecimal.ZERO) < 0) {
            ViewUtils.setVisible(layoutDispute, true);
            ViewUtils.setVisible(txtDisputeAmountLabel, false);

            rRadioFullAmount.setText(
                MfmApp.formatResource(
                    R.string.claimsCenterFullAmountLabel,
                    "value", fullAmountStr
                )
            );
            CurrencyFormatUtils.setAccessibilityDescriptionWithValue(rRadioFullAmount,
                Android.getString(R.string.claimsCenterFullAmountLabel), fullAmountStr);

            // Only a positive override is written into the field. Otherwise the field keeps its
            // hint.
            if (dispute.disputeOverride != null && dispute.disputeOverride.compareTo(BigDecimal.ZERO) > 0) {
                txtOtherAmount.setText(CurrencyFormatUtils.formatDecimalScale2(dispute.disputeOverride));
                txtOtherAmount.setHint(null);
            }

            // The radios reflect the saved choice. The listeners below keep the two radios
            // exclusive by clearing the other one themselves.
            ViewListeners.setCheckedKeepingListeners(rRadioFullAmount, dispute.fullAmount);
            ViewListeners.setCheckedKeepingListeners(rRadioOtherAmount, !dispute.fullAmount);

            ViewListeners.setOnCheckedChangeListener2(rRadioFullAmount, new Runnable() {
                @Override
                public void run() {
                    if (rRadioFullAmount.isChecked()) {
                        // Analytics value 0 marks the full-amount choice, and 1 marks the
                        // other-amount choice.
                        AnalyticsFacade.trackEvent(
                            UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "MENU_DISPUTE_AMOUNT", 0
                        );
                        dispute.fullAmount = true;
                        ViewListeners.setCheckedKeepingListeners(rRadioOtherAmount, false);
                        // Choosing full amount resets the dispute to the negated amount and clears
                        // the error and focus from the other-amount field. The typed text stays in
                        // the field.
                        transaction.disputeAmount = transaction.amount.negate();
                        validateDisputeAmount(transaction, row);

                        ViewUtils.hideKeyboard();

                        txtOtherAmount.clearError();
                        txtOtherAmount.clearFocus();
                    }
                }
            });

            ViewListeners.setOnCheckedChangeListener2(rRadioOtherAmount, new Runnable() {
                @Override
                public void run() {
                    if (rRadioOtherAmount.isChecked()) {
                        AnalyticsFacade.trackEvent(
                            UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "MENU_DISPUTE_AMOUNT", 1
                        );
                        dispute.fullAmount = false;
                        ViewListeners.setCheckedKeepingListeners(rRadioFullAmount, false);
                        // Choosing other takes whatever amount is in the field now, then focuses
                        // the field and shows the keyboard.
                        transaction.disputeAmount = txtOtherAmount.getAmount();
                        validateDisputeAmount(transaction, row);

                        ViewUtils.requestFocusAndShowKeyboard(txtOtherAmount.getEditText());
                    }
                }
            });

            ViewListeners.setOnFocusChangeListener(txtOtherAmount.getEditText(), new Runnable() {
                @Override
                public void run() {
                    // When ViewOverride.getPrimaryFlag() is true, the hint is removed, "other" is
                    // selected, and the field's amount is copied into both the override and the
                    // transaction. When it is false, the hint shows only for an empty field, and a
                    // stored override is written back at two decimal places.
                    boolean flag = ViewOverride.getPrimaryFlag();
                    txtOtherAmount.setHint(flag || txtOtherAmount.getEditText().getText().length() > 0 ? null : Android.getText(R.string.claimsCenterAmountToDesputeHint));
                    if (flag) {
                        ViewListeners.setCheckedKeepingListeners(rRadioFullAmount, false);
                        ViewListeners.setCheckedKeepingListeners(rRadioOtherAmount, true);
                        dispute.fullAmount = false;
                        dispute.disputeOverride = txtOtherAmount.getAmount();
                        transaction.disputeAmount = txtOtherAmount.getAmount();
                        validateDisputeAmount(transaction, row);
                    } else if (dispute.disputeOverride != null) {
                        txtOtherAmount
                            .setText(CurrencyFormatUtils.formatDecimalScale2(dispute.disputeOverride));
                    }
                }
            });

            ViewListeners.addTextWatcher(txtOtherAmount.getEditText(), new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Text changes while full amount is selected are ignored, so rewriting the
                    // field text cannot replace a full-amount dispute.
                    if (!rRadioOtherAmount.isChecked())
                        return;

                    transaction.disputeAmount = txtOtherAmount.getAmount();
                    dispute.disputeOverride = txtOtherAmount.getAmount();
                    validateDisputeAmount(transaction, row);
                }
            });
        } else {
            // For a zero or positive amount there is no choice to make, so the full amount is
            // shown as a label.
            ViewUtils.setVisible(layoutDispute, false);
            ViewUtils.setVisible(txtDisputeAmountLabel, true);
            txtDisputeAmountLabel.setText(
                MfmApp.formatResource(
                    R.string.claimsCenterFullAmountLabel,
                    "value", fullAmountStr
                )
            );
            CurrencyFormatUtils.setAccessibilityDescriptionWithValue(
                txtDisputeAmountLabel, Android.getString(R.string.claimsCenterFullAmountLabel), fullAmountStr);
        }
    }

    /**
     * Drops the transaction from this screen's answers and from the draft, and records an
     * analytics event when it was the last one. The refresh then rebuilds the rows or switches to
     * the empty view.
     */
    private void removeTransaction(ClaimDraftTransaction transaction) {
        transactionAnswers.remove(transaction);
        claimState.removeTransaction(transaction.id);

        if (!claimState.hasTransactions()) {
            AnalyticsFacade.trackSimpleEvent(
                UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "NO_TRANSACTIONS_MESSAGE"
            );
        }

        ActivityState.refresh();
    }

    /**
     * Get existing or create new answer state for particular transaction/question.
     *
     * @param transaction to use (search inside its responses)
     * @param question    to use
     * @return existing or create new answer state.
     */
    private AnswerState getAnswer(ClaimDraftTransaction transaction, StatementQuestion question) {
        /*
         * Get 'answers' of the transaction
         */
        Map<String, AnswerState> txAnswers = transactionAnswers.get(transaction);

        /*
         * Get or create 'answer' for question
         */
        AnswerState answerState = txAnswers.get(question.id);
        // The state is created lazily with the question's validation rule. The transaction must
        // already be a key of transactionAnswers, which onPreCreate ensures for the draft's
        // transactions.
        if (answerState == null) {
            answerState = AnswerState.forType(question.questionType.code);
            answerState.setRule(question.questionType.validationRule);
            txAnswers.put(question.id, answerState);
        }

        return answerState;
    }

    /**
     * Adds the "Apply to All" button to the provided row and declares the behavior on clicking on the button.
     *
     * @param row row to add button to.
     */
    private void addApplyToAllButton(ViewGroup row, final StatementQuestion question) {
        // The button copies this question's answer from the first transaction to all the others.
        final View applyToAllContainer = ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_transaction_apply, null);

        final Button applyToAllButton = (Button) applyToAllContainer.findViewById(R.id.apply_to_all);

        ViewListeners.setOnClickListener(applyToAllButton, new Runnable() {
            @Override
            public void run() {
                ViewUtils.hideKeyboard();

                // The first transaction in map order that has a state for this question is the
                // source. Each later one receives the source value and has its answer view
                // rebound, found through the tag chain of row, questionsHolder, question row and
                // ANSWER_VIEW_KEY.
                AnswerState source = null;
                for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
                    Map<String, AnswerState> answers = entry.getValue();
                    ViewGroup row = (ViewGroup) ViewUtils.findChildByTag(claimsContainer, Android.contentViewId, entry.getKey().id);

                    AnswerState current = answers.get(question.id);
                    if (current != null) {
                        if (source == null) {
                            source = current;
                        } else {
                            // setValue clears the cached text, so the copied value is turned into
                            // text afresh on the next getText2.
                            current.setValue(source.getValue());

                            ViewGroup qRow = row.findViewById(R.id.questionsHolder);
                            ViewGroup qG = (ViewGroup) ViewUtils.findChildByTag(qRow, Android.contentViewId, question.id);
                            View container = ViewUtils.findChildByTag(qG, Android.contentViewId, ANSWER_VIEW_KEY);
                            current.bindView(container);
                        }
                    }
                }

                // The button stays marked as applied and disabled until goBack re-evaluates it
                // after the next edit.
                applyToAllButton.setText(Android.getText(R.string.claimsCenterAppliedAnswer));
                applyToAllButton.setEnabled(false);
            }
        });

        row.addView(applyToAllContainer);
    }

    /**
     * Updates the apply-to-all buttons on the first row. It returns at once with fewer than two
     * transactions or while rows are being rebuilt.
     */
    private void goBack() {
        if (transactionAnswers.size() < 2 || !rowsReady) {
            return;
        }

        Set<String> differentAnswers = new HashSet<>();
        Map<String, Integer> similarAnswers = new HashMap<>();

        ViewGroup eRow = null;
        Map<String, AnswerState> sourceAnswers = null;

        // The first entry is the source, and each question of every other transaction is compared
        // with it. Equal non-empty answers raise a per-question count, and differing ones mark the
        // question as different. An empty source answer counts as neither, so its button ends up
        // disabled.
        for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
            Map<String, AnswerState> answers = entry.getValue();
            if (sourceAnswers == null) {
                String transactionId = entry.getKey().id;
                eRow = (ViewGroup) ViewUtils.findChildByTag(claimsContainer, Android.contentViewId, transactionId);
                sourceAnswers = answers;
            } else {
                for (Map.Entry<String, AnswerState> qState : answers.entrySet()) {
                    AnswerState state = sourceAnswers.get(qState.getKey());
                    String questionId = qState.getKey();

                    if (!state.isEmpty() &&
                        state.sameAs(qState.getValue())) {
                        Integer cCount = similarAnswers.get(questionId);
                        if (cCount == null)
                            cCount = 0;

                        similarAnswers.put(questionId, ++cCount);
                    }

                    if (!state.isEmpty() &&
                        !state.sameAs(qState.getValue())) {
                        differentAnswers.add(questionId);
                    }
                }
            }
        }

        if (eRow != null) {

            ViewGroup qRow = eRow.findViewById(R.id.questionsHolder);

            // Example with three transactions: a source of "Yes" and others of "Yes" and "No" give
            // a count of 1 and a difference, so the button is enabled and reads apply to all. If
            // both others are "Yes", the count is 2, which equals size minus one, so the button
            // reads applied and is disabled.
            for (Map.Entry<String, AnswerState> state : sourceAnswers.entrySet()) {
                String questionId = state.getKey();
                ViewGroup qG = (ViewGroup) ViewUtils.findChildByTag(qRow, Android.contentViewId, questionId);

                View applyToAllContainer = qG.findViewById(R.id.applyToAllGroup);
                Button applyToAllButton = (Button) applyToAllContainer.findViewById(R.id.apply_to_all);

                applyToAllButton.setEnabled(differentAnswers.contains(questionId));

                Integer count = similarAnswers.get(questionId);
                if (count != null && count == transactionAnswers.size() - 1) {
                    applyToAllButton.setText(Android.getText(R.string.claimsCenterAppliedAnswer));
                } else {
                    applyToAllButton.setText(Android.getText(R.string.claimsCenterApplyToAllButton));
                }
            }
        }
    }

    /**
     * Checks a dispute amount only after a submit attempt, and only when the full/other choice is
     * shown (not FRAUD and a negative amount). Returns the field that shows the error, or null.
     * For an amount of -50.00, a dispute of 0 gives the required error, 60.00 exceeds 50.00 and
     * gives the amount error, and 20.00 passes.
     */
    private View validateDisputeAmount(ClaimDraftTransaction transaction, ViewGroup row) {
        if (!submitAttempted)
            return null;

        boolean validationError = claimState.reason.flowTypeCode != FlowType.FRAUD &&
            transaction.amount.compareTo(BigDecimal.ZERO) < 0;
        if (validationError) {
            MoneyFloatingLabelTextInput txtOtherAmount = (MoneyFloatingLabelTextInput) row.findViewById(R.id.otherDisputeAmountEditText);
            txtOtherAmount.clearError();
            BigDecimal disputeAmount = transaction.disputeAmount;
            if (disputeAmount.compareTo(BigDecimal.ZERO) == 0) {
                txtOtherAmount.setError(Android.getString(R.string.claimsCenterDraftDetailsDisputeAmountRequiredError));
                return txtOtherAmount;
            } else if (disputeAmount.compareTo(transaction.amount.negate()) > 0) {
                txtOtherAmount.setError(Android.getString(R.string.claimsCenterDraftDetailsDisputeAmountError));
                return txtOtherAmount;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Validates every row after a submit attempt: dispute amounts through validateDisputeAmount
     * and each answer through isValid. A transaction with no row makes the form invalid. The first
     * invalid view, in row then question order, is scrolled into view and focused, and the result
     * is true only when nothing failed.
     */
    private boolean updateAccountMenuItem() {
        if (!submitAttempted) {
            return false;
        }

        boolean valid = true;
        View firstInvalidView = null;

        for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
            Map<String, AnswerState> answers = entry.getValue();

            ViewGroup row = (ViewGroup) ViewUtils.findChildByTag(claimsContainer, Android.contentViewId, entry.getKey().id);
            if (row == null) {
                valid = false;
                continue;
            }

            View invalidAmount = validateDisputeAmount(entry.getKey(), row);
            if (invalidAmount != null) {
                if (firstInvalidView == null) {
                    firstInvalidView = invalidAmount;
                }
                valid = false;
            }

            for (Map.Entry<String, AnswerState> qEntry : answers.entrySet()) {
                ViewGroup qRow = row.findViewById(R.id.questionsHolder);
                ViewGroup qG = (ViewGroup) ViewUtils.findChildByTag(qRow, Android.contentViewId, qEntry.getKey());
                View container = ViewUtils.findChildByTag(qG, Android.contentViewId, ANSWER_VIEW_KEY);

                // showError also runs for valid answers, where the null message clears any earlier
                // error.
                qEntry.getValue().showError(container);

                if (!qEntry.getValue().isValid()) {
                    if (firstInvalidView == null) {
                        firstInvalidView = container;
                    }
                    valid = false;
                }
            }
        }

        if (firstInvalidView != null) {
            scrollView.smoothScrollTo(0, ViewUtils.getRectRelativeTo(scrollView, firstInvalidView).top);
            firstInvalidView.requestFocus();
        }

        return valid;
    }

    /**
     * Rebuilds claimState.statements from scratch, with one statement per transaction keyed by its
     * id. Each statement holds the dispute amount and every answer in text form through getText2.
     * Empty answers go in with a null answer, which restoreAnswers skips.
     */
    private void notifyHeightListeners() {
        claimState.statements = new HashMap<>();

        for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
            TransactionStatement statement = new TransactionStatement();
            statement.disputedAmount = entry.getKey().disputeAmount;
            claimState.statements.put(entry.getKey().id, statement);
            statement.answers = new ArrayList<>();

            for (Map.Entry<String, AnswerState> answer : entry.getValue().entrySet()) {
                TransactionStatementAnswer statementAnswer = new TransactionStatementAnswer();
                {
                    statementAnswer.questionId = answer.getKey();
                    statementAnswer.answer = answer.getValue().getText2();
                }

                statement.answers.add(statementAnswer);
            }
        }
    }

    /**
     * Called to update 'transactionAnswers' from restored 'claimState.statements'.
     */
    private void restoreAnswers() {
        // Nothing is restored when statements is null or empty.
        if (!CollectionHelper.isNotEmptyMap(claimState.statements))
            return;

        for (Map.Entry<ClaimDraftTransaction, Map<String, AnswerState>> entry : transactionAnswers.entrySet()) {
            ClaimDraftTransaction transaction = entry.getKey();

            TransactionStatement statement = claimState.statements.get(transaction.id);
            if (statement == null) {
                continue;
            }

            // A stored disputed amount replaces the transaction's current one before the rows are
            // bound.
            if (statement.disputedAmount != null) {
                transaction.disputeAmount = statement.disputedAmount;
            }

            for (TransactionStatementAnswer answer : statement.answers) {
                if (answer.answer == null)
                    continue;

                // Answers whose question is no longer among the reason's questions are dropped.
                StatementQuestion question = logLifecycle(answer.questionId);

                if (question != null) {
                    // Each restored answer is rebuilt from its text through setText2 and replaces
                    // any state already in the map. Its required flag is set later, when its view
                    // is built.
                    entry.getValue().put(
                        question.id,
                        AnswerState.forType(question.questionType.code)
                            .setRule(question.questionType.validationRule)
                            .setText2(answer.answer)
                    );
                }
            }
        }
    }

    /**
     * Linear search of the reason's questions by id. Returns null when none match.
     */
    private StatementQuestion logLifecycle(String questionId) {
        for (StatementQuestion question : claimState.reason.questions) {
            if (question.id.equals(questionId))
                return question;
        }

        return null;
    }

    // ===== Helper classes ====

    /**
     * Holds current question answer state.
     */
    static class AnswerState {
        /**
         * Current value which is choosen by user.
         */
        private Object value;

        /**
         * Value converted into string form.
         */
        private String text;

        /**
         * Whether this answer is required
         */
        private boolean required;

        /**
         * Validation rule to use for this state
         */
        private ValidationRule rule;

        /**
         * Type of this state
         */
        private StatementQuestionTypeCode type;

        /**
         * Converter lambda from 'value' to 'text' value.
         */
        private Consumer<AnswerState> toText;

        /**
         * Converter lambda from 'text' to 'value' value
         */
        private Consumer<AnswerState> fromText;

        /**
         * private constructor.
         */
        private AnswerState(StatementQuestionTypeCode type, Consumer<AnswerState> toText, Consumer<AnswerState> fromText) {
            this.type = type;
            this.toText = toText;
            this.fromText = fromText;
        }

        /*
         * Lambda invoked to convert 'date' value into 'text' form.
         * The 'text' form is used as part of server communication.
         */
        private static final Consumer<AnswerState> DATE_TO_TEXT = new Consumer<AnswerState>() {
            public void accept(AnswerState astate) {
                // Formats the Calendar with the rule's pattern through Joda. A null value gives
                // null text.
                astate.text = astate.value != null ? LocalDateTime.fromDateFields(((Calendar) astate.value).getTime()).toString(astate.rule.pattern) : null;
            }
        };

        /**
         * Lambda invoked to convert 'text' form of date into 'value' form.
         */
        private static final Consumer<AnswerState> TEXT_TO_DATE = new Consumer<AnswerState>() {
            @Override
            public void accept(AnswerState astate) {
                Date d = null;
                try {
                    // Text that does not match the rule's pattern throws IllegalArgumentException,
                    // which leaves d null.
                    d = org.joda.time.format.DateTimeFormat.forPattern(astate.rule.pattern).parseDateTime(astate.text).toDate();
                } catch (IllegalArgumentException ignored) {
                }
                // The value is reset first, so a failed parse never keeps an older date.
                astate.value = null;

                if (d != null) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(d);

                    astate.value = c;
                }
            }
        };

        /**
         * Lambda invoked to convert 'numeric' value into 'text' form.
         */
        private static final Consumer<AnswerState> NUMBER_TO_TEXT = new Consumer<AnswerState>() {
            @Override
            public void accept(AnswerState astate) {
                // Uses String.valueOf on the Double, so 12.5 becomes "12.5" and a whole 3.0
                // becomes "3.0".
                astate.text = astate.value != null ? String.valueOf(astate.value) : null;
            }
        };

        /**
         * Lambda invoked to convert 'text' form of numeric value into 'value' form.
         */
        private static final Consumer<AnswerState> TEXT_TO_NUMBER = new Consumer<AnswerState>() {
            @Override
            public void accept(AnswerState astate) {
                astate.value = NumberParser.parseDouble(astate.text);
            }
        };

        /**
         * Lambda invoked to convert 'value' of list form into its string equivalent.
         */
        private static final Consumer<AnswerState> LIST_TO_TEXT = new Consumer<AnswerState>() {
            @Override
            public void accept(AnswerState astate) {
                // An empty string becomes null text, so an empty choice or text answer is sent as
                // null.
                astate.text = StringUtils.isNotEmpty((String) astate.value) ? ((String) astate.value) : null;
            }
        };

        /**
         * Lambda invoked to convert 'text' form of list value into 'value'.
         */
        private static final Consumer<AnswerState> TEXT_TO_LIST = new Consumer<AnswerState>() {
            @Override
            public void accept(AnswerState astate) {
                astate.value = StringUtils.isNotEmpty(astate.text) ? astate.text : null;
            }
        };

        /**
         * Creates and gets the {@link AnswerState} for certain questions types.
         *
         * @param type type of question to get 'AnswerState' for
         * @return created 'AnswerState'
         */
        static AnswerState forType(StatementQuestionTypeCode type) {
            // Pairs each type with its converters. TEXT falls to the default branch and shares the
            // list converters, since both hold plain strings.
            switch (type) {
                case DATE:
                    return new AnswerState(type, DATE_TO_TEXT, TEXT_TO_DATE);

                case NUMERIC:
                    return new AnswerState(type, NUMBER_TO_TEXT, TEXT_TO_NUMBER);

                case LIST:
                    return new AnswerState(type, LIST_TO_TEXT, TEXT_TO_LIST);

                default:
                    return new AnswerState(type, AnswerState.LIST_TO_TEXT, TEXT_TO_LIST);
            }
        }

        /**
         * These strings are the stored value of a choice answer; they are sent as its text and
         * matched again in bindView.
         */
        private static final String YES_VALUE = "Yes";
        private static final String NO_VALUE = "No";

        /**
         * Maps the checked radio id to a stored value. Nothing checked gives null.
         */
        private static String checkedChoice(RadioGroup radioGroup) {
            switch (radioGroup.getCheckedRadioButtonId()) {
                case R.id.questionChoiceYes:
                    return YES_VALUE;

                case R.id.questionChoiceNo:
                    return NO_VALUE;

                default:
                    return null;
            }
        }

        AnswerState setRequired(boolean required) {
            this.required = required;
            return this;
        }

        AnswerState setRule(ValidationRule rule) {
            this.rule = rule;
            return this;
        }

        /**
         * Null-safe equality of the values, used by goBack. Two Doubles of 10.0 compare equal, and
         * so do two states without a value.
         */
        boolean sameAs(AnswerState value) {
            return (this.value == null && value.value == null) ||
                (this.value != null && this.value.equals(value.value));
        }

        /**
         * For example, a required NUMERIC answer of 0.0 is invalid, an optional answer with no
         * value is valid, and a required TEXT answer of "" is invalid.
         */
        boolean isValid() {
            /*
             * Special case for numeric; when value = 0, we consider it invalid
             */
            if (type == StatementQuestionTypeCode.NUMERIC && this.value != null && ((Double) this.value) == 0) {
                return false;
            }

            // && binds tighter than ||, so a required answer needs a value, and a TEXT answer also
            // needs a non-empty one.
            return !required || (value != null) && (type != StatementQuestionTypeCode.TEXT || !StringUtils.isEmpty((String) value));
        }

        /**
         * A TEXT answer of "" counts as empty, like null. A NUMERIC 0.0 is not empty even though
         * isValid rejects it.
         */
        boolean isEmpty() {
            return (this.value == null) || (type == StatementQuestionTypeCode.TEXT && StringUtils.isEmpty((String) this.value));
        }

        /**
         * Null for a valid answer, which makes showError clear the error. Otherwise a message
         * chosen by type.
         */
        CharSequence errorMessage() {
            if (isValid()) {
                return null;
            }

            switch (type) {
                case DATE:
                    return Android.getText(R.string.claimsCenterDraftDetailsDateRequiredError);

                case NUMERIC:
                    return Android.getText(R.string.claimsCenterDraftDetailsAmountRequiredError);

                case TEXT:
                    return Android.getText(R.string.claimsCenterDraftDetailsExplanationRequiredError);

                case LIST:
                    return Android.getText(R.string.claimsCenterDraftDetailsSelectionRequiredError);

            }
            return null;
        }

        /**
         * The view must be this type's answer view: a DatePickerTextInput for DATE, a
         * FloatingLabelTextInput for NUMERIC and TEXT, and the choice container holding the error
         * text for LIST.
         */
        void showError(View view) {
            switch (type) {
                case DATE:
                    ((DatePickerTextInput) view)
                        .setError(errorMessage());
                    break;

                case NUMERIC:
                case TEXT:
                    ((FloatingLabelTextInput) view)
                        .setError(errorMessage());
                    break;

                case LIST: {
                    final TextView txtSelectionError = (TextView) view.findViewById(R.id.claimsCenterListTypeRequiredErrorText);
                    CharSequence error = errorMessage();

                    ViewUtils.setVisible(txtSelectionError, error != null);
                    txtSelectionError.setText(error);
                }
                break;
            }
        }

        /**
         * DATE shows the value in the default date format rather than the rule pattern used for
         * text. NUMERIC and TEXT show the text form. LIST checks the radio that matches the value.
         */
        void bindView(View view) {
            switch (type) {
                case DATE:
                    ((DatePickerTextInput) view)
                        .setText(value != null ? DateFormat.getDateInstance().format(((Calendar) value).getTime()) : null);
                    break;

                case NUMERIC:
                case TEXT:
                    ((FloatingLabelTextInput) view)
                        .setText(getText2());
                    break;

                case LIST: {
                    final RadioGroup questionChoiceRadioGroup = (RadioGroup) view.findViewById(R.id.questionChoiceRadioGroup);
                    switch ((String) value) {
                        case YES_VALUE:
                            questionChoiceRadioGroup.check(R.id.questionChoiceYes);
                            break;
                        case NO_VALUE:
                            questionChoiceRadioGroup.check(R.id.questionChoiceNo);
                            break;
                    }
                }
                break;
            }
        }

        Object getValue() {
            return value;
        }

        /**
         * Clears the cached text so that the next getText2 converts the new value.
         */
        AnswerState setValue(Object value) {
            this.text = null;
            this.value = value;
            return this;
        }

        /**
         * Text is produced lazily from the value and cached until the next setValue.
         */
        String getText2() {
            if (value != null && text == null) {
                toText.accept(this);
            }

            return text;
        }

        /**
         * Sets the text and then derives the value from it with the type's converter.
         */
        AnswerState setText2(String txt) {
            this.text = txt;
            fromText.accept(this);

            return this;
        }
    }
}
