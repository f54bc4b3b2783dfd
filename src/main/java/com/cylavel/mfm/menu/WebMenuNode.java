/*
 * Menu node for web entries: it adds two URLs and two optional display flags to the common menu
 * fields and always carries the WEB type. Instances are made through its Builder, which collects
 * values through chained setters and passes them by position to the private constructor.
 */
package com.cylavel.mfm.menu;

public class WebMenuNode extends MenuNode {
    public final String url;

    public final String altUrl;

    /**
     * Boxed flags: null means the menu source left the option unset.
     */
    public final Boolean openInBrowser;

    public final Boolean inheritPageTitle;

    /**
     * The values from menuText to captchaId go, with type WEB, to the MenuNode constructor.
     * lockoutError, attemptsRemaining, rememberId and hideThemes land in url, altUrl,
     * openInBrowser and inheritPageTitle, in that order.
     */
    private WebMenuNode(String menuId,
                        String menuText,
                        String screenTitle,
                        String subLabel,
                        String cannedPhrases,
                        String reminderName,
                        String index,
                        String captchaId,
                        String lockoutError,
                        String attemptsRemaining,
                        Boolean rememberId,
                        Boolean hideThemes,
                        boolean hidden) {
        super(MenuNodeType.WEB, menuId, menuText, screenTitle, subLabel, cannedPhrases, reminderName, index, captchaId, hidden);
        this.url = lockoutError;
        this.altUrl = attemptsRemaining;
        this.openInBrowser = rememberId;
        this.inheritPageTitle = hideThemes;
    }

    public static class Builder extends MenuNode.Builder<WebMenuNode.Builder> {
        String url;
        String altUrl;
        Boolean openInBrowser;
        Boolean inheritPageTitle;

        /**
         * build delegates to build2, so code holding only a MenuNode.Builder still gets a
         * WebMenuNode.
         */
        @Override
        public MenuNode build() {
            return build2();
        }

        public WebMenuNode build2() {
            return new WebMenuNode(id, title, shortTitle, description, popupTitle, popupMessage, helpText, subtitle, url, altUrl, openInBrowser, inheritPageTitle, hidden);
        }

        public WebMenuNode.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebMenuNode.Builder setAltUrl(String altUrl) {
            this.altUrl = altUrl;
            return this;
        }

        public WebMenuNode.Builder setOpenInBrowser(Boolean openInBrowser) {
            this.openInBrowser = openInBrowser;
            return this;
        }

        public WebMenuNode.Builder setInheritPageTitle(Boolean inheritPageTitle) {
            this.inheritPageTitle = inheritPageTitle;
            return this;
        }
    }
}
