/*
 * Chooses which drawer to build from the login state: the default menu when logged in, otherwise
 * the login menu. It does this through an assisted-injection factory.
 */
package com.cylavel.mfm.drawer;

import androidx.drawerlayout.widget.DrawerLayout;

import com.cylavel.mfm.auth.AuthSessionManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DrawerMenuSelector {

    @Inject
    private AuthSessionManager authConfig;

    @Inject
    private DrawerMenuFactory menuFactory;

    public DrawerMenu createMenu(DrawerLayout drawerLayout) {
        if (authConfig.isLoggedIn()) {
            return menuFactory.createDefaultMenu(drawerLayout);
        } else {
            return menuFactory.createLoginMenu(drawerLayout);
        }
    }

    /**
     * Despite its name, this always returns the login menu, whatever the login state.
     */
    public DrawerMenu createDefaultMenu(DrawerLayout drawerLayout) {
        return menuFactory.createLoginMenu(drawerLayout);
    }

    public static interface DrawerMenuFactory {

        LoginDrawerMenu createLoginMenu(DrawerLayout drawerLayout);
        DrawerHeader createDefaultMenu(DrawerLayout drawerLayout);

    }

}
