/*
 * Parses one URL string three ways: java.net.URI for the accessor methods, android.net.Uri for
 * building a view Intent, and Spring's UriComponentsBuilder for the query parameters. Query
 * parameters are decoded once in the constructor into an unmodifiable map, so later reads do no
 * parsing.
 */
package com.cylavel.common.lang;

import android.content.Intent;
import android.net.Uri;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.map.HashedMap;

import com.cylavel.common.android.ViewUtils;

public class ParsedUrl {
    @Nonnull
    private final URI javaUri;

    @Nonnull
    private final Uri androidUri;

    @Nonnull
    public final Map<String, String> queryParams;

    public ParsedUrl(String url) {
        // URI.create throws IllegalArgumentException on malformed input, so the constructor fails
        // fast.
        this.javaUri = URI.create(url);
        this.androidUri = Uri.parse(url);
        final org.springframework.util.MultiValueMap<String, String> multimap =
                org.springframework.web.util.UriComponentsBuilder.fromUriString(url).build(true).getQueryParams();
        final Map<String, String> queryParams = new HashedMap<>(multimap.size());
        for (Map.Entry<String, List<String>> e : multimap.entrySet()) {
            // A repeated key fails the constructor: "?a=1&a=2" throws IllegalArgumentException.
            com.google.common.base.Preconditions.checkArgument(e.getValue().size() == 1);
            queryParams.put(LangUtils.urlDecode(e.getKey()), LangUtils.urlDecode(e.getValue().get(0)));
        }
        this.queryParams = Collections.unmodifiableMap(queryParams);
    }

    public Intent toIntent() {
        return ViewUtils.createViewIntent(androidUri);
    }

    @Nullable
    public String getQueryParam(String key) {
        // A linear, case-insensitive scan; when keys differ only in case, which one wins depends
        // on map iteration order.
        for (Map.Entry<String, String> e : queryParams.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) {
                return e.getValue();
            }
        }
        return null;
    }

    public String getScheme() {
        return javaUri.getScheme();
    }

    public String getSchemeSpecificPart() {
        // Raw form: percent-escapes are kept, unlike getPath and getQuery, which URI decodes.
        return javaUri.getRawSchemeSpecificPart();
    }

    public boolean isAbsolute() {
        return javaUri.isAbsolute();
    }

    public String getHost() {
        return javaUri.getHost();
    }

    public String getPath() {
        return javaUri.getPath();
    }

    public String getQuery() {
        return javaUri.getQuery();
    }

    @Override
    public String toString() {
        return javaUri.toString();
    }
}
