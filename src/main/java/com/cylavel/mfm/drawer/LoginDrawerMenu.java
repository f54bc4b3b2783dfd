/*
 * Drawer shown before login, with items from LoginMenuProvider. Its header comes from
 * login_drawer_header and includes a sign-off control.
 */
package com.cylavel.mfm.drawer;

import android.view.View;

import com.cylavel.common.android.Android;
import com.cylavel.common.android.ViewUtils;
import com.cylavel.mfm.RootActivity;
import com.cylavel.mfm.menu.LoginMenuProvider;
import com.cylavel.mfm.ui.MfmActivity;
import com.cylavel.mfm.ui.ViewListeners;
import com.cylavel.ofxclmobile.R;

import javax.inject.Inject;

public class LoginDrawerMenu extends DrawerMenu {

    @Inject
    private LoginDrawerMenu(LoginMenuProvider menuModel) {
        super(menuModel);
    }

    @Override
    protected View createHeaderView() {
        // Inflated with no parent; DrawerMenu.initialize measures it and adds it to the content
        // container.
        View headerView = ViewListeners.inflateAndPrepareAttached(R.layout.login_drawer_header, null);

        View signOff = headerView.findViewById(R.id.drawerHeaderSignOff);
        // Shown only when the current activity's showTitle is set. When visible, its width is
        // subtracted from the logo space in DrawerMenu.initialize.
        ViewUtils.setVisible(signOff, ((MfmActivity) Android.getActivity()).showTitle);
        ViewListeners.setOnClickListener(signOff, new Runnable() {

            @Override
            public void run() {
                // Tapping the sign-off control calls RootActivity.logoutUserSignOff.
                RootActivity.logoutUserSignOff();
            }
        });

        return headerView;
    }

}
