/*
 * First step of the claim wizard: the user picks a claim reason from a radio list, then continues
 * into the flow that reason's type requires. On first creation the draft is reset unless the saved
 * flag extra is true, the draft id is taken from the extras, and the reason list is loaded.
 * onRefreshViews rebuilds the radio buttons from draft.reasons each time. Continue either opens
 * the flow directly when the draft already holds the chosen reason, or stores it and submits
 * reasonLoader, with ReasonSelectedTask opening the flow afterwards.
 */
package com.cylavel.mfm.claims_center.draft_wizard;

import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Preconditions;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.common.android.context.RecordScoped;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.system.RecordManaged;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.claims_center.ClaimDraft;
import com.cylavel.mfm.claims_center.ClaimReasonLoader;
import com.cylavel.mfm.claims_center.ClaimReasonsLoader;
import com.cylavel.mfm.claims_center.ClaimsCenterActivity;
import com.cylavel.mfm.claims_center.json.ClaimReason;
import com.cylavel.mfm.claims_center.json.FlowType;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class SelectClaimReasonActivity extends MfmActivity {
    /**
     * Keys come from LangUtils.uniqueKey(), so callers must use these constants rather than literal
     * strings.
     */
    public static final String EXTRA_DRAFT_ID = LangUtils.uniqueKey();
    static final String EXTRA_SAVED_FLAG = LangUtils.uniqueKey();

    @Inject
    private ClaimDraft draft;
    @Inject
    private ClaimReasonsLoader reasonsLoader;
    @Inject
    private ClaimReasonLoader reasonLoader;
    @Inject
    private ReasonSelectedTask reasonSelectedTask;

    @InjectView(R.id.claimReasonsRefresh)
    private SwipeRefreshLayout reasonsRefresh;
    @InjectView(R.id.reasonCauseContainer)
    private RadioGroup reasonsContainer;
    @InjectView(R.id.cancelClaimButton)
    private Button cancelButton;
    @InjectView(R.id.continueClaimButton)
    private Button continueButton;

    /**
     * selectedReason, previousReason and changeConfirmed are saved with the record, so the
     * selection and a given confirmation outlive recreation.
     */
    @RecordManaged
    private ClaimReason selectedReason;
    @RecordManaged
    private ClaimReason previousReason;
    @RecordManaged
    private boolean changeConfirmed;

    public SelectClaimReasonActivity() {
        super(UiRegions.claimsCenterRegion2, new ActivityOptions());
    }


    @Override
    protected void onPreCreate(Bundle savedInstanceState) {
        setContentView(R.layout.claims_center_reason_selection);

        setTitle(R.string.claimsCenterCauseSelectionTitle);

        ViewListeners.setOnClickListener(cancelButton, new Runnable() {
            @Override
            public void run() {
                new CancelWizardDialog().show();
            }
        });

        ViewListeners.setOnClickListener(continueButton, new Runnable() {
            @Override
            public void run() {
                // When the draft already holds the selected reason, it is not submitted again and
                // the flow opens at once.
                if ((draft.reason != null) && (selectedReason != null) && draft.reason.id.equals(selectedReason.id)) {
                    openReasonFlow(draft.reason);
                    return;
                }

                // The draft's reason is set before the submit, so ReasonSelectedTask reads the new
                // reason when it runs.
                draft.reason = selectedReason;
                reasonLoader.submit().then(reasonSelectedTask);
            }
        });

        reasonsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh is ignored while either loader is busy.
                if (reasonsLoader.isLoading() || reasonLoader.isLoading()) {
                    return;
                }

                reasonsLoader.load();
            }
        });

        if (isFirstCreate()) {
            // A TRUE saved flag keeps the existing draft; a missing or FALSE extra resets it.
            Boolean option = (Boolean) getExtra(EXTRA_SAVED_FLAG);
            if (!Boolean.TRUE.equals(option)) {
                draft.reset();
            }
            draft.draftId = (String) getExtra(EXTRA_DRAFT_ID);
            reasonsLoader.reset();
            reasonLoader.reset();

            // When a kept draft already has a reason, it starts both as the selection and as the
            // fallback for a cancelled change.
            if (draft.reason != null) {
                selectedReason = draft.reason;
                previousReason = draft.reason;
            }

            reasonsLoader.load();
        }
    }

    @Override
    protected void onRefreshViews() {
        boolean loading = reasonsLoader.isLoading() || reasonLoader.isLoading();
        reasonsRefresh.setRefreshing(loading);
        // All radio buttons are rebuilt on each refresh in draft.reasons order; highlightReason
        // relies on child index i matching reasons index i.
        reasonsContainer.removeAllViews();

        // While the reason list is loading, the group stays empty.
        if (CollectionHelper.isNotEmptyOrNull(draft.reasons) && !reasonsLoader.isLoading()) {

            for (final ClaimReason reason : draft.reasons) {

                RadioButton radioButton = (RadioButton) ViewListeners.inflateAndPrepareAttached(R.layout.claims_center_reason_radioitem, null);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(this, null);

                int margin = (int) getResources().getDimension(R.dimen.margin4);
                layoutParams.setMargins(0, margin, 0, margin);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setText(reason.reason);
                reasonsContainer.addView(radioButton);

                // The saved selection is restored by id, since the buttons are new objects on each
                // refresh.
                if ((selectedReason != null) && reason.id.equals(selectedReason.id)) {
                    radioButton.setChecked(true);
                }

                ViewListeners.setOnCheckedChangeListener2(radioButton, new Runnable() {
                    @Override
                    public void run() {
                        // Uncheck events from the previously checked button are ignored; only the
                        // newly checked one acts.
                        if (!radioButton.isChecked()) {
                            return;
                        }

                        // Reason ids must parse as integers here; a non-numeric id makes parseInt
                        // throw.
                        AnalyticsFacade.trackEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "MENU_SELECT_CAUSE", Integer.parseInt(reason.id));

                        // The notice appears only before any change is confirmed, when a reason is
                        // already selected and the draft holds a different one; after OK,
                        // changeConfirmed stays set and later switches skip it.
                        if (!changeConfirmed && selectedReason != null && draft.reason != null && !reason.id.equals(draft.reason.id)) {
                            new DialogBuilder() {
                                private final CharSequence okLabel = Android.getString(R.string.buttonOk);
                                {
                                    setTitle(Android.getString(R.string.claimsCenterNoticeTitle));
                                    setMessageText(Android.getString(R.string.claimsCenterNoticeMessage));
                                    addButton(Android.getString(R.string.buttonCancel));
                                    addButton(okLabel);
                                }

                                @Override
                                protected void onResult(Object buttonResult) {
                                    if (okLabel.equals(buttonResult)) {
                                        AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "POPUP_CHANGE_CAUSE", "BUTTON_OK");
                                        selectReason(reason);
                                        changeConfirmed = true;
                                    } else {
                                        AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "POPUP_CHANGE_CAUSE", "BUTTON_CANCEL");
                                        // Cancel puts the check back on previousReason, leaving
                                        // selectedReason unchanged.
                                        goBack();
                                    }
                                }
                            }.show();
                        } else {
                            selectReason(reason);
                        }
                    }
                });
            }
        }

        // Continue needs a selected reason and no load in progress.
        continueButton.setEnabled(selectedReason != null && !loading);

        showErrorResource(reasonsLoader, R.string.claimsCenterErrorObtainingCaseReasonsMessage);
        showErrorResource(reasonLoader, R.string.claimsCenterOperationError);
    }

    @Override
    protected void handleBackPressedDefault() {
        ActivityNavigator.create().returnTo(ClaimsCenterActivity.class);
    }

    /**
     * Shifts the current choice into previousReason before replacing it, so goBack can restore it;
     * the button is enabled right away unless a loader is busy, without waiting for the next
     * refresh.
     */
    private void selectReason(ClaimReason reason) {
        previousReason = selectedReason;
        selectedReason = reason;
        highlightReason(selectedReason);

        if (!reasonsLoader.isLoading() && !reasonLoader.isLoading()) {
            continueButton.setEnabled(true);
        }
    }

    private void goBack() {
        if (previousReason == null) {
            return;
        }

        highlightReason(previousReason);
    }

    private void highlightReason(ClaimReason reason) {
        // Throws on null; if no reason in draft.reasons has the same id, nothing is checked.
        Preconditions.checkNotNull(reason);

        for (int i = 0; i < draft.reasons.size(); i++) {
            if (draft.reasons.get(i).id.equals(reason.id)) {
                ViewListeners.setCheckedKeepingListeners((RadioButton) reasonsContainer.getChildAt(i), true);
                return;
            }
        }
    }

    private static void openReasonFlow(ClaimReason reason) {
        // FRAUD reasons lead to AffidavitProcessActivity; every other flow type leads to
        // DisputingChargeActivity.
        ActivityNavigator.startActivity(reason.flowTypeCode == FlowType.FRAUD ? AffidavitProcessActivity.class : DisputingChargeActivity.class);
    }

    /**
     * Runs after reasonLoader's submit; it posts the navigation through the injected ActivityState
     * and reads draft.reason at that time.
     */
    @RecordScoped
    private static class ReasonSelectedTask implements Runnable {
        @Inject
        ActivityState context;
        @Inject
        ClaimDraft draft;

        @Override
        public void run() {
            context.post(new Runnable() {
                @Override
                public void run() {
                    openReasonFlow(draft.reason);
                }
            });
        }
    }
}
