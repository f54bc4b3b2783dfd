// Stand-in for the EyeVerify eye-scan SDK (not served on Maven Central), for local runs.
package com.eyeverify.evserviceinterface.constants;

import java.util.Map;

/**
 * Reads typed parameters out of an SDK event.
 */
public final class EVEvents {
    private EVEvents() {
    }

    /**
     * Null when the event lacks the parameter; Integer and Boolean values are parsed from text.
     */
    public static Object getParameter(String name, Map<String, String> data, Class<?> type) {
        String value = data == null ? null : data.get(name);
        if (value == null) {
            return null;
        }
        if (type == Integer.class) {
            return Integer.valueOf(value.trim());
        }
        if (type == Boolean.class) {
            return Boolean.valueOf(value.trim());
        }
        return value;
    }
}
