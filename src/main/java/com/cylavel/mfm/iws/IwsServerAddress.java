/*
 * Holds the user-entered server address in a volatile static field and turns it into a URL. An
 * all-digit value is decoded into a numeric id that picks one of two fallback entries; any other
 * value is treated as a host or URL. buildUrl returns null when decoding, parsing or the index
 * lookup fails.
 */
package com.cylavel.mfm.iws;

import android.webkit.URLUtil;

import com.cylavel.mfm.MfmViews;
import org.apache.commons.lang3.StringUtils;

import java.net.URI;
import java.net.URISyntaxException;

public final class IwsServerAddress {
    private static volatile String address;

    private IwsServerAddress() {
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        IwsServerAddress.address = StringUtils.strip(address);
    }

    public static final String EMPTY = "";

    private static final String[] fallbackUrls = new String[]{
            "",
            "",
    };

    static String buildUrl() {
        final String address = IwsServerAddress.address;
        if (StringUtils.isNumeric(address)) {
            final String iwsAddress = MfmViews.decodeId(address);
            if (iwsAddress.isEmpty()) {
                return null;
            } else {
                final long iwsId;
                try {
                    iwsId = Long.parseLong(iwsAddress);
                } catch (Exception ex) {
                    return null;
                }
                // the high bits of the id select the server; values up to 10 map to the first one
                final long shifted = iwsId >> 22;
                // For example, an id of 46137344 shifts to 11 and picks index 1, while shifts of
                // 12 or more fall past the two entries and return null. Negative ids shift to
                // negative values and pick index 0.
                final long index = shifted <= 10L ? 0L : shifted - 10L;
                if (index < fallbackUrls.length) {
                    return fallbackUrls[(int) index];
                } else {
                    return null;
                }
            }
        } else {
            // A bare host gets the http scheme and, having no port, is rebuilt with port 8338; an
            // explicit port is kept.
            final String iwsAddressEx = URLUtil.isNetworkUrl(address) ? address : "http://" + address;
            try {
                URI uri = new URI(iwsAddressEx);
                if (uri.getPort() == -1) {
                    uri = new URI(uri.getScheme(), uri.getUserInfo(), uri.getHost(), 8338, uri.getPath(), uri.getQuery(), uri.getFragment());
                }
                return uri.toString();
            } catch (URISyntaxException e) {
                return null;
            }
        }
    }
}
