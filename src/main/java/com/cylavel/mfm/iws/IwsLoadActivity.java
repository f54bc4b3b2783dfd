/*
 * Base for screens where the user enters an IWS server id or address and, when several
 * institutions exist, switches between them. showInstitutionPicker fills a spinner with
 * institution names in list order and wires its button. SubmitIdAction checks the typed id, stores
 * it in IwsServerAddress, clears MfmApp.dataVersion and starts IwsUpdateCheckTask. Both paths end
 * in a quiet logout.
 */
package com.cylavel.mfm.iws;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cylavel.mfm.FiProfiles;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.SelectableClearableTextInput;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public abstract class IwsLoadActivity extends MfmActivity {
    @Inject private IwsUpdateScheduler iwsRefresher;
    @Inject private IwsUpdateCheckTask iwsStatus;
    @Inject private FinancialInstitution currentFi;

    @InjectView(R.id.loadIwsParamsIdText)
    protected SelectableClearableTextInput idInput;
    @InjectView(R.id.loadIwsParamsButton)
    protected Button loadButton;

    @InjectView(R.id.selectFiLayout)
    private LinearLayout fiLayout;
    @InjectView(R.id.selectFiSpinner)
    private Spinner fiSpinner;
    @InjectView(R.id.selectFiButton)
    private Button fiButton;

    protected IwsLoadActivity(UiRegion region, ActivityOptions options) {
        super(region, options);
    }

    /**
     * Only performs a quiet logout; it runs after every press of the institution button.
     */
    private void updateAccountMenuItem() {
        RootActivity.logoutQuietly();
    }

    protected void showInstitutionPicker() {
        final FiProfiles profiles = MfmApp.appContextHolder;
        // With zero or one institution the picker stays hidden.
        if (profiles.itemsView.size() > 1) {
            fiLayout.setVisibility(View.VISIBLE);
            final List<String> fiNames = new ArrayList<>();
            for (FinancialInstitution fi : profiles.itemsView) {
                fiNames.add(fi.name);
            }
            final ArrayAdapter<String> fiAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, fiNames);
            fiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ViewListeners.setSpinnerAdapter(fiSpinner, fiAdapter);

            ViewListeners.setOnClickListener(fiButton, new Runnable() {
                @Override
                public void run() {
                    // Spinner positions match itemsView indexes because the names were added in
                    // that order.
                    final int position = fiSpinner.getSelectedItemPosition();
                    // Compared by reference, so choosing the current institution skips select and
                    // drainQueue but still logs out.
                    if (profiles.itemsView.get(position) != currentFi) {
                        profiles.select(position);
                        iwsRefresher.drainQueue();
                    }
                    updateAccountMenuItem();
                }
            });
        } else {
            fiLayout.setVisibility(View.GONE);
        }
    }

    public class SubmitIdAction implements Runnable {
        @Override
        public void run() {
            // Trimmed, so input of only whitespace counts as empty and shows the message instead
            // of changing the address.
            final String id = idInput.getText().toString().trim();
            if (id.isEmpty()) {
                MfmApp.showMessage(com.cylavel.common.android.Android.getString(R.string.loadIwsParamsIdEmptyMessage));
            } else {
                // The address is stored before the check starts, and setAddress strips surrounding
                // whitespace again.
                IwsServerAddress.setAddress(id);
                MfmApp.dataVersion = "";
                iwsStatus.executeAndGet();
                RootActivity.logoutQuietly();
            }
        }
    }
}
