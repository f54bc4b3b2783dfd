/*
 * Static helpers for link parsing: one trims query parameters down to those an internal region
 * declares, the other recognizes the go action.
 */
package com.cylavel.mfm.deep_linking;

import com.cylavel.common.lang.ParsedUrl;
import com.cylavel.mfm.UiRegion;
import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;

class DeepLinkHelper {
    private DeepLinkHelper() {}

    static Map<String, String> filterParams( Map<String, String> queryParams, String screenName ) {
        Map<String, String> filteredParams = new HashMap<>();
        UiRegion region = UiRegion.getInternal( screenName );
        for( Map.Entry<String, String> param : queryParams.entrySet() ) {
            String name = StringUtils.lowerCase( param.getKey() );
            // Unknown screens keep every parameter; known regions keep only names in their tag
            // set, matched after lowercasing, so a key Account is stored and checked as account.
            if( region == null || region.getTags().contains( name ) ) {
                filteredParams.put( name, param.getValue() );
            }
        }
        return filteredParams;
    }

    static boolean isGoAction( ParsedUrl parsedLink ) {
        String host = parsedLink.isAbsolute() ? parsedLink.getHost() : parsedLink.getPath();
        return "go".equalsIgnoreCase( host );
    }
}
