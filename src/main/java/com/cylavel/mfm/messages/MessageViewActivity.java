/*
 * Shows one message passed as the default extra and offers reply and delete actions. Opening it
 * marks the message selected and starts messageStore. Reply hands the same message to
 * MessageReplyActivity, and delete removes it from the institution's shared message list after
 * confirmation.
 */
package com.cylavel.mfm.messages;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.CacheLifecycle;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.dialog.DialogBuilder;
import com.cylavel.mfm.ofx.MailMessage;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MessageViewActivity extends MfmActivity {
    @Inject
   private CacheLifecycle messageStore;
    @InjectView(R.id.fromText)
    private TextView fromText;
    @InjectView(R.id.dateText)
    private TextView dateText;
    @InjectView(R.id.subjectText)
    private TextView subjectText;

  public MessageViewActivity() {
    super(UiRegions.messageViewRegion);
  }

  @Override
  protected void updateStateOwner() {
    setContentLayout(R.layout.message_view_activity, 0, R.layout.message_view_activity_appbar_collapsing);
    MailMessage message = (MailMessage)getDefaultExtra();
    // Without a message there is nothing to show, so the screen closes at once.
    if(message == null) {
      finish();
      return;
    }
    setTitle("");
    dateText.setText(message.dateText);
    fromText.setText(message.from);
    subjectText.setText(message.subject);
    subjectText.setContentDescription(Android.getString(R.string.msgSubject) + " " + message.subject);

    // The message text is held in to. Carriage returns and CDATA markers are stripped here, as on
    // the reply screen.
    String body = message.to;
    body = TextUtils2.replace(body, "\r", "");
    body = TextUtils2.replace(body, "<![CDATA[", "");
    body = TextUtils2.replace(body, "]]>", "");
    findTextView(R.id.bodyText).setText(body);
    inflateMenu(R.menu.msg_view_activity_actions);
    message.setSelected(true);
    messageStore.start();
  }

  @Override
  protected void onMenuCreated(Menu menu) {
    // The reply item is removed when the institution does not allow sending.
    if(!MfmApp.getInstitution().settings.canSendMessages) {
      menu.removeItem(R.id.actionReply);
    }
  }

  @Override
  protected boolean onMenuItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.actionReply:
        ActivityNavigator.create().withExtra(getDefaultExtra()).startForResult(MessageReplyActivity.class, 0);
        return true;
      case R.id.actionDelete:
        new DeleteConfirmDialog().show();
        return true;
    }
    return false;
  }

    private static class DeleteConfirmDialog extends DialogBuilder {
    private DeleteConfirmDialog() {
      setMessageTextResource(R.string.msgDeleteMessage);
      addCancelButton();
      addOkButton();
    }

    @Override
    protected void onResult(Object which) {
      // okText is compared by reference, so any other button, including cancel, leaves the message
      // untouched.
      if(which == okText) {
        MfmApp.getInstitution().getOfxClient().linkedAccounts.remove(((MessageViewActivity)Android.getActivity()).getDefaultExtra());
        // Clearing synced makes the next non-forced refresh on the message list screen fetch again
        // instead of reusing the list as it is.
        MfmApp.getInstitution().getOfxClient().linkedAccounts.synced = false;
        Android.getActivity().finish();
      }
    }
  }
}
