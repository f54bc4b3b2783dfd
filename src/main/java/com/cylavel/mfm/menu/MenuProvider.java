/*
 * Contract for menu providers: supply items, decide which are allowed, handle taps, and open
 * activities or web pages. The boolean results report whether a page was opened.
 */
package com.cylavel.mfm.menu;

import android.app.Activity;
import android.content.Intent;

import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.user_settings.json.MenuItem;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public interface MenuProvider {

    List<MenuItem> getItems();
    void launchActivity(Class<? extends Activity> targetClass, Intent intent);
    boolean handleWebPage(@Nonnull Settings2.AccountSettings.Entry details, String title, Map<String, String> params, Intent originatingIntent);
    boolean isAllowed(MenuItem item, String screenId);
    boolean openWebMenu(String accountId, Intent originatingIntent);
    void handleTap(MenuItem item);
}
