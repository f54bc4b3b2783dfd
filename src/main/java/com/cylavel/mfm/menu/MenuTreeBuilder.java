/*
 * Turns a parsed XML menu definition into a tree of menu builders and nodes. buildMenu creates a
 * root group builder and hands the first child element to addMenuNodes. addMenuNodes walks each
 * sibling, reads the common tags once, then branches on the tag name. GROUP elements recurse into
 * their own children before the finished group is added, and WEB elements get their URLs through
 * resolveUrl. Other known node types become plain MenuNode entries, while unknown tags are logged
 * and skipped. Settings2 and locId are only used for URL placeholders, so they pass unchanged
 * through every level.
 */
package com.cylavel.mfm.menu;

import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.iws.IwsTagReader;
import com.cylavel.mfm.iws.Settings2;
import org.apache.commons.lang3.StringUtils;

import java.util.Locale;

public class MenuTreeBuilder {
    private static final Log2 LOGGER = Log2.LogFactory.create();

    private MenuTreeBuilder() {
    }

    /**
     * Returns the root builder unbuilt. Only the children of menuLoader are read, never
     * menuLoader's own tags.
     */
    public static MenuGroupNode.GroupBuilder buildMenu(XmlNode menuLoader, Settings2 settings, String locId) {
        MenuGroupNode.GroupBuilder buildMenuGroup = new MenuGroupNode.GroupBuilder();
        addMenuNodes(menuLoader.firstChild, buildMenuGroup, settings, locId);
        return buildMenuGroup;
    }

    private static void addMenuNodes(XmlNode firstNode, MenuGroupNode.GroupBuilder groupBuilder, Settings2 settings, String locId) {
        for (XmlNode node = firstNode; node != null; node = node.nextSibling) {
            String tagName = node.tagName;

            String menuText = IwsTagReader.getString(node, "MENUTEXT", "");
            String screenTitle = IwsTagReader.getString(node, "SCREENTITLE", "");
            String subLabel = IwsTagReader.getString(node, "SUBLABEL", "");
            // The menu id comes from the ICON tag: it is stripped, hyphens become underscores, and
            // it is cut at the first dot, so " home-loan.png " gives "home_loan". With no ICON
            // tag, the null-safe StringUtils calls leave the id null.
            String menuId = StringUtils.substringBefore(StringUtils.replace(StringUtils.strip(IwsTagReader.getString(node, "ICON", (String) null)), "-", "_"), ".");
            String popupTitle = IwsTagReader.getString(node, "CONFIRMATION_TITLE", (String) null);
            String popupMsg = IwsTagReader.getString(node, "CONFIRMATION_MESSAGE", (String) null);
            String settingsId = IwsTagReader.getString(node, "ELIGIBILITY_URL", (String) null);
            String watermark = IwsTagReader.getString(node, "AUTH_URL", (String) null);
            MenuNodeType type = LangUtils.parseEnum(MenuNodeType.class, tagName);

            // ELIGIBILITY_CHECK feeds setHidden. When the tag is absent, it defaults to true for
            // CREDIT_SCORE nodes and false for every other type.
            Boolean pinLogin = IwsTagReader.getBoolean(node, "ELIGIBILITY_CHECK", MenuNodeType.CREDIT_SCORE == type);

            // GROUP and WEB are matched on the raw tag name ignoring case, ahead of the generic
            // type branch, so they get their own builders.
            if (MenuNodeType.GROUP.name().equalsIgnoreCase(tagName)) {
                // EXPAND_TYPE is matched case-insensitively. Any other value is logged and falls
                // back to NONE.
                String inProgressText = IwsTagReader.getString(node, "EXPAND_TYPE", MenuGroupNode.ExpandType.NONE.name());
                MenuGroupNode.ExpandType expandType = LangUtils.parseEnum(MenuGroupNode.ExpandType.class, StringUtils.upperCase(inProgressText, Locale.ROOT));
                if (expandType == null) {
                    LOGGER.error("Unknown expand type " + inProgressText + " - using NONE");
                    expandType = MenuGroupNode.ExpandType.NONE;
                }
                MenuGroupNode.GroupBuilder child = new MenuGroupNode.GroupBuilder()
                        .setId(menuId)
                        .setTitle(menuText)
                        .setShortTitle(screenTitle)
                        .setDescription(subLabel)
                        .setPopupTitle(popupTitle)
                        .setPopupMessage(popupMsg)
                        .setHelpText(settingsId)
                        .setSubtitle(watermark)
                        .setHidden(pinLogin)
                        .setExpandType(expandType);
                // The child builder is filled recursively before buildGroup is called, so nested
                // groups are complete when added to the parent.
                addMenuNodes(node.firstChild, child, settings, locId);
                groupBuilder.addChild(child.buildGroup());
            } else if (MenuNodeType.WEB.name().equalsIgnoreCase(tagName)) {
                String menuUrl = resolveUrl(node, "URL", settings, locId);
                String mobileUrl = resolveUrl(node, "ALTURL", settings, locId);
                // A web entry needs at least one of URL or ALTURL after trimming. With neither, it
                // is logged and left out of the menu.
                if (menuUrl == null && mobileUrl == null) {
                    LOGGER.error("URLs are empty");
                } else {
                    String langCode = IwsTagReader.getString(node, "OPENIN", (String) null);
                    // OPENIN maps to three states: "browser" in any case gives true, any other
                    // value gives false, and a missing tag gives null.
                    Boolean forceExternal = langCode != null ? "browser".equalsIgnoreCase(langCode) : null;
                    Boolean hideLogin = IwsTagReader.getBoolean(node, "INHERIT_PAGE_TITLE", (Boolean) null);
                    WebMenuNode build2 = new WebMenuNode.Builder()
                            .setId(menuId)
                            .setTitle(menuText)
                            .setShortTitle(screenTitle)
                            .setDescription(subLabel)
                            .setPopupTitle(popupTitle)
                            .setPopupMessage(popupMsg)
                            .setHelpText(settingsId)
                            .setSubtitle(watermark)
                            .setUrl(menuUrl)
                            .setAltUrl(mobileUrl)
                            .setOpenInBrowser(forceExternal)
                            .setInheritPageTitle(hideLogin)
                            .setHidden(pinLogin)
                            .build2();
                    groupBuilder.addChild(build2);
                }
            } else if (type != null) {
                groupBuilder.addChild(new MenuNode(type, menuId, menuText, screenTitle, subLabel, popupTitle, popupMsg, settingsId, watermark, pinLogin));
            } else {
                LOGGER.error("Unknown menu item " + tagName + " - skipped");
            }
        }
    }

    // Reads a URL tag and substitutes the SMS enrollment URL and locations placeholders.
    private static String resolveUrl(XmlNode node, CharSequence reminderUrlTag, Settings2 settings, CharSequence locId) {
        // Blank or missing tags become null and skip substitution. Otherwise every occurrence of
        // each placeholder is replaced, e.g. a URL ending "?loc={LOCATIONS}" with locId "42" ends
        // "?loc=42".
        String result = StringUtils.trimToNull(IwsTagReader.getString(node, reminderUrlTag, (String) null));
        return result == null ? result : result.replace("{SMSENROLLURL}", settings.smsEnrollUrl).replace("{LOCATIONS}", locId);
    }
}
