/*
 * A floating menu: its icon, a visibility predicate string and the menu items it holds.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class FloatingMenu {
    public String icon;
    public String visibilityPredicate;
    public List<MenuItem> items;
}
