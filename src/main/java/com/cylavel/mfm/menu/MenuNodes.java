package com.cylavel.mfm.menu;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;

/**
 * Internal helper for generating the top-level menu to display locations and about.
 */
public class MenuNodes {

    /**
     * The login menu node.
     */
    public static final MenuNode LOGIN_NODE = buildNode(MenuNodeType.LOGIN, R.string.menuSignIn, R.string.menuSignIn);

    /**
     * The about menu node.
     */
    public static final MenuNode ABOUT_NODE = buildNode(MenuNodeType.ABOUT, R.string.menuAbout, 0);

    /**
     * Hidden constructor.
     */
    private MenuNodes() {
    }

    /**
     * Helper for building the regular menu nodes.
     *
     * @param type        the type of node.
     * @param stringResId the string id of the node.
     * @param descResId   the string id of the description of the node, or 0 for none.
     * @return the menu node.
     */
    private static MenuNode buildNode(MenuNodeType type, int stringResId, int descResId) {
        // Strings are resolved once, when the static nodes are created, and are not refreshed
        // afterwards.
        MenuNode.Builder<?> builder = new MenuNode.Builder<>().setType(type).setTitle(Android.getString(stringResId)).setShortTitle(Android.getString(stringResId));
        // A descResId of 0 means no description. LOGIN reuses its title string, while ABOUT passes
        // 0.
        if (descResId > 0)
            builder.setDescription(Android.getString(descResId));
        return builder.build();
    }

    /**
     * @param uri the uri of the location page.
     * @return the menu node when not signed in.
     */
    public static MenuGroupNode buildMenu(String uri) {
        // Top-level fields such as title and expandType are left unset.
        MenuGroupNode.GroupBuilder builder = new MenuGroupNode.GroupBuilder();
        // Two subgroups are built: sign-in alone, then locations followed by about. addItems turns
        // each subgroup into a header entry.
        builder.addChild(new MenuGroupNode.GroupBuilder().addChild(LOGIN_NODE).buildGroup());
        builder.addChild(new MenuGroupNode.GroupBuilder().addChild((new WebMenuNode.Builder())
                .setTitle(Android.getString(R.string.menuLocations))
                .setShortTitle(Android.getString(R.string.menuLocations))
                .setDescription(Android.getString(R.string.menuLocationsDesc)).setUrl(uri)
                .build2()).addChild(ABOUT_NODE)
                .buildGroup());
        return builder.buildGroup();
    }

}
