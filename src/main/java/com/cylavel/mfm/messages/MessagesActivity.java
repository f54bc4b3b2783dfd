/*
 * Message list screen: it shows the messages in ofxManager.linkedAccounts, fetches new ones on
 * demand and redraws when that list changes. refreshMessages starts a background fetch through
 * testPassword. messageObserver stays registered on the list from onLoadData until onStopHook.
 * onRefreshViews rebuilds the adapter from the list, leaving out flagged messages. Tapping an
 * entry opens MessageViewActivity, and putJsBeans exposes whether sending is allowed.
 */
package com.cylavel.mfm.messages;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewOverride;
import com.cylavel.common.android.context.ActivityNavigator;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.LifecycleHelper;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.MemberSessionInitializer;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.UiRegion;
import com.cylavel.mfm.UiRegions;
import com.cylavel.mfm.ofx.MailMessage;
import com.cylavel.mfm.ofx.MailMessageList;
import com.cylavel.mfm.ofx.OfxMember;
import com.cylavel.mfm.ui.EmptyView;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

import java.util.Map;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MessagesActivity extends MfmActivity {
    private static final Log2 LOGGER = Log2.LogFactory.create();
    @Inject
   private FinancialInstitution institution;
    @Inject
   private OfxMember ofxManager;
    @Inject
    private MemberCredentials accountSelector;
    @Inject
    private MemberSessionInitializer requestContext;
    @InjectView(R.id.messagesFooter)
    private WebView footerView;
    @InjectView(R.id.refreshMsgList)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(R.id.messagesListView)
    private ListView listView;
    @InjectView(android.R.id.empty)
    private EmptyView emptyView;
  private final LifecycleHelper messageObserver = new LifecycleHelper();

  public MessagesActivity() {
    super(UiRegions.messagesRegion, new MfmActivity.ActivityOptions().setDrawerArrow(true));
  }

  @Override
  protected void updateStateOwner() {
    setContentView(R.layout.messages_activity);
    setTitle(R.string.titleMessages);
    ViewListeners.setListAdapterWithEmptyView(listView, new MessageListAdapter(this), emptyView);
    addBottomSpacer(listView);
    // Clicks read the tapped position from ViewOverride.getPosition and pass that message as the
    // extra to the view screen.
    ViewListeners.setOnItemClickListener(listView, new Runnable() {
      @Override
      public void run() {
        final MailMessage message = (MailMessage)listView.getItemAtPosition(ViewOverride.getPosition());
        ActivityNavigator.create().withExtra(message).start(MessageViewActivity.class);
      }
    });
    // Pulling to refresh forces a fetch even when the list is already synced.
    ViewListeners.setOnRefreshListener(refreshLayout, new Runnable() {
      @Override
      public void run() {
        refreshMessages(true);
      }
    });
    refreshLayout.setColorSchemeResources(R.color.primary);
    // The footer is filled from the institution's message footer HTML and text settings.
    CurrencyFormatUtils.loadHtmlIntoWebView(footerView, institution.settings.appSettings.messages.footerHtml, institution.settings.appSettings.messages.footerText);
    // Only the first creation triggers an automatic refresh, and that refresh does nothing if the
    // list is already synced.
    if(isFirstCreate()) {
      refreshMessages(false);
    }
  }

  @Override
  protected void onLoadData() {
    // This pairs with the removal in onStopHook. Without that removal, messageObserver would stay
    // registered on the shared list after the screen stops.
    ofxManager.linkedAccounts.addListener(messageObserver);
  }

  @Override
  protected void onActivityResultHook(int requestCode, int resultCode, Intent data) {
    // Any result returned to this screen triggers a non-forced refresh.
    refreshMessages(false);
  }

  @Override
  protected void onStopHook() {
    ofxManager.linkedAccounts.removeListener(messageObserver);
  }

    private void refreshMessages(boolean force) {
    // With force false, nothing happens once the list is synced. Otherwise the spinner is shown
    // and testPassword runs on MfmApp.cachedExecutor.
    if(force || !ofxManager.linkedAccounts.synced) {
      refreshLayout.setRefreshing(true);
      MfmApp.cachedExecutor.execute(new Runnable() {
        @Override
        public void run() {
          try {
            ofxManager.linkedAccounts.testPassword(requestContext, null, accountSelector.getPassphrase(), null, false);
          } catch(Throwable error) {
            // Errors are only logged. Nothing on this path hides the spinner; onRefreshViews sets
            // it from list.isSyncing().
            LOGGER.error(error);
          }
        }
      });
    }
  }

  @Override
  protected void onRefreshViews() {
    MessageListAdapter adapter = (MessageListAdapter)ViewListeners.unwrapAdapter(listView);
    // clear still notifies the list view. Notification is then switched off so each add does not
    // redraw, and the single notifyDataSetChanged below redraws once and, as ArrayAdapter does,
    // turns automatic notification back on.
    adapter.clear();
    adapter.setNotifyOnChange(false);
    MailMessageList list = ofxManager.linkedAccounts;
    for(MailMessage message : list) {
      // Flagged messages are never listed.
      if(!message.flagged) {
        adapter.add(message);
      }
    }
    adapter.notifyDataSetChanged();
    // The empty-view background change applies only when no message is shown and the list reports
    // a verified password.
    CurrencyFormatUtils.setEmptyViewBackground(emptyView, adapter.isEmpty() && list.isPasswordVerified());
    if(!adapter.isEmpty()) {
      listView.setSelected(true);
      listView.setSelectionAfterHeaderView();
    }
    // The spinner follows the list's own syncing state, so it stops once the list no longer
    // reports syncing and the views are refreshed.
    refreshLayout.setRefreshing(list.isSyncing());
  }

  @Override
  protected boolean onDeepLink(UiRegion region, Intent intent) {
    // Only the messagesRegion2 link opens the reply screen, but true is returned for every region.
    if(region == UiRegions.messagesRegion2) {
      ActivityNavigator.startActivity(MessageReplyActivity.class);
    }
    return true;
  }

  public void putJsBeans(Map<String,Object> beans) {
    beans.put("messagesSettings", new MessagesSettingsJsBean(institution.settings.canSendMessages));
  }

    private static class MessageListAdapter extends ArrayAdapter<MailMessage> {
        private MessageListAdapter(Context ctx) {
            super(ctx, 0);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while
            // a reused row gets its holder back from the tag instead of looking up the views
            // again.
            if(view == null) {
                view = ViewListeners.inflateAndPrepareAttached(R.layout.msg_list_item, null);
                vh = new ViewHolder(view);
                view.setTag(vh);
            } else {
                vh = (ViewHolder)view.getTag();
            }
            MailMessage item = getItem(position);
            vh.subjectView.setText(item.subject);
            vh.subjectView.setContentDescription(Android.getString(R.string.msgSubject) + " " + item.subject);
            vh.dateView.setText(item.dateText);
            vh.dateView.setContentDescription(Android.getString(R.string.columnDate) + " " + item.dateText);
            vh.fromView.setText(item.from);
            // The body line shows the to field, the same field the view screen shows as message
            // text.
            vh.bodyView.setText(item.to);

            // Messages whose needsSync is true get primary text colours, with the date in the
            // primary colour. Others use the secondary text colour throughout.
            boolean highlighted = item.needsSync();
            vh.subjectView.setTextColor(Android.getColor(highlighted ? R.color.textPrimaryOnBackground
                    : R.color.textSecondaryOnBackground));
            vh.fromView.setTextColor(Android.getColor(highlighted ? R.color.textPrimaryOnBackground
                    : R.color.textSecondaryOnBackground));
            vh.dateView.setTextColor(Android.getColor(highlighted ? R.color.primary
                    : R.color.textSecondaryOnBackground));
            return view;
        }

        static class ViewHolder {
            TextView subjectView;
            TextView dateView;
            TextView fromView;
            TextView bodyView;

            private ViewHolder(View view) {
                subjectView = (TextView) view.findViewById(R.id.subjectText);
                dateView = (TextView) view.findViewById(R.id.dateText);
                fromView = (TextView) view.findViewById(R.id.fromText);
                bodyView = (TextView) view.findViewById(R.id.bodyText);
            }
        }
    }
}
