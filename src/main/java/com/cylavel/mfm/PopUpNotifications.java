/*
 * Loads pop-up messages either from institution settings or from a remote XML feed, and shows them
 * one per dialog. The loaded list and the display queue are static and shared. Loading replaces
 * the list and empties the queue, and showNextPopUp refills the queue from the list whenever it
 * runs dry, so messages cycle. Ticking the "don't show again" box in a dialog clears showPopUps,
 * which stops both showing and loading.
 */
package com.cylavel.mfm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.inject.Inject;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

import javax.inject.Singleton;

/** Pop-up notifications shown as dialogs. The user can turn further pop-ups off. */
@Singleton
public class PopUpNotifications {

    /**
     * pendingMessages is the full loaded list; messageQueue holds what is left of the current
     * cycle.
     */
    private static final Collection<String> pendingMessages = new ArrayList<>();
    private static final Queue<String> messageQueue = new LinkedList<>();
    /**
     * Static, so a "don't show again" choice lasts for the whole process.
     */
    private static boolean showPopUps = true;
    /**
     * Body of the last fetched feed, used to skip unchanged downloads.
     */
    private String lastSource;

    @Inject
    private PopUpNotifications() {
    }

    /** Shows the next queued pop-up, refilling the queue from the loaded messages when it is empty. */
    public static void showNextPopUp() {
        // Both the user setting and showPopUps must be true, or nothing happens.
        if (MfmApp.getUserSettings().popUpNotificationsEnabled && showPopUps) {
            if (messageQueue.isEmpty()) {
                if (pendingMessages.isEmpty()) {
                    return;
                }
                // Example: with A and B loaded, successive calls show A, B, then refill and show A
                // again.
                messageQueue.addAll(pendingMessages);
            }

            new PopUpNotificationDialog(messageQueue.poll()).show();
        }
    }

    /** True when showNextPopUp would show a pop-up. */
    public boolean hasPending() {
        return MfmApp.getUserSettings().popUpNotificationsEnabled && showPopUps
                && !(messageQueue.isEmpty() && pendingMessages.isEmpty());
    }

    /** Load pop up notifications. */
    public void loadNotifications() {
        final FinancialInstitution institution = MfmApp.getInstitution();
        (new BackgroundTask() {
            @Override
            protected void execute() {
                try {
                    // Any failure is rethrown unchecked on the background thread.
                    applyNotifications(institution);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    /** Reads content of pop up notification messages.
     *
     * @param institution institution. */
    private void applyNotifications(FinancialInstitution institution) {

        if (institution != null
                && institution.settings.popUpNotificationsEnabled && showPopUps) {

            // Without a URL the messages come straight from settings, and the lists are reset only
            // when the content differs, so an unchanged list keeps the queue position.
            if (institution.settings.popUpNotifications.url == null) {
                if (!pendingMessages.equals(institution.settings.popUpNotifications.messages)) {
                    messageQueue.clear();
                    pendingMessages.clear();
                    pendingMessages.addAll(institution.settings.popUpNotifications.messages);
                }
                return;
            }

            // The feed is fetched synchronously, which is acceptable because this runs on the
            // background task.
            String source = new HttpRequest(institution.settings.popUpNotifications.url).executeForString();

            // An identical body skips parsing and keeps the queue position.
            if (source.equals(lastSource)) return;
            XmlNode node = XmlNode.parse3(source);
            Collection<String> tmp = new ArrayList<>();
            // Each message child's text becomes one entry, in document order.
            for (XmlNode messageNode : XmlNode.getChildrenOf(node, "message")) {
                tmp.add(messageNode.text);
            }
            // The lists are cleared only after parsing succeeds, so a failed parse leaves the
            // previous messages in place.
            messageQueue.clear();
            pendingMessages.clear();
            pendingMessages.addAll(tmp);
            lastSource = source;
        }
    }

    private static class PopUpNotificationDialog extends DialogBuilder {
        CheckBox dontShowAgain;
        final CharSequence message2;

        PopUpNotificationDialog(CharSequence message) {
            this.addOkButton();
            message2 = message;
        }

        @Override
        protected void addMessageView(ViewGroup container) {
            // The view is inflated without a parent and attached to the container afterwards.
            View view = ViewListeners.inflateAndPrepareAttached(
                    R.layout.pop_up_notification_dialog, null);

            TextView labelView = (TextView)view.findViewById(
                    R.id.label_pop_up_info);

            labelView.setText(message2);
            dontShowAgain =
                    (CheckBox)view.findViewById(R.id.checkbox_dont_show);

            container.addView(view);
        }

        @Override
        protected void onResult(Object result) {
            // A checked box turns off all later pop-ups and loads; an unchecked box sets the flag
            // back to true.
            showPopUps =  !dontShowAgain.isChecked();
        }
    }
}
