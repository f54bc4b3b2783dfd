/*
 * Code entry screen of a verification. The otpMode extra selects the phone or email flow. That
 * flow sends a code and stores in the session the destination as selectedValue and the code length
 * as selectedIndex. onRefreshViews shows a loading group while the send is pending and, once a
 * destination is known, calls goBack once per successful send to set the note and input checks.
 * Submit passes the typed code to CodeVerificationFlow, whose result fails the session, opens a
 * dialog that leads back to the status screen, or hands over to LsRetryHandler.startRetry. The
 * flows reach this screen through Android.getActivity() to reset submitted and sessionStarted.
 */
package com.cylavel.mfm.layered_security;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ResultFuture;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.Extra;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.layered_security.json.AttemptsCountResponse;
import com.cylavel.mfm.layered_security.json.CodeVerificationStatus;
import com.cylavel.mfm.layered_security.json.SendOtpViaEmailResponse;
import com.cylavel.mfm.layered_security.json.SendOtpViaPhoneResponse;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class OtpActivity extends LeaveAwareLsActivity {
    static final String EXTRA_OTP_MODE = "com.cylavel.mfm.layered_security.OtpActivity#EXTRA_OTP_MODE";
    /** true - phone, otherwise email. */
    @Extra(EXTRA_OTP_MODE)
    private Boolean otpMode;

    public OtpActivity() { super(UiRegions.obtainAuthorizationStatusRegion2, new MfmActivity.ActivityOptions()); }

    @Inject
    private EmailOtpFlow emailOtpFlow;
    @Inject
    private PhoneOtpFlow phoneOtpFlow;
    @Inject
    private CodeVerificationFlow attemptsFlow;
    /**
     * Set in updateStateOwner to the phone or email flow. The resend button and onRefreshViews act
     * on whichever flow it holds.
     */
    private LsSessionHandler currentFlow;

    @InjectView(R.id.otpNote)
    private TextView otpNote;
    @InjectView(R.id.submitButton)
    private Button submitButton;
    @InjectView(R.id.resendCodeButton)
    private Button resendCodeButton;
    @InjectView(R.id.enterCodeField)
    private SelectableClearableTextInput codeField;
    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingGroup;
    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingBar;
    @InjectView(R.id.otpViewGroup)
    private View otpGroup;

    /**
     * Kept across recreation so a pending submit still blocks repeated taps after rotation.
     */
    @RecordManaged
    private boolean submitted;
    /**
     * Last input whose length equalled the required code length. Longer input is reset to this
     * value.
     */
    @RecordManaged
    private String lastValidCode;
    /**
     * Not record-managed, so it starts false after recreation and goBack runs again to reattach
     * the field listeners.
     */
    private boolean sessionStarted;

    @Override
    protected void updateStateOwner() {
        setContentView(R.layout.ls_otp_activity);
        setTitle(R.string.lsAuthenticationCodeTitle);

        ViewUtils.tintProgressBar(loadingBar, Android.resources.getColor(R.color.primary));

        if (Boolean.TRUE.equals(otpMode)) {
            currentFlow = phoneOtpFlow;
            // Only phone mode gets the masked-note icon, tinted with the secondary icon color.
            otpNote.setCompoundDrawablesWithIntrinsicBounds(Android.getDrawable(R.drawable.mask_note_inverted), null, null, null);
            ViewUtils.setCompoundDrawablesTint(otpNote, Android.resources.getColor(R.color.iconSecondaryOnBackground));
        } else {
            currentFlow = emailOtpFlow;
        }

        ViewListeners.setOnClickListener(resendCodeButton, new Runnable() {
            @Override
            public void run() {
                // Clearing the field and the submitted flag before the new send lets the user type
                // and submit a fresh code.
                codeField.setText("");
                submitted = false;
                currentFlow.tryStart(lsSession);
            }
        });
        ViewListeners.setOnClickListener(submitButton, new Runnable() {
            @Override
            public void run() {
                // The record-managed submitted flag ignores repeated taps until the verification
                // result arrives or a code is resent.
                if (!submitted) {
                    submitted = true;
                    // The code is stored on the record-scoped flow before tryStart, because
                    // verifyCode reads it from the field when it runs.
                    attemptsFlow.code = codeField.getText().toString();
                    attemptsFlow.tryStart(lsSession);
                }
            }
        });

        if (isFirstCreate()) {
            // retainSelection is cleared on first entry. ExpiredCodeDialog sets it back to true
            // before returning to the status screen.
            lsSession.retainSelection = false;
            // A send is queued only when no destination is recorded yet. When selectedValue is
            // already set, the screen reuses it.
            if (lsSession.selectedValue == null) {
                currentFlow.enqueue2(lsSession);
            }
        }
    }

    @Override
    protected void onRefreshViews() {
        // The code group and the loading group are exclusive: the loading group shows while the
        // send flow has work pending.
        ViewUtils.setVisible(otpGroup, !currentFlow.hasPending());
        ViewUtils.setVisible(loadingGroup, currentFlow.hasPending());

        // Until a send succeeds there is no destination or code length, so the note and input
        // checks cannot be set up yet.
        if (lsSession.selectedValue == null) { return; }

        setProgressResource(attemptsFlow.hasPending(), R.string.lsProgressBarLoadingText);

        // The flows reset sessionStarted to false after each successful send, so goBack runs once
        // for each new destination.
        if (!sessionStarted) {
            goBack();
            sessionStarted = true;
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        // In phone mode with several numbers, back returns to the number picker with the same
        // session. In every other case back asks whether to cancel the step.
        if (Boolean.TRUE.equals(otpMode) && lsSession.phoneNumbers.size() > 1) {
            ActivityNavigator.create().putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession).startSingleTop(SelectPhoneNumberActivity.class);
        } else {
            new CancelStepDialog(lsSession).show();
        }
    }

    private void goBack() {
        // Submit stays disabled until the text watcher sees input of exactly the required length.
        submitButton.setEnabled(false);
        otpNote.setText(MfmApp.resolveStringWithArgs(R.string.lsAuthenticationCodeHeader, ImmutableMap.of("desination", lsSession.selectedValue)));
        // The spoken version spells a phone number character by character but an email address
        // word by word.
        otpNote.setContentDescription(MfmApp.resolveStringWithArgs(R.string.lsAuthenticationCodeHeader,
            ImmutableMap.of("desination", Boolean.TRUE.equals(otpMode) ? SpokenTextConverter.spellEach(lsSession.selectedValue) : SpokenTextConverter.spellWords(lsSession.selectedValue))));

        final TextView codeText = codeField.getEditText();
        ViewListeners.setOnFocusChangeListener(codeText, new Runnable() {
                @Override
                public void run() {
                    if (codeText.hasFocus()) {
                        codeField.setHint(Android.getText(R.string.lsAuthenticationCodeHint));
                    }
                }
            }
        );
        ViewListeners.addTextWatcher(codeText, new SimpleTextWatcher() {
            @Override
                public void afterTextChanged(Editable s) {
                    if (codeText.hasFocus()) {
                        // selectedIndex holds the code length from the send response. With 6: four
                        // digits show the error and disable submit; six digits are saved as
                        // lastValidCode and enable submit; a seventh digit resets the field to the
                        // saved six.
                        if (s.length() < lsSession.selectedIndex) {
                            codeField.setError(MfmApp.formatResource(R.string.lsAuthenticationCodeError, "size", lsSession.selectedIndex));
                            codeField.setHint(Android.getText(R.string.lsAuthenticationCodeHint));
                            submitButton.setEnabled(false);
                        } else {
                            if (s.length() > lsSession.selectedIndex) {
                                // setText fires this watcher again with the saved text, which then
                                // takes the equal-length branch.
                                codeField.setText(lastValidCode);
                            } else {
                                lastValidCode = s.toString();
                            }
                            codeField.setError(null);
                            submitButton.setEnabled(true);
                        }
                    }
                }
            }
        );
    }

    /**
     * OK-only dialog that cannot be dismissed with back. Its result always returns to the status
     * screen. It is used both for an expired code and for a wrong code with attempts left.
     */
    private static class ExpiredCodeDialog extends DialogBuilder {
        private LsSession lsSession;

        ExpiredCodeDialog(String message, LsSession session) {
            setMessageText(message);
            addOkButton();
            setBlockBack();
            lsSession = session;
        }

        @Override
        protected void onResult(Object result) {
            // retainSelection is set before navigating, so the session sent to the status screen
            // carries it.
            lsSession.retainSelection = true;
            ActivityNavigator.create()
                .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", lsSession)
                .putExtra(ObtainAuthorizationStatusActivity.EXTRA_CANCEL_CURRENT_STEP, false)
                .startSingleTop(ObtainAuthorizationStatusActivity.class);
        }
    }

    @RecordScoped
    private static class CodeVerificationFlow extends LsRetryHandler {
        String code;
        AttemptsCountResponse response;

        @Override
        protected void onSuccessUi(Object event) {
            startRetry((LsSession) event);
        }

        @Override
        protected void onRun(Object event){
            verifyCode((LsSession) event);
        }

        protected void verifyCode(LsSession session) {
            response = service.verifyOtp(code, session.verificationId);
        }

        @Override
        protected void startRetry(LsSession session) {
            OtpActivity activity = (OtpActivity) Android.getActivity();
            // Cleared before any branch, so a later submit tap works again whatever the outcome.
            activity.submitted = false;
            // "Info".equals also treats a null severity as a failure. The verification is marked
            // FAILED and the code screen closes.
            if (!"Info".equals(response.messageSeverity)) {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
                return;
            }

            if (response.codeVerificationStatus == CodeVerificationStatus.EXPIRED) {
                new ExpiredCodeDialog(Android.getString(R.string.lsAuthenticationCodeHasExpired), session).show();
            } else {
                if (response.codeVerificationStatus == CodeVerificationStatus.INCORRECT) {
                    // A wrong code with attempts left shows the remaining count. With
                    // attemptsCount 2, the plural form for 2 is picked and its attemptsCount
                    // placeholder becomes 2.
                    if (response.attemptsCount > 0) {
                        new ExpiredCodeDialog(MfmApp.substituteTextWithArg(Android.getPluralString(R.plurals.lsAuthenticationCodeNotValid, response.attemptsCount, new Object[0]), "attemptsCount", response.attemptsCount), session).show();
                        return;
                    }
                }
                // Reached for a wrong code with no attempts left and for every status other than
                // EXPIRED or INCORRECT. The handling is left to LsRetryHandler.
                super.startRetry(session);
            }
        }
    }

    @RecordScoped
    static class EmailOtpFlow extends LsSessionHandler {
        SendOtpViaEmailResponse response;

        @Override
        protected void onRun(Object event) {
            sendOtp((LsSession) event);
        }

        protected void sendOtp(LsSession session) {
            response = service.sendOtpViaEmail(session.verificationId);
        }

        @Override
        protected void onSuccessUi(Object event) {
            checkResponse((LsSession) event);
        }

        protected void checkResponse(LsSession session) {
            OtpActivity activity = (OtpActivity) Android.getActivity();
            // A missing email fails the session just like a non-Info severity, because the email
            // is needed as the displayed destination.
            if (!"Info".equals(response.messageSeverity) || response.email == null) {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            } else {
                // No attempts left: go back to the authorization status screen.
                if (response.attemptsCount == 0) {
                    ActivityNavigator.create()
                        .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", session)
                        .putExtra(ObtainAuthorizationStatusActivity.EXTRA_CANCEL_CURRENT_STEP, false)
                        .startSingleTop(ObtainAuthorizationStatusActivity.class);
                }
                // Setting selectedValue is what lets onRefreshViews get past its early return.
                // Clearing sessionStarted makes it call goBack again for this destination.
                session.selectedValue =  response.email;
                session.selectedIndex = response.passwordLength;
                activity.sessionStarted = false;
            }
        }
    }

    @RecordScoped
    static class PhoneOtpFlow extends LsSessionHandler {
        String phoneId;
        SendOtpViaPhoneResponse response;

        @Override
        protected void addCallback(LsSession session, ResultFuture future) {
            phoneId = session.selectedPhone.id;
        }

        @Override
        protected void onRun(Object event) {
            sendOtp((LsSession) event);
        }

        protected void sendOtp(LsSession session) {
            response = service.sendOtpViaPhone(phoneId, session.verificationId);
        }

        @Override
        protected void onSuccessUi(Object event) {
            checkResponse((LsSession) event);
        }

        protected void checkResponse(LsSession session) {
            OtpActivity activity = (OtpActivity) Android.getActivity();
            // Unlike the email flow, only the severity is checked here, because the destination
            // comes from the session's selected phone and not from the response.
            if (!"Info".equals(response.messageSeverity)) {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            } else {
                // No attempts left: go back to the authorization status screen.
                if (response.attemptsCount == 0) {
                    ActivityNavigator.create()
                        .putExtra("com.cylavel.mfm.layered_security.LsManager#EXTRA_LS_SESSION", session)
                        .putExtra(ObtainAuthorizationStatusActivity.EXTRA_CANCEL_CURRENT_STEP, false)
                        .startSingleTop(ObtainAuthorizationStatusActivity.class);
                }
                // The displayed destination is the selected phone's value, and the code length is
                // passwordLength from the response.
                session.selectedValue =  session.selectedPhone.value;
                session.selectedIndex = response.passwordLength;
                activity.sessionStarted = false;
            }
        }
    }
}
