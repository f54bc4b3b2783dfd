/*
 * Enables or disables one card when run, taking the direction from ViewOverride's secondary flag.
 * The service call is an anonymous CardControlsBaseFragment, so failures go through its night-mode
 * and verification handling, and success refreshes the activity state. A disable may first pass
 * through DisableCardWarningDialog, and enabling a restricted card only shows a message.
 */
package com.cylavel.mfm.card_controls;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityState;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.card_controls.json.Card;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.ServiceProgressController;

import javax.inject.Inject;

/**
 * Task for enabling or disabling a card.
 */
public class EnableCardTask implements Runnable {
    @Inject
    private Settings2 iwsSettings;
    @Inject
    private CardControlManager cardControlsModel;
    private final Card card;
    @Inject
    private OfxMember ofxSettings;

    EnableCardTask(Card card) {
        this.card = card;
        // Injection comes after card is set; the injected fields are read only in run.
        Android.injector.injectMembers(this);
    }

    @Override
    public void run() {
        // Read when run, not at construction, so the flag in effect at that moment decides the
        // direction.
        final boolean isEnable = ViewOverride.getSecondaryFlag();

        final ServiceProgressController task = new CardControlsBaseFragment() {

            @Override
            protected void execute() {
                cardControlsModel.setCardEnabled(card.id, isEnable);
            }

            @Override
            protected void onSuccess() {
                // The disabled-card message appears only after a disable, and only if the contact
                // settings turn it on.
                if (!isEnable && iwsSettings.contactSettings.showCardDisabledMessage)
                    MfmApp.showMessage(iwsSettings.contactSettings.cardDisabledMessage);

                ActivityState.refresh();
            }
        }.setTitle2(UiRegions.dialogRegion.name);

        // There are three cases. Disabling with the warning on defers task.start to the dialog's
        // confirm action. Enabling a restricted card shows the settings message and makes no call.
        // Anything else starts the call at once, for example enabling an unrestricted card.
        if (!isEnable && ofxSettings.showDisableCardWarning)
            new DisableCardWarningDialog(new Runnable() {
                @Override
                public void run() {
                    task.start();
                }
            }).show();
        else if (isEnable && card.isEnablingRestricted) {
            MfmApp.showMessage(cardControlsModel.getSettings().cardCanNotBeEnabledMessage);
        } else
            task.start();
    }
}
