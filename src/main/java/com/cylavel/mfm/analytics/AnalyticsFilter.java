/*
 * Decides whether an Adobe state or action name may be sent, using ordered regex rules loaded
 * first from the institution's analytics configuration and then from the
 * adobe_analytics_filter.xml property. Each name is tested against the rules in load order, and
 * the first full match decides. With no match, states are allowed and actions are rejected.
 */
package com.cylavel.mfm.analytics;

import com.google.common.collect.ImmutableMap;
import com.cylavel.common.android.Android;
import com.cylavel.common.system.Environment2;
import com.cylavel.mfm.FinancialInstitution;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.XmlNode;
import com.cylavel.mfm.iws.IwsScoped;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.text.StrSubstitutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.inject.Inject;

import org.springframework.util.ObjectUtils;

@IwsScoped
class AnalyticsFilter {

    private static class FilterRule {
        final Pattern pattern;
        final boolean allow;

        FilterRule(String value, boolean isAllowed) {
            this.pattern = Pattern.compile(value);
            this.allow = isAllowed;
        }
    }

    private final List<FilterRule> actionRules = new ArrayList<>();
    private final List<FilterRule> stateRules = new ArrayList<>();

    @Inject
    private AnalyticsFilter(FinancialInstitution fi, Environment2 env) {
        loadFilters(fi.analyticsConfig);
        // Loaded second, so these rules are consulted only when no institution rule matches.
        loadFilters(XmlNode.parse3(env.getProperty("adobe_analytics_filter.xml", null)));
    }

    boolean isStateAllowed(String stateName) {
        return matchesRules(stateName, stateRules, true);
    }

    boolean isActionAllowed(String actionName) {
        return matchesRules(actionName, actionRules, false);
    }

    private static boolean matchesRules(String name, List<FilterRule> filters, boolean defaultAction) {
        // A null or empty name is rejected whatever the rules say.
        if (ObjectUtils.isEmpty((Object) name)) {
            return false;
        }
        for (FilterRule rule : filters) {
            // matches() requires the pattern to cover the whole name, not just part of it.
            if (rule.pattern.matcher(name).matches()) {
                return rule.allow;
            }
        }
        return defaultAction;
    }

    private void loadFilters(XmlNode root) {
        if (root != null) {
            loadRules(root, "STATE_FILTER", stateRules);
            loadRules(root, "ACTION_FILTER", actionRules);
        }
    }

    private static void loadRules(XmlNode config, String filterName, List<FilterRule> list) {
        try {
            XmlNode filter = config.findChild(filterName, false);
            if (filter != null) {
                XmlNode n = filter.firstChild;
                boolean allow;
                while (n != null) {
                    // Each child of the filter element is one rule: its text is the pattern and
                    // its tag, ALLOW or REJECT in any case, is the verdict. Any other tag stops
                    // loading with a ServiceException.
                    if (n.tagName.equalsIgnoreCase("ALLOW")) {
                        allow = true;
                    } else if (n.tagName.equalsIgnoreCase("REJECT")) {
                        allow = false;
                    } else {
                        throw new ServiceException(
                                Android.getString(R.string.msgErrorAnalyticsFilter));
                    }
                    list.add(new FilterRule(n.text, allow));
                    n = n.nextSibling;
                }
            }
        }
        catch (PatternSyntaxException e) {
            // A bad pattern is reported as a ServiceException whose cause carries the filter name,
            // the pattern and the regex error, filled into the description template.
            Map<String, String> map = ImmutableMap.of("filterName", filterName, "pattern", e.getPattern(),
                    "description", e.getDescription());
            throw new ServiceException(Android.getString(R.string.msgErrorAnalyticsFilter),
                    new Throwable(new StrSubstitutor(map).replace(
                            Android.getString(R.string.msgDescriptionAnalyticsFilter)), e));
        }
    }
}
