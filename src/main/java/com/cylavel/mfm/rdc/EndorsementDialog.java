/*
 * Dialog showing the RDC extra-endorsement popup: a header, an HTML body, one button and a
 * don't-show-again checkbox, all taken from the member's feature settings. On confirm with the box
 * checked, it stores a stamp of the current popup settings in the member state, which makes
 * RdcTabsActivity.shouldShowPopup stop offering this popup. It then hands the confirm action to
 * LangUtils.run.
 */
package com.cylavel.mfm.rdc;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.EnhancedActivity;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.user_settings.json.ExtraEndorsementSettings;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class EndorsementDialog extends DialogBuilder {
	@Inject
	private OfxMember ofxState;
	@Inject
	private CacheLifecycle dialogManager;
	/**
	 * Precondition: these settings must be non-null when the dialog is built, because the
	 * constructor reads their header and button text.
	 */
	private final ExtraEndorsementSettings settings = RdcTabsActivity.updateAccountMenuItem();
	private CompoundButton dontShowAgainBox;
	private final Runnable onConfirm;

	EndorsementDialog(Runnable onConfirm) {
		this.onConfirm = onConfirm;
		setTitle((CharSequence) settings.popupHeader);
		addButton(settings.popupOkText);
		// Injection runs after the title and button are set; the injected fields are only used
		// later in onResult.
		Android.injector.injectMembers(this);
	}

	@Override
	protected void addMessageView(ViewGroup root) {
		View body = ViewListeners.inflateAndPrepareAttached(R.layout.rdc_extra_endorsement_dialog, null);
		EnhancedActivity.findTextViewIn(body, R.id.rdcEndorsementPopupText).setText(Html.fromHtml(settings.popupBody));
		dontShowAgainBox = (CompoundButton) body.findViewById(R.id.rdcDontShowAgainField);
		root.addView(body);
	}

	@Override
	protected void onResult(Object result) {
		// dontShowAgainBox is assigned in addMessageView, so the message view must have been built
		// before a result arrives.
		if (dontShowAgainBox.isChecked()) {
			// The stamp is built from the popup mode, header and body. Any later change to those
			// settings produces a different stamp, so the popup becomes due again.
			ofxState.endorsementStamp = RdcTabsActivity.goBack();
			dialogManager.start();
		}
		LangUtils.run(onConfirm);
	}
}
