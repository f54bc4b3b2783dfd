/*
 * Names the two link actions, go and open, read case-insensitively from a link's host or relative
 * path.
 */
package com.cylavel.mfm.deep_linking;

public enum DeepLinkAction {
    ACTION_GO,
    ACTION_OPEN;

    public static DeepLinkAction valueOfIgnoreCase( String name ) {
        switch( name.toLowerCase() ) {
            case "go": return ACTION_GO;
            case "open": return ACTION_OPEN;
            default: throw new IllegalArgumentException();
        }
    }
}
