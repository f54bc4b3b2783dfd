/*
 * Contact screen shown when verification access is locked. updateStateOwner sets the layout and
 * title, then fills a note with a tel: link to support and a spoken description. It wires phone,
 * branch locator and live chat buttons: phone dials support, while the other two open
 * WebPageActivity with a title and URL. Subclasses reuse this by calling super.updateStateOwner
 * first and then setting their own message text.
 */
package com.cylavel.mfm.layered_security;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.android.context.Extra;
import com.cylavel.common.lang.function.Consumer;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.PhoneLinkifier;
import com.cylavel.mfm.UserInteractionTracker;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.accessibility.SpokenTextConverter;
import com.cylavel.mfm.analytics.AnalyticsFacade;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.web.WebPageActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class LockoutActivity extends MfmActivity {
    /**
     * Extra key under which the lock mode string is read into lockMode.
     */
    static final String EXTRA_LOCK_MODE = "com.cylavel.mfm.layered_security.LockoutActivity#EXTRA_LOCK_MODE";
    @Extra(EXTRA_LOCK_MODE)
    String lockMode;

    @Inject
    private FinancialInstitution accountInfo;
    @InjectView(R.id.liveChat)
    private Button liveChatButton;
    @InjectView(R.id.contactViaPhone)
    private Button contactPhoneButton;
    @InjectView(R.id.locateBranch)
    private Button locateBranchButton;
    @InjectView(R.id.lockoutNote)
    private TextView lockoutNote;

    public LockoutActivity() {
        this(UiRegions.lockoutRegion);
    }

    /**
     * Lets subclasses choose their own UI region while keeping the drawer arrow option.
     */
    protected LockoutActivity(UiRegion region) {
        super(region, new ActivityOptions().setDrawerArrow(true));
    }

    @Override
    protected void updateStateOwner() {
        // Subclasses rely on this layout being set before they look up lockoutMessage.
        setContentView(R.layout.ls_lockout_activity);
        setTitle(R.string.lsFailedTitle);

        // The resource is filled with two named values, the "tel:" scheme and the support phone,
        // and then parsed as HTML so the number becomes a URL span.
        lockoutNote.setText(Html.fromHtml(MfmApp.formatResourcePair(R.string.lsLockoutNote, "telScheme", "tel:", "support_phone", Android.getString(R.string.lsSupportPhone))));
        // Screen readers get a description with the phone number passed through spellEach rather
        // than the raw HTML note.
        lockoutNote.setContentDescription(MfmApp.formatResource(R.string.lsLockoutNoteAccessibilityText, "support_phone", SpokenTextConverter.spellEach(Android.getString(R.string.lsSupportPhone))));

        // Dialing is wired only when PhoneLinkifier.DIAL_SUPPORTED is set. Otherwise the phone
        // button is hidden and no click listener is set on the note's link.
        if (PhoneLinkifier.DIAL_SUPPORTED) {
            // One dial intent, built from the same support number, is shared by the note link and
            // the phone button.
            final Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.lsSupportPhone)));
            ViewUtils.setLinkClickListener(lockoutNote, new Consumer<URLSpan>() {
                @Override
                public void accept(URLSpan urlSpan) {
                    // Only taps on the link in the note are tracked as an analytics event; the
                    // phone button starts the dialer without tracking.
                    AnalyticsFacade.trackSimpleEvent(UserInteractionTracker.getCurrentRegionLabel(), "USER_INTERACTION", "BUTTON_PHONE_NUMBER");
                    startActivity(dialIntent);
                }
            });
            ViewListeners.setOnClickListener(contactPhoneButton, new Runnable() {
                @Override
                public void run() {
                    startActivity(dialIntent);
                }
            });
        } else {
            ViewUtils.setVisible(contactPhoneButton, false);
        }

        ViewListeners.setOnClickListener(locateBranchButton, new Runnable() {
            @Override
            public void run() {
                // The branch locator URL comes from the injected FinancialInstitution, not from a
                // string resource.
                ActivityNavigator.create()
                    .putExtra(WebPageActivity.titleExtra, Android.getString(R.string.lsLocationsTitle))
                    .putExtra(WebPageActivity.urlExtra, accountInfo.locations)
                    .start(WebPageActivity.class);
            }
        });

        ViewListeners.setOnClickListener(liveChatButton, new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.create()
                    .putExtra(WebPageActivity.titleExtra, Android.getString(R.string.lsLiveChatTitle))
                    .putExtra(WebPageActivity.urlExtra, getString(R.string.lsLockoutLivechatUrl))
                    .start(WebPageActivity.class);
            }
        });
    }
}
