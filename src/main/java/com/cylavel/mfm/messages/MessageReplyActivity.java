/*
 * Screen for writing a new message or replying to one passed as the default extra, then sending it
 * in the background. updateStateOwner prepares the form. The compose action runs goBack, which
 * builds a MailMessage from the fields, checks subject and text, and starts SendMessageTask; its
 * onFinally reports the outcome.
 */
package com.cylavel.mfm.messages;

import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.SimpleTextWatcher;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.MailMessage;
import com.cylavel.mfm.ofx.MailRequests;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ServiceProgressController;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MessageReplyActivity extends MfmActivity {
    @Inject
    private OfxMember messageManager;
    @InjectView(R.id.toText)
   private TextView toText;
    @InjectView(R.id.subjectText)
    private EditText subjectText;
    @InjectView(R.id.messageText)
    private EditText messageText;
    @InjectView(R.id.quotedMessageLayout)
   private LinearLayout quotedLayout;
    @InjectView(R.id.quotedMessageText)
    private EditText quotedText;

  public MessageReplyActivity() {
    super(UiRegions.messagesRegion2);
  }

  @Override
  protected void updateStateOwner() {
    setContentView(R.layout.message_reply_activity);
    MailMessage original = (MailMessage)getDefaultExtra();
    setTitle(original == null ? R.string.titleNewMessage : R.string.titleReplyMessage);
    inflateMenu(R.menu.msg_re_activity_actions);
    // A null extra means a new message: the recipient shows a fixed label and the quoted section
    // is hidden.
    if(original == null) {
      toText.setText(Android.getString(R.string.msgTo));
      quotedLayout.setVisibility(View.GONE);
    } else {
      if(original.from != null) {
        toText.setText(original.from);
      }
      if(original.subject != null) {
        subjectText.setText(MfmApp.formatResource(R.string.msgReply, "subject", original.subject));
      }
        // The quoted copy comes from the original's to field with carriage returns and CDATA
        // markers removed, so <![CDATA[Hi\r\n]]> becomes Hi\n. setTextOrHideView is given the
        // layout to hide when nothing remains.
        String quoted = original.to;
        quoted = TextUtils2.replace(quoted, "\r", "");
        quoted = TextUtils2.replace(quoted, "<![CDATA[", "");
        quoted = TextUtils2.replace(quoted, "]]>", "");
        ViewUtils.setTextOrHideView(quotedText, quoted, quotedLayout);
      // Erasing all quoted text hides the quoted section and moves focus to the message field.
      ViewListeners.addTextWatcher(quotedText, new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
          if(StringUtils.isBlank(quotedText.getText())) {
            messageText.requestFocus();
            quotedLayout.setVisibility(View.GONE);
          }
        }
      });
    }
  }

  @Override
  protected boolean onMenuItemSelected(MenuItem item) {
    switch(item.getItemId()) {
      case R.id.actionCompose:
        goBack();
        return true;
    }
    return false;
  }

    private void goBack() {
    MailMessage message = new MailMessage(messageManager.userName);
    message.from = messageManager.userName;
    message.body = toText.getText().toString();
    message.subject = subjectText.getText().toString();
    // The typed text goes into to, the field that the list and view screens show as message text.
    // Non-blank quoted text is appended after the reply template string.
    message.to = messageText.getText().toString();
    if(StringUtils.isNotBlank(quotedText.getText())) {
      message.to += Android.getString(R.string.msgReplyTemplate) + quotedText.getText();
    }
    // Subject is checked before text, and both are stripped first, so whitespace-only input such
    // as three spaces shows an error and nothing is sent.
    if(StringUtils.isEmpty(StringUtils.strip(message.subject))) {
      MfmApp.showMessage(Android.getString(R.string.msgSubjEmpty));
      return;
    }
    if(StringUtils.isEmpty(StringUtils.strip(message.to))) {
      MfmApp.showMessage(Android.getString(R.string.msgBodyEmpty));
      return;
    }
    new SendMessageTask(message).start();
  }

    private static class SendMessageTask extends ServiceProgressController {
    @Inject
    private OfxMember messageManager;
    private MailMessage message;

        SendMessageTask(MailMessage message) {
      this.message = message;
    }

    @Override
    protected void execute() {
      // A false result is turned into an exception, since execute has no return value for
      // reporting failure.
      if(!MailRequests.sendMail(message, messageManager)) {
        throw new RuntimeException();
      }
    }

    @Override
    protected void onFinally() {
      // Only a successful send resets the shared message list. The message shown in either case
      // carries ViewUtils.finishActivityRunnable as its action.
      if(isSucceeded()) {
        messageManager.linkedAccounts.reset();
      }
      MfmApp.showMessageWithAction(Android.getString(isSucceeded() ? R.string.msgMessageSent : R.string.msgMessageNotSent), ViewUtils.finishActivityRunnable);
    }
  }
}
