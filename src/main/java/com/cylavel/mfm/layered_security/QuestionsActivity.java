/*
 * Shows the verification questions fetched for the session, lets the user answer them, and submits
 * the answers. On first creation QuestionsLoader fetches the questions. Its onSuccessUi callback
 * either stores them on the current activity or marks the session FAILED and finishes it.
 * onRefreshViews switches between the loading view and the question view, and builds the question
 * widgets once, after loading completes. Each widget writes its selection straight into its
 * LsQuestion. The submit button turns those selections into a map from question id to comma-joined
 * answer keys and hands the session to AnswerRecorder through enqueue2.
 */
package com.cylavel.mfm.layered_security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.layered_security.json.LsAnswer;
import com.cylavel.mfm.layered_security.json.LsQuestion;
import com.cylavel.mfm.layered_security.json.ObtainQuestionsResponse;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class QuestionsActivity extends LeaveAwareLsActivity {

    @Inject
    private QuestionsLoader questionsLoader;

    @Inject
    private AnswerRecorder answerRecorder;

    @InjectView(R.id.questionsViewGroup)
    private ViewGroup questionsViewGroup;

    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingViewGroup;

    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.initialLoadingProgressBarText)
    private TextView loadingText;


    @InjectView(R.id.submitButton)
    private Button submitButton;

    /**
     * Set only by QuestionsLoader.applyResponse on success. It stays null if loading failed, and
     * the activity finishes in that case.
     */
    @RecordManaged
    private List<LsQuestion> questions;

    /**
     * Blocks a second submission from repeated taps. Nothing in this class resets it.
     */
    @RecordManaged
    private boolean submitted;

    /**
     * Not record-managed, so it starts false on every new instance. That lets showQuestions
     * rebuild the widgets on a freshly inflated layout.
     */
    private boolean questionsShown;


    public QuestionsActivity() {
        super(UiRegions.obtainAuthorizationStatusRegion6);
    }


    @Override
    protected void updateStateOwner() {

        setContentView(R.layout.ls_questions_activity);
        setTitle(R.string.lsVerifyIdTitle);

        ViewUtils.tintProgressBar(loadingProgressBar, Android.getColor(R.color.primary));
        loadingText.setText(Android.getString(R.string.lsProgressBarLoadingQuestionsText));

        // Answers are recorded before enqueueing, so answersByQuestion already holds the final
        // selections when saveAnswers sends them.
        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                if (!submitted) {
                    submitted = true;
                    answerRecorder.recordAnswers(questions);
                    answerRecorder.enqueue2(lsSession);
                }
            }
        });

        // Only the first creation starts a fetch, so a recreated activity does not request the
        // questions again.
        if (isFirstCreate()) {
            questionsLoader.start(lsSession);
        }
    }

    @Override
    protected void onRefreshViews() {

        // The question view and the loading view are never visible together. Which one shows
        // depends on whether the loader still has work pending.
        ViewUtils.setVisible(questionsViewGroup, !questionsLoader.hasPending());
        ViewUtils.setVisible(loadingViewGroup, questionsLoader.hasPending());

        setProgressResource(answerRecorder.hasPending(), R.string.lsProgressBarLoadingText);

        // Waits until loading has completed and at least one question is present. Refreshes before
        // that only update visibility.
        if (!questionsLoader.isCompleted() || CollectionHelper.isEmptyOrNull(questions))
            return;

        // onRefreshViews can run many times, and without this flag each run would append a
        // duplicate copy of every question view.
        if (!questionsShown) {
            questionsShown = true;
            showQuestions();
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        new CancelStepDialog(lsSession).show();
    }

    /**
     * Inflates one container per question and sets its text. Only SINGLE and MULTIPLE types get
     * answer widgets; any other type shows just the question text.
     */
    private void showQuestions() {
        for (final LsQuestion question : questions) {
            ViewGroup questionViewGroup = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_rootview, null);
            ((TextView) questionViewGroup.findViewById(R.id.questionText)).setText(question.body);

            if (question.type == LsQuestion.Type.SINGLE) {
                addSingleChoice(question, questionViewGroup);
            } else if (question.type == LsQuestion.Type.MULTIPLE) {
                addMultipleChoice(question, questionViewGroup);
            }

            // Each view goes in before the container's last two children, so questions stack in
            // order above them. With n children at the start, the first question goes to index n-2
            // and the next to n-1. The container must hold at least two children.
            questionsViewGroup.addView(questionViewGroup, questionsViewGroup.getChildCount() - 2);
        }
        // Sets the submit button's initial state from answers already present on the questions.
        updateAccountMenuItem();
    }

    /**
     * A single listener is shared by every radio button in the group. It identifies the clicked
     * button through ViewOverride.getView() and reads the LsAnswer stored in that button's tag.
     */
    private void addSingleChoice(final LsQuestion question, ViewGroup questionViewGroup) {

        RadioGroup questionGroup = (RadioGroup) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_radiogroup, null);
        Runnable listener = new Runnable() {
            @Override
            public void run() {
                if (ViewOverride.getView() == null)
                    return;
                LsAnswer answer = (LsAnswer) ViewOverride.getView().getTag(R.id.lsAnswer);
                question.setUserAnswer(answer);
                AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", singleAnswerLog(question, answer));
                updateAccountMenuItem();
            }
        };

        for (LsAnswer choice : question.answers) {
            RadioButton button = (RadioButton) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_radioitem, null);
            button.setTag(R.id.lsAnswer, choice);
            button.setText(choice.value);
            questionGroup.addView(button);

            // Re-checks the button whose answer object is the same instance as one already stored
            // on the question, so earlier selections survive a rebuild.
            for (LsAnswer userAnswer : question.getUserAnswers()) {
                if (userAnswer == choice) { //checking by identity
                    button.setChecked(true);
                    break;
                }
            }

            ViewListeners.setOnClickListener(button, listener);
        }
        questionViewGroup.addView(questionGroup);
    }

    /**
     * Check boxes go straight into the question container. Each one adds or removes only its own
     * choice, based on its checked state after the click.
     */
    private void addMultipleChoice(final LsQuestion question, ViewGroup questionViewGroup) {
        for (final LsAnswer choice : question.answers) {
            final CheckBox checkBox = (CheckBox) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_checkitem, null);
            questionViewGroup.addView(checkBox);

            checkBox.setText(choice.value);

            for (LsAnswer userAnswer : question.getUserAnswers()) {
                if (userAnswer == choice) { //checking by identity
                    checkBox.setChecked(true);
                    break;
                }
            }

            ViewListeners.setOnClickListener(checkBox, new Runnable() {
                @Override
                public void run() {
                    if (checkBox.isChecked())
                        question.addUserAnswer(choice);
                    else
                        question.removeUserAnswer(choice);
                    AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", multipleAnswerLog(question, choice, checkBox.isChecked()));
                    updateAccountMenuItem();
                }
            });
        }
    }

    /**
     * Enables submit only if no submission is pending and every question has at least one answer.
     * For example, answer counts 1, 0 and 2 leave it disabled.
     */
    private void updateAccountMenuItem() {
        if (answerRecorder.hasPending()) {
            submitButton.setEnabled(false);
            return;
        }
        boolean empty = false;
        for (LsQuestion question : questions) {
            Collection<LsAnswer> userAnswers = question.getUserAnswers();
            if (userAnswers.isEmpty()) {
                empty = true;
                break;
            }
        }
        submitButton.setEnabled(!empty);
    }

    /**
     * Builds a label from 1-based positions. The second question with its third answer in attempt
     * 1 gives "QUESTION_2_ANSWER_SINGLE_3_ROUND_1". An object not found by indexOf yields 0.
     */
    private String singleAnswerLog(LsQuestion question, LsAnswer answer) {
        StringBuilder logLine = new StringBuilder();
        logLine.append("QUESTION_").append(questions.indexOf(question) + 1);
        logLine.append("_ANSWER_SINGLE_").append(question.answers.indexOf(answer) + 1);
        logLine.append("_ROUND_").append(lsSession.getAttempt());
        return logLine.toString();
    }

    /**
     * Same as the single-answer label, plus the new state. For example
     * "QUESTION_1_ANSWER_MULTIPLE_2_ROUND_1_CHECKED".
     */
    private String multipleAnswerLog(LsQuestion question, LsAnswer answer, boolean isChecked) {
        StringBuilder logLine = new StringBuilder();
        logLine.append("QUESTION_").append(questions.indexOf(question) + 1);
        logLine.append("_ANSWER_MULTIPLE_").append(question.answers.indexOf(answer) + 1);
        logLine.append("_ROUND_").append(lsSession.getAttempt()).append('_');
        logLine.append(isChecked ? "CHECKED" : "UNCHECKED");
        return logLine.toString();
    }


    /**
     * onRun stores the service response in a field, and onSuccessUi then applies it to the
     * activity that is current at that moment.
     */
    @RecordScoped
    private static class QuestionsLoader extends LsSessionHandler {

        ObtainQuestionsResponse response;

        @Override
        protected void onSuccessUi(Object arg) {
            applyResponse((LsSession) arg);
        }

        @Override
        protected void onRun(Object arg) {
            fetchQuestions((LsSession) arg);
        }

        protected void fetchQuestions(LsSession session) {
            this.response = service.getQuestions(session.verificationId);
        }

        protected void applyResponse(LsSession session) {
            // Assumes the current activity is a QuestionsActivity when the callback runs.
            QuestionsActivity activity = (QuestionsActivity) Android.getActivity();

            // Success requires severity "Info" and at least one question. Anything else, including
            // an empty list, fails the whole authorization.
            if ("Info".equals(response.messageSeverity) &&
                    !CollectionHelper.isEmptyOrNull(response.questions)) {

                activity.questions = response.questions;

            } else {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            }
        }

    }


    /**
     * Holds the answers captured by recordAnswers and sends them in onRun. Its success callback
     * goes through startRetry, which bumps the session's attempt count.
     */
    @RecordScoped
    private static class AnswerRecorder extends LsRetryHandler {

        final static String ANSWER_SEPARATOR = ",";

        Map<String, String> answersByQuestion = new HashMap<>();


        @Override
        protected void onSuccessUi(Object arg) {
            startRetry((LsSession) arg);
        }

        @Override
        protected void onRun(Object arg) {
            saveAnswers((LsSession) arg);
        }

        /**
         * Joins each question's answer keys with ANSWER_SEPARATOR. Keys "a" and "b" become "a,b",
         * and a question with no answers maps to "". A repeated question id overwrites the earlier
         * entry.
         */
        void recordAnswers(Collection<LsQuestion> questions) {
            for (LsQuestion question : questions) {

                StringBuilder answerKeysBuilder = new StringBuilder();

                for (LsAnswer answer : question.getUserAnswers()) {
                    if (answerKeysBuilder.length() > 0) {
                        answerKeysBuilder.append(ANSWER_SEPARATOR);
                    }
                    answerKeysBuilder.append(answer.key);
                }

                answersByQuestion.put(question.id, answerKeysBuilder.toString());
            }
        }

        protected void saveAnswers(LsSession session) {
            service.verifyQuestionsAnswers(answersByQuestion, session.verificationId);
        }

        @Override
        protected void startRetry(LsSession session) {
            // The attempt is incremented before the base retry starts, so any ROUND labels logged
            // afterwards show the new attempt number.
            session.incrementAttempt();
            super.startRetry(session);
        }

    }

}
