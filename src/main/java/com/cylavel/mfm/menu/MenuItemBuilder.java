/*
 * Flattens a tree of menu nodes into a list of MenuItems and fills a map of feature settings keyed
 * by normalized screen id. Groups add a header item with their title, then recurse. Each leaf's
 * screen id comes from a matching account entry's name, its sanitized URL, or a fixed title per
 * node type. Web leaves get WebAppSettings, and other leaves get settings carrying an optional
 * popup. Icons are translated through ICON_MASKS, then filled from the node type.
 */
package com.cylavel.mfm.menu;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.TextUtils2;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.user_settings.json.FeatureSettings;
import com.cylavel.mfm.user_settings.json.MenuItem;
import com.cylavel.mfm.user_settings.json.PopupSettings;
import com.cylavel.mfm.user_settings.json.WebAppSettings;
import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Holds only static methods, so it is never instantiated.
 */
public class MenuItemBuilder {
    private MenuItemBuilder() {
    }

    /**
     * Walks depth first and appends to items and featureSettingsMap in place. A repeated screen id
     * replaces the earlier map entry but still adds another item.
     */
    public static void addItems(MenuGroupNode rootGroup, List<MenuItem> items, Map<String, FeatureSettings> featureSettingsMap, Settings2 userSettings) {
        for (MenuNode child : rootGroup.children) {
            // The header comes before the group's children, and each nested group adds its own
            // header.
            if (child instanceof MenuGroupNode)
                items.add(new MenuItem(child.title));
            if (child instanceof MenuGroupNode) {
                MenuGroupNode childAsGroup = (MenuGroupNode) child;
                addItems(childAsGroup, items, featureSettingsMap, userSettings);
            } else {
                items.add(toMenuItem(child, featureSettingsMap, userSettings));
            }
        }
    }

    /**
     * Translates known icon names to mask names in applyIcon. Names not listed here are left
     * unchanged.
     */
    private static final Map<String, String> ICON_MASKS = new ImmutableMap.Builder<String, String>()
            .put("about", "mask_about")
            .put("main_about", "mask_about")
            .put("and_main_about", "mask_about")

            .put("main_bnk", "mask_accounts")
            .put("and_main_bnk", "mask_accounts")
            .put("main_accounts", "mask_accounts")
            .put("and_main_accounts", "mask_accounts")
            .put("main_switch_member_account", "mask_switch_member_account")

            .put("main_billpay", "mask_billpay")
            .put("main_bp", "mask_billpay")
            .put("and_main_bp", "mask_billpay")
            .put("main_bill_pay", "mask_billpay")

            .put("main_card_controls", "mask_card_controls")
            .put("main_check_stop_payment", "mask_check_stop_payment")
            .put("main_eft", "mask_eft")
            .put("main_enrollment", "mask_enrollment")
            .put("main_estatements", "mask_estatements")
            .put("exit", "mask_exit")
            .put("main_exit", "mask_exit")
            .put("and_main_exit", "mask_exit")
            .put("main_fico_credit_score", "mask_fico_credit_score")

            .put("main_graph", "mask_graphs")
            .put("main_graphs", "mask_graphs")
            .put("and_main_graphs", "mask_graphs")

            .put("locations", "mask_locations")
            .put("main_location", "mask_locations")
            .put("and_main_location", "mask_locations")
            .put("main_locations", "mask_locations")

            .put("main_messages", "mask_messages")
            .put("main_msg", "mask_messages")
            .put("and_main_msg", "mask_messages")

            .put("main_paypal", "mask_paypal")
            .put("main_pfm", "mask_pfm")
            .put("main_picturepay", "mask_picturepay")

            .put("help", "mask_question")
            .put("main_help", "mask_question")
            .put("and_main_help", "mask_question")

            .put("main_remote_deposit", "mask_remote_deposit")
            .put("main_rdc", "mask_remote_deposit")
            .put("and_main_rdc", "mask_remote_deposit")

            .put("main_settings", "mask_settings")
            .put("main_alerts_enroll", "mask_sms_alerts")
            .put("sms_main", "mask_sms_banking")
            .put("main_sms_enroll", "mask_sms_banking")
            .put("main_sms", "mask_sms_banking")

            .put("main_transfer", "mask_transfers")
            .put("and_main_transfer", "mask_transfers")
            .put("main_transfers", "mask_transfers")

            .put("main_personal_info", "mask_personal_info")
            .build();

    /**
     * Returns a popup when either the title or the message is non-empty, otherwise null.
     */
    private static PopupSettings buildPopup(MenuNode menu) {
        if (StringUtils.isEmpty(menu.popupTitle) && StringUtils.isEmpty(menu.popupMessage)) {
            return null;
        }
        return new PopupSettings(menu.popupTitle, menu.popupMessage);
    }

    private static MenuItem toMenuItem(MenuNode child, Map<String, FeatureSettings> featureSettingsMap, Settings2 userSettings){
        final String title;
        if (child instanceof WebMenuNode) {
            WebMenuNode subItem = (WebMenuNode) child;
            title = StringUtils.defaultIfBlank(findScreenId(userSettings, subItem.url), sanitizeId(subItem.url));
        } else {
            // Types without a case in titleFor, such as EXIT, WEB and GROUP, get an empty title.
            title = titleFor(child.type);
        }
        // The same normalized value serves as the item's screen id, its "go?screen=" target and
        // the map key, so the three always agree.
        final String normalizedScreenId = TextUtils2.normalize(title);
        final MenuItem item = new MenuItem(normalizedScreenId, "go?screen=" + normalizedScreenId, child.id, child.title);
        if (child.type == MenuNodeType.EXIT) {
            item.itemType = MenuItem.ItemType.Exit;
        }
        if (child instanceof WebMenuNode) {
            WebMenuNode subItem = (WebMenuNode) child;

            // Null openInBrowser and inheritPageTitle flags are passed as false.
            FeatureSettings featureSettings = new FeatureSettings(normalizedScreenId, new WebAppSettings(subItem.url, subItem.altUrl, subItem.openInBrowser != null && subItem.openInBrowser, subItem.shortTitle, subItem.inheritPageTitle != null && subItem.inheritPageTitle));
            featureSettingsMap.put(normalizedScreenId, featureSettings);
        } else {
            FeatureSettings featureSettings = new FeatureSettings(normalizedScreenId, true);
            // Non-web items carry the node's popup, or null when it has neither title nor message.
            featureSettings.beforeEnterPopup = buildPopup(child);
            featureSettingsMap.put(normalizedScreenId, featureSettings);
        }
        applyIcon(item, child.type);
        return item;
    }

    /**
     * These titles become screen ids once normalized.
     */
    private static String titleFor(MenuNodeType type) {
        switch (type) {
            case LOGIN:
                return "Login";
            case QUICK_BALANCE:
                return "Quick Balance";
            case ABOUT:
                return "About";
            case SETTINGS:
                return "Settings";
            case ACCOUNTS:
                return "Accounts";
            case TRANSFER:
                return "Transfer";
            case GRAPHS:
                return "Graph";
            case MESSAGES:
                return "Messages";
            case BILLPAY:
                return "BP root";
            case RDC:
                return "RDC root";
            case PAYPAL:
                return "PayPal root";
            case P2P_SEND_MONEY:
                return "P2P Root";
            case EFT:
                return "EFT Landing";
            case CARD_CONTROLS:
                return "Card Controls root";
            case WALLET:
                return "Wallet Navigation";
            case TRANSFER_BALANCE:
                return "Loan Transfer Root";
            case CREDIT_SCORE:
                return "Credit score";
            case CHECK_STOP_PAYMENT:
                return "Check Stop Payment";
            case GLASS:
                return "Glass";
            case WEARABLE_DEMO:
                return "Wearable Demo";
            case SWITCH_MEMBER_ACCOUNT:
                return "Account Selector";
            case LAYEREDSECURITY_LOCKOUT:
                return "LayeredSecurity Lockout";
            case CLAIMS_CENTER:
                return "Claims Center";
            case PERSONAL_CONTACT_INFO:
                return "Personal Contact Info";
        }
        return StringUtils.EMPTY;
    }

    private static void applyIcon(MenuItem item, MenuNodeType nodeType) {
        // Translation runs first, and the type fallback applies only if the icon is still empty.
        // Example: icon "main_bp" becomes "mask_billpay"; an empty icon on a TRANSFER node becomes
        // "mask_transfers".
        if (ICON_MASKS.containsKey(item.icon))
            item.icon = ICON_MASKS.get(item.icon);

        // The null check comes before the switch because switching on a null enum throws. Types
        // without a case leave the icon as it is.
        if (!StringUtils.isNotEmpty(item.icon) && nodeType != null) {
            switch (nodeType) {
                case LOGIN:
                    item.icon = "mask_login_username";
                    break;
                case ABOUT:
                    item.icon = "mask_about";
                    break;
                case SETTINGS:
                    item.icon = "mask_settings";
                    break;
                case ACCOUNTS:
                    item.icon = "mask_accounts";
                    break;
                case TRANSFER:
                    item.icon = "mask_transfers";
                    break;
                case GRAPHS:
                    item.icon = "mask_graphs";
                    break;
                case MESSAGES:
                    item.icon = "mask_messages";
                    break;
                case BILLPAY:
                    item.icon = "mask_billpay";
                    break;
                case RDC:
                    item.icon = "mask_remote_deposit";
                    break;
                case PAYPAL:
                    item.icon = "mask_paypal";
                    break;
                case P2P_SEND_MONEY:
                    item.icon = "mask_peoplepay";
                    break;
                case EFT:
                    item.icon = "mask_eft";
                    break;
                case CARD_CONTROLS:
                case WALLET:
                case CLAIMS_CENTER:
                    item.icon = "mask_card_controls";
                    break;
                case TRANSFER_BALANCE:
                    item.icon = "mask_loan";
                    break;
                case CREDIT_SCORE:
                    item.icon = "mask_fico_credit_score";
                    break;
                case CHECK_STOP_PAYMENT:
                    item.icon = "mask_check_stop_payment";
                    break;
                case SWITCH_MEMBER_ACCOUNT:
                    item.icon = "mask_switch_member_account";
                    break;
                case WEB:
                    item.icon = "mask_locations";
                    break;
                case EXIT:
                    item.icon = "mask_exit";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The first entry whose non-null url matches ignoring case wins; null means no match.
     */
    private static String findScreenId(Settings2 userSettings, String url) {
        for (Settings2.AccountSettings.Entry account : userSettings.accountSettings.entries)
            if (account.url != null && account.url.equalsIgnoreCase(url))
                return account.name;
        return null;
    }

    /**
     * Each run of non-alphanumeric characters becomes one underscore, and null passes through as
     * null.
     */
    private static String sanitizeId(String s) {
        if (s == null)
            return null;
        Pattern p = LangUtils.compilePattern("[^a-zA-Z0-9]+");
        return p.matcher(s).replaceAll("_");
    }
}
