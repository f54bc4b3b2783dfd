/*
 * Shows the joint account members fetched for the session as radio buttons, with enabled members
 * listed first and disabled ones after them, and sends the chosen member. JointAccountsLoader
 * stores the members on the activity, or marks the session FAILED and finishes. Once loading
 * completes, onRefreshViews builds the list through goBack, one time per instance. Each button's
 * id is that member's index in members, which is how the group's listener finds the selected
 * member. The continue button copies the selection into JointAccountSaver and enqueues it once.
 */
package com.cylavel.mfm.layered_security;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.WebLinkHelper;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.layered_security.json.JointAccountMember;
import com.cylavel.mfm.layered_security.json.ObtainJointAccountMembersResponse;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SelectJointAccountActivity extends LeaveAwareLsActivity {


    @Inject
    private JointAccountSaver jointAccountSaver;

    @Inject
    private JointAccountsLoader jointAccountsLoader;


    @InjectView(R.id.jointAccountsViewGroup)
    private ViewGroup jointAccountsViewGroup;

    @InjectView(R.id.initialLoadingProgressBarViewGroup)
    private View loadingViewGroup;

    @InjectView(R.id.initialLoadingProgressBar)
    private ProgressBar loadingProgressBar;

    @InjectView(R.id.initialLoadingProgressBarText)
    private TextView loadingText;


    @InjectView(R.id.continueButton)
    private Button continueButton;


    @RecordManaged
    private List<JointAccountMember> members;

    /**
     * Set by the radio group listener. It is compared by identity with entries of members to
     * restore the checked button when the list is rebuilt.
     */
    @RecordManaged
    private JointAccountMember selectedMember;

    /**
     * Ensures the saver is enqueued at most once, however many times continue is tapped.
     */
    @RecordManaged
    private boolean memberChosen;

    /**
     * Not record-managed, so the list is rebuilt for every new instance of the activity.
     */
    private boolean membersShown;


    public SelectJointAccountActivity() {
        super(UiRegions.obtainAuthorizationStatusRegion5, new MfmActivity.ActivityOptions());
    }


    @Override
    protected void updateStateOwner() {

        setContentView(R.layout.ls_select_joint_account_activity);
        setTitle(R.string.lsVerifyUserTitle);

        ViewUtils.tintProgressBar(loadingProgressBar, Android.resources.getColor(R.color.primary));
        loadingText.setText(Android.getString(R.string.lsProgressBarLoadingJointAccountsText));

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                if (!memberChosen) {
                    memberChosen = true;
                    // saveMember reads the saver's own field, so it must be assigned before
                    // enqueue2.
                    jointAccountSaver.selectedMember = selectedMember;
                    jointAccountSaver.enqueue2(lsSession);
                }
            }
        });

        if (isFirstCreate()) {
            jointAccountsLoader.start(lsSession);
        }
    }

    @Override
    protected void onRefreshViews() {
        ViewUtils.setVisible(jointAccountsViewGroup, !jointAccountsLoader.hasPending());
        ViewUtils.setVisible(loadingViewGroup, jointAccountsLoader.hasPending());

        setProgressResource(jointAccountSaver.hasPending(), R.string.lsProgressBarSubmittingText);

        if (!jointAccountsLoader.isCompleted())
            return;

        // The flag is set only after goBack returns. members stays null when the loader failed.
        if (!membersShown && members != null) {
            goBack();
            membersShown = true;
        }
    }

    @Override
    protected void handleBackPressedDefault() {
        new CancelStepDialog(lsSession).show();
    }

    private void goBack() {

        // Continue stays disabled until a member is checked.
        continueButton.setEnabled(false);

        ViewGroup rootViewGroup = (ViewGroup) ViewListeners.inflateAndPrepareAttached(R.layout.ls_joint_account_selectiongroup, null);

        final RadioGroup membersGroup = (RadioGroup) rootViewGroup.findViewById(R.id.jointAccountsRadioGroup);
        ViewListeners.setOnRadioGroupCheckedChangeListener(membersGroup, new Runnable() {
            @Override
            public void run() {
                AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "MENU_SELECT_NAME");
                // The checked id is the member's index because each button's id was set to its
                // position. For example, the third member's button has id 2 and maps to
                // members.get(2), whatever order the buttons appear in.
                selectedMember = members.get(membersGroup.getCheckedRadioButtonId());
                continueButton.setEnabled(true);
            }
        });

        // Disabled members are held back and added after all enabled ones. For [A disabled, B, C]
        // the order is B, C, A, with ids 1, 2 and 0.
        List<RadioButton> disabledButtons = new ArrayList<>();

        for (int i = 0; i < members.size(); ++i) {
            final JointAccountMember member = members.get(i);

            RadioButton button = (RadioButton) ViewListeners.inflateAndPrepareAttached(R.layout.ls_question_radioitem, null);
            button.setId(i);
            button.setEnabled(member.enabled);
            if (member == selectedMember) {
                button.setChecked(true);
            }
            button.setText(MfmApp.formatResourcePair(
                    member.enabled ? R.string.lsVerifyUserChoiceButton : R.string.lsVerifyUserChoiceButtonForDisabledMember,
                    "firstName",
                    member.firstName,
                    "lastName",
                    member.lastName)
            );

            if (member.enabled) {
                membersGroup.addView(button);
            } else {
                button.setContentDescription(MfmApp.formatResourcePair(
                        R.string.lsDisabledMemberVoiceover,
                        "firstName", member.firstName,
                        "lastName", member.lastName));

                disabledButtons.add(button);
            }
        }

        for (RadioButton button : disabledButtons) {
            membersGroup.addView(button);
        }

        if (!disabledButtons.isEmpty()) {
            TextView disabledMembersText = findTextViewIn(rootViewGroup, R.id.disabledMembersText);

            // Indents the note by the first button's left compound padding so it lines up with the
            // button labels. A first child always exists here, because disabledButtons is
            // non-empty.
            int borderSize = ((RadioButton) membersGroup.getChildAt(0)).getCompoundPaddingLeft();
            disabledMembersText.setPadding(borderSize, 0, 0, 0);

            // The note is made linkable and shown only when at least one disabled member exists.
            // Otherwise it keeps whatever visibility the layout gives it.
            disabledMembersText.setText(MfmApp.resolveString(R.string.lsDisabledMembersText));
            WebLinkHelper.linkify(disabledMembersText);
            ViewUtils.setVisible(disabledMembersText, true);
        }

        jointAccountsViewGroup.addView(rootViewGroup);
    }


    /**
     * onRun stores the service response, and onSuccessUi applies it to the current activity, which
     * it assumes is a SelectJointAccountActivity.
     */
    @RecordScoped
    private static class JointAccountsLoader extends LsSessionHandler {

        ObtainJointAccountMembersResponse response;

        @Override
        protected void onSuccessUi(Object arg) {
            applyResponse((LsSession) arg);
        }

        @Override
        protected void onRun(Object arg) {
            fetchMembers((LsSession) arg);
        }

        protected void fetchMembers(LsSession session) {
            response = service.getJointAccountMembers(session.verificationId);
        }

        protected void applyResponse(LsSession session) {
            SelectJointAccountActivity activity = (SelectJointAccountActivity) Android.getActivity();

            // Success requires severity "Info" and at least one member. Otherwise the
            // authorization fails and the screen closes.
            if ("Info".equals(response.messageSeverity) &&
                    !CollectionHelper.isEmptyOrNull(response.members)) {

                activity.members = response.members;

            } else {
                session.resultCallback.set(AuthorizationResult.FAILED);
                activity.finish();
            }
        }

    }


    /**
     * Sends the member that the continue handler placed in selectedMember for this session's
     * verification id.
     */
    @RecordScoped
    private static class JointAccountSaver extends LsRetryHandler {

        JointAccountMember selectedMember;


        @Override
        protected void onRun(Object arg) {
            saveMember((LsSession) arg);
        }

        protected void saveMember(LsSession session) {
            service.selectJointAccountMember(selectedMember, session.verificationId);
        }

    }

}
