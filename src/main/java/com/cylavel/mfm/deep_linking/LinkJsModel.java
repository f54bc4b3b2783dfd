/*
 * Exposes a parsed link to the deep-link script: the lowercased action host, all query parameters
 * under lowercase names, and the encoded query without the screen parameter, so a script can
 * rebuild the link for another screen.
 */
package com.cylavel.mfm.deep_linking;

import androidx.annotation.Keep;

import com.cylavel.common.lang.ParsedUrl;

import java.util.HashMap;
import java.util.Map;

@Keep
@SuppressWarnings( "unused" )
class LinkJsModel {
    final String queryWithoutScreen;
    final String host;
    final Map<String,String> params ;
    LinkJsModel( ParsedUrl parsedLink ) {
        // A link without a scheme takes its action from the path, as for relative links like
        // go?screen=X.
        host = ( parsedLink.getScheme() == null ? parsedLink.getPath() : parsedLink.getHost() ).toLowerCase();
        params = new HashMap<String, String>( parsedLink.queryParams.size() );
        org.springframework.web.util.UriComponentsBuilder builder = org.springframework.web.util.UriComponentsBuilder.newInstance();
        for( Map.Entry<String, String> entry : parsedLink.queryParams.entrySet() ) {
            params.put( entry.getKey().toLowerCase(), entry.getValue() );
            if( !entry.getKey().equalsIgnoreCase( "screen" ) ) {
                builder.queryParam( entry.getKey(), entry.getValue() );
            }
        }

        queryWithoutScreen = builder.build().encode().getQuery();
    }
}
