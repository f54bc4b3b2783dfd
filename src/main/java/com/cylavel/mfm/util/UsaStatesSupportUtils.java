/*
 * Maps US state codes to names and back, using two parallel string-array resources loaded once in
 * the static initializer, which also builds "code - name" labels for display.
 */
package com.cylavel.mfm.util;

import com.cylavel.common.android.Android;
import com.cylavel.ofxclmobile.R;
import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsaStatesSupportUtils {

    /**
     * Filled in resource order; STATE_LABELS is a read-only view of this list, so callers see the
     * same entries.
     */
    private static final List<String> STATE_DISPLAY_LIST;
    public static final List<String> STATE_LABELS;

    /**
     * LinkedHashMap keeps resource order, which decides which entry convertState matches first.
     */
    private static final Map<String, String> stateNamesByCode;

    static {
        STATE_DISPLAY_LIST = new ArrayList<String>();
        STATE_LABELS = Collections.unmodifiableList(STATE_DISPLAY_LIST);

        stateNamesByCode = new LinkedHashMap<String, String>();
        String[] codes = Android.resources.getStringArray(R.array.usa_state_codes);
        String[] names = Android.resources.getStringArray(R.array.usa_state_names);
        // Codes and names pair by index, so the names array must be at least as long as the codes
        // array.
        for (int i = 0; i < codes.length; i++) {
            STATE_DISPLAY_LIST.add(codes[i] + " - " + names[i]);
            stateNamesByCode.put(codes[i], names[i]);
        }
    }

    private UsaStatesSupportUtils() {
    }

    public static String toStateName(String stateCode) {
        return convertState(stateCode, StateFormat.STATE_NAME);
    }

    public static String toStateCode(String stateName) {
        return convertState(stateName, StateFormat.STATE_CODE);
    }

    /**
     * Accepts either a code or a name, whatever the parameter says. A code matches
     * case-sensitively; a name matches case-insensitively, or after " - " as in STATE_LABELS. The
     * first match in resource order wins. Blank or unmatched input gives null.
     */
    public static String convertState(String stateName, StateFormat format) {
        if (StringUtils.isBlank(stateName)) {
            return null;
        }

        for (Map.Entry<String, String> e : stateNamesByCode.entrySet()) {
            // For code XX with name Name, the inputs "XX", "name" and "xx - Name" all match, the
            // last through the suffix test.
            if (e.getKey().equals(stateName) || e.getValue().equalsIgnoreCase(stateName) || StringUtils.endsWithIgnoreCase(stateName, " - " + e.getValue())) {
                if (format == StateFormat.STATE_CODE) {
                    return e.getKey();
                }

                return e.getValue();
            }
        }

        return null;
    }

    /**
     * Expands a known code to "XX - Name", matching the labels; blank input, null included, and
     * unknown codes come back unchanged.
     */
    public static String withStateName(String stateCode) {
        if (StringUtils.isBlank(stateCode)) {
            return stateCode;
        }

        return stateNamesByCode.containsKey(stateCode) ? stateCode + " - " + stateNamesByCode.get(stateCode) : stateCode;
    }

    enum StateFormat {
        STATE_CODE,
        STATE_NAME
    }
}
