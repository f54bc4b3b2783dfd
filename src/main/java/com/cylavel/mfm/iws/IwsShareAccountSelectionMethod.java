/*
 * Three ways of selecting a share account; name lookup ignores case and returns ID for null or
 * unknown names.
 */
package com.cylavel.mfm.iws;

public enum IwsShareAccountSelectionMethod {
    ID,
    TYPE,
    OPTIONAL_ID;

    public static IwsShareAccountSelectionMethod getByCaseInsensitiveName(String name) {
        for (IwsShareAccountSelectionMethod method : values()) {
            if (method.name().equalsIgnoreCase(name)) {
                return method;
            }
        }
        return ID;
    }
}
