/*
 * Fetches the verification methods available for the session, shows each as a tappable row with an
 * icon chosen by its type, and sends the first tapped method through VerificationMethodSaver.
 * VerificationMethodsLoader stores the methods on the activity, or marks the session FAILED and
 * finishes. Once loading completes, onRefreshViews builds the rows through goBack, one time per
 * instance. A record-managed flag makes sure only one tap leads to a save.
 */
package com.cylavel.mfm.layered_security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.layered_security.json.ObtainVerificationMethodsResponse;
import com.cylavel.mfm.layered_security.json.VerificationMethod;
import com.cylavel.mfm.layered_security.json.VerificationMethodType;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SelectVerificationMethodActivity extends LeaveAwareLsActivity {


    @Inject
    private VerificationMethodSaver verificationMethodSaver;

    @Inject
    private VerificationMethodsLoader verificationMethodsLoader;


    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingViewGroup;

    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.initialLoadingProgressBarText)
    private TextView loadingText;

    @InjectView(R.id.verificationMethodsViewGroup)
    private ViewGroup methodsViewGroup;


    /**
     * Set by VerificationMethodsLoader.applyResponse on success.
     */
    @RecordManaged
    private List<VerificationMethod> methods;

    /**
     * Shared by every row's click handler, so only the first tap on any row is acted on.
     */
    @RecordManaged
    private boolean methodChosen;

    /**
     * Not record-managed, so the rows are rebuilt for every new instance.
     */
    private boolean methodsShown;


    public SelectVerificationMethodActivity() {
        super(UiRegions.obtainAuthorizationStatusRegion4);
    }

    @Override
    protected void updateStateOwner() {

        setContentView(R.layout.ls_select_verification_method_activity);
        setTitle(R.string.lsSelectVerificationMethodTitle);

        ViewUtils.tintProgressBar(loadingProgressBar, Android.resources.getColor(R.color.primary));
        loadingText.setText(Android.getString(R.string.lsProgressBarLoadingJointAccountsText));

        if (isFirstCreate()) {
            verificationMethodsLoader.start(lsSession);
        }
    }

    @Override
    protected void onRefreshViews() {
        ViewUtils.setVisible(methodsViewGroup, !verificationMethodsLoader.hasPending());
        ViewUtils.setVisible(loadingViewGroup, verificationMethodsLoader.hasPending());

        setProgressResource(verificationMethodSaver.hasPending(), R.string.lsProgressBarLoadingText);

        // The rows are built only after loading completes. Earlier refreshes only toggle
        // visibility.
        if (!verificationMethodsLoader.isCompleted())
            return;

        if (!methodsShown) {
            methodsShown = true;
            goBack();
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        new CancelStepDialog(lsSession).show();
    }

    private void goBack() {

        // A null or empty list adds no rows.
        if (CollectionHelper.isNotEmptyOrNull(methods)) {
            for (final VerificationMethod method : methods) {
                ViewGroup methodGroup = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.ls_verification_method_item, null);
                methodsViewGroup.addView(methodGroup);

                TextView methodName = findTextViewIn(methodGroup, R.id.lsVerificationMethodField);
                methodName.setText(method.name);

                // Only these three types get an icon. Any other type shows the name alone.
                switch (method.type) {
                    case LEXIS_NEXIS:
                        methodName.setCompoundDrawablesWithIntrinsicBounds(Android.getDrawable(R.drawable.mask_ls_security_question), null, null, null);
                        break;
                    case OTP_EMAIL:
                        methodName.setCompoundDrawablesWithIntrinsicBounds(Android.getDrawable(R.drawable.mask_envelope), null, null, null);
                        break;
                    case OTP_PHONE:
                        methodName.setCompoundDrawablesWithIntrinsicBounds(Android.getDrawable(R.drawable.mask_note_inverted), null, null, null);
                        break;
                }

                // Tints whichever compound drawable the switch above set on the row.
                ViewUtils.setCompoundDrawablesTint(methodName, Android.resources.getColor(R.color.primary));

                ViewListeners.setOnClickListener(methodGroup, new Runnable() {
                    @Override
                    public void run() {
                        if (!methodChosen) {
                            methodChosen = true;
                            // Email maps to "BUTTON_SEND_CODE_TO_EMAIL", phone to
                            // "BUTTON_SEND_CODE_TO_MOBILE", and every other type to
                            // "BUTTON_SECURITY_QUESTION".
                            AnalyticsFacade.trackSimpleEvent(
                                    UserInteractionTracker.getCurrentRegionLabel(),
                                    "USER_INTERACTION",
                                    "BUTTON_" + (method.type == VerificationMethodType.OTP_EMAIL ? "SEND_CODE_TO_EMAIL" : method.type == VerificationMethodType.OTP_PHONE ? "SEND_CODE_TO_MOBILE" : "SECURITY_QUESTION")
                            );
                            // The saver sends the method's name, not its type, and must receive it
                            // before enqueue2.
                            verificationMethodSaver.selectedMethod = method.name;
                            verificationMethodSaver.enqueue2(lsSession);
                        }
                    }
                });
            }
        }
    }


    /**
     * onRun stores the service response, and onSuccessUi applies it to the current activity, which
     * it assumes is a SelectVerificationMethodActivity.
     */
    @RecordScoped
    static class VerificationMethodsLoader extends LsSessionHandler {

        ObtainVerificationMethodsResponse response;

        @Override
        protected void onSuccessUi(Object arg) {
            applyResponse((LsSession) arg);
        }

        @Override
        protected void onRun(Object arg) {
            fetchMethods((LsSession) arg);
        }

        protected void fetchMethods(LsSession session) {
            this.response = service.getVerificationMethods(session.verificationId);
        }

        protected void applyResponse(LsSession session) {
            SelectVerificationMethodActivity activity = (SelectVerificationMethodActivity) Android.getActivity();

            // Success requires severity "Info" and at least one method. Otherwise the
            // authorization fails and the screen closes.
            if ("Info".equals(response.messageSeverity) &&
                    !CollectionHelper.isEmptyOrNull(response.verificationMethods)) {

                activity.methods = response.verificationMethods;

            } else {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            }
        }

    }


    /**
     * Sends the method name placed in selectedMethod by the row click handler, together with the
     * session's verification id.
     */
    @RecordScoped
    private static class VerificationMethodSaver extends LsRetryHandler {

        String selectedMethod;


        @Override
        protected void onRun(Object arg) {
            saveMethod((LsSession) arg);
        }

        protected void saveMethod(LsSession session) {
            service.selectVerificationMethod(selectedMethod, session.verificationId);
        }

    }

}
