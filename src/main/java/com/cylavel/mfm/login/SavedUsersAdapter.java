/*
 * List adapter over the institution's active accounts, copied once into a name-sorted list at
 * construction. Each row shows the username with leading characters masked, plus a clear button.
 * Clicking the button asks for biometric confirmation for that user, then removes the row,
 * deactivates the account, starts the cache lifecycle service, unsubscribes the user from
 * notifications, refreshes the list and shows a toast. Removed usernames collect in a list for
 * callers, and the current activity finishes once no users remain.
 */
package com.cylavel.mfm.login;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylavel.common.android.Android;
import com.cylavel.mfm.util.CurrencyFormatUtils;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.ServiceLocator;
import com.cylavel.mfm.UserProfile;
import com.cylavel.mfm.biometric.BiometricLoginHelper;
import com.cylavel.mfm.push_notifications.PublicNotificationService;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SavedUsersAdapter extends BaseAdapter {

    private final List<String> deletedUsernames;

    private final List<? extends UserProfile> savedUsers;
    private final int visibleCount;

    public SavedUsersAdapter() {
        // A copy, so removing rows here does not touch the institution's account map;
        // deactivateAccount does that.
        savedUsers = new ArrayList<>(MfmApp.getInstitution().getActiveAccounts().values());
        Collections.sort(savedUsers, UserProfile.ORDER_BY_NAME);
        // The user id mask (USERIDMASK) is the number of username characters left unmasked.
        visibleCount = MfmApp.getInstitution().userIdMask;
        deletedUsernames = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return savedUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return savedUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = ViewListeners.inflateAndPrepareAttached(R.layout.list_item_select_username, null);

        TextView loginView = (TextView) convertView.findViewById(R.id.user_login);
        loginView.setText(CurrencyFormatUtils.maskLeadingCharsWith(savedUsers.get(position).userName, '\u2022', visibleCount));
        ImageView clearButton = (ImageView)convertView.findViewById(R.id.clear);
        clearButton.setColorFilter(Android.getColor(R.color.textDisabledOnBackground), PorterDuff.Mode.SRC_IN);
        ViewListeners.setOnClickListener(clearButton, new Runnable() {
            @Override
            public void run() {
                // The profile is read when the button is clicked, before confirmation, so the
                // callback acts on that user.
                final UserProfile profile = savedUsers.get(position);
                Android.injector.getInstance(BiometricLoginHelper.class).runWithBiometric(profile.userName, new Runnable() {
                    @Override
                    public void run() {
                        // Removes by the position captured when the row was bound;
                        // notifyDataSetChanged below rebinds rows, so later clicks use fresh
                        // positions.
                        savedUsers.remove(position);
                        SavedUsersAdapter.this.deletedUsernames.add(profile.userName);
                        MfmApp.getInstitution().deactivateAccount(profile.userName);
                        ServiceLocator.cacheLifecycleService.start();
                        Android.injector.getInstance(PublicNotificationService.class).unsubscribeAsync(profile.userName);
                        notifyDataSetChanged();
                        Toast.makeText(Android.getActivity(), R.string.msgUserDeleted, Toast.LENGTH_SHORT).show();
                        if (savedUsers.isEmpty()) {
                            // Finishes whichever activity Android.getActivity returns once the
                            // last user is deleted.
                            Android.getActivity().finish();
                        }
                    }
                });
            }
        });

        return convertView;
    }


    public List<String> getDeletedUsernames() {
        // Returns the adapter's own list, not a copy, so later deletions appear in it.
        return deletedUsernames;
    }
}
