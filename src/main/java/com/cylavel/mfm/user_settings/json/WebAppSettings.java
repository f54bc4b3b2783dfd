/*
 * Describes how a feature's web page opens: its URL and alternate URL, whether to use an external
 * browser, and how its title is set; Jackson skips unknown JSON properties instead of failing.
 */
package com.cylavel.mfm.user_settings.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
public class WebAppSettings {
    public String url;
    public String altUrl;
    public boolean openInBrowser;
    public String screenTitle;
    public boolean inheritPageTitle;

    public WebAppSettings() {
    }

    /**
     * openInBrowser must not be null, as it is unboxed into the primitive field and null would
     * throw NullPointerException.
     */
    public WebAppSettings(String url, String altUrl, Boolean openInBrowser, String screenTitle, boolean inheritPageTitle) {
        this.url = url;
        this.altUrl = altUrl;
        this.openInBrowser = openInBrowser;
        this.screenTitle = screenTitle;
        this.inheritPageTitle = inheritPageTitle;
    }
}
