/*
 * Renders the sectioned edocs list, where header rows show a date label string and document rows
 * show an Edocument's description and issue date. The items themselves are built by
 * EdocsListFragment. Rows that are EdocsItem instances have their row click wired to the open
 * action and their status icon click wired to the silent open action.
 */
package com.cylavel.mfm.edocs;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.cylavel.common.android.AppContext;
import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.DateFormats;
import com.cylavel.mfm.edocs.json.Edocument;
import com.cylavel.mfm.ui.SectionAdapter;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.ofxclmobile.R;

public class EdocsListAdapter extends SectionAdapter {
    EdocsListAdapter(Context context) {
        super(context);
    }

    @Override
    protected HeaderViewHolder createHeaderViewHolder() {
        // The header layout's root view is itself the TextView, which HeaderHolder relies on when
        // it casts itemView.
        return new HeaderHolder(ViewListeners.inflateAndPrepareAttached(R.layout.list_item_edocs_header, null));
    }

    @Override
    protected <T extends HeaderViewHolder> void bindHeader(T viewHolder, int position) {
        final SectionItem item = (SectionItem) getItem(position);
        if (item != null) {
            ((HeaderHolder) viewHolder).headerText.setText((CharSequence) item.getPayload());
        }
    }

    @Override
    protected ListItemViewHolder createListItemViewHolder() {
        return new StatementHolder(R.layout.list_item_edocs_statement);
    }

    @Override
    protected <T extends ListItemViewHolder> void bindListItem(T viewHolder, int position) {
        final StatementHolder itemHolder = (StatementHolder) viewHolder;
        final SectionItem item = (SectionItem) getItem(position);
        if(item == null)
            return;
        // populateAdapter puts an Edocument in every list item; any other payload would throw
        // ClassCastException here.
        final Edocument doc = (Edocument) item.getPayload();
        itemHolder.description.setText(doc.getDescription());
        itemHolder.date.setText(DateFormats.longDateFormat.format(doc.issueDate));
        // Builds an accessibility description from the date label and the date text just
        // formatted, so it must come after the setText above.
        CurrencyFormatUtils.setAccessibilityDescriptionWithValue(itemHolder.date, Android.getString(R.string.estatementDescDate), itemHolder.date.getText());

        // Plain SectionItems get no listeners set here.
        if (item instanceof EdocsItem) {
            final EdocsItem edocsItem = (EdocsItem) item;
            ViewListeners.setOnClickListener(itemHolder.itemView, edocsItem.getOpenAction());
            ViewListeners.setOnClickListener(itemHolder.statusIcon, edocsItem.getSilentOpenAction());
        }
    }

    private static class StatementHolder extends ListItemViewHolder {
        TextView description, date;
        ImageButton statusIcon;

        StatementHolder(@LayoutRes int layoutRes) {
            super(layoutRes);
            // Indents the divider's left edge by margin16 and keeps its other margins; the cast
            // requires the divider to sit inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            params.setMargins(
                    (int) AppContext.application.getResources().getDimension(R.dimen.margin16),
                    params.topMargin,
                    params.rightMargin,
                    params.bottomMargin
            );
            description = ViewUtils.findTextView(itemView, R.id.statementDescription);
            date = ViewUtils.findTextView(itemView, R.id.statementDate);
            statusIcon = (ImageButton) itemView.findViewById(R.id.transactionStatusIcon);
        }
    }

    private static class HeaderHolder extends HeaderViewHolder {
        TextView headerText;

        HeaderHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView;
        }
    }
}
