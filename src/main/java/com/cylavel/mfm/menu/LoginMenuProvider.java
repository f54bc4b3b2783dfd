/*
 * Singleton menu provider for the login screen, with LoginActivity as its root. Each call fetches
 * the FeatureSettingsRegistry through the Provider, so getItems and getSettings read the
 * registry's current state.
 */
package com.cylavel.mfm.menu;

import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.InternalFeature;
import com.cylavel.mfm.FeatureSettingsRegistry;
import com.cylavel.mfm.login.LoginActivity;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class LoginMenuProvider extends AbstractMenuProvider {

    @Inject
    private Provider<FeatureSettingsRegistry> userProvider;

    @Inject
    private LoginMenuProvider(){
        super(LoginActivity.class);
    }

    @Override
    public boolean isAllowed(MenuItem item, String screenId) {
        final InternalFeature feature = InternalFeature.getFeatureByNameOrNull(item.featureName);
        // Because && binds tighter than ||, this allows a LOGIN or ABOUT feature, any item with
        // web settings, or an exit item.
        return feature != null && (feature == InternalFeature.LOGIN || feature == InternalFeature.ABOUT) || hasWebSettings(item) || (item.itemType == MenuItem.ItemType.Exit);
    }

    @Override
    public List<MenuItem> getItems() {
        return userProvider.get().menuItemsView;
    }

    @Override
    public FeatureSettings getSettings(String screenId) {
        // The screen id is normalized before the lookup, so callers may pass the raw id.
        return userProvider.get().featureSettings.get(TextUtils2.normalize(screenId));
    }
}
