/*
 * Rewrites a string into space-separated tokens for text-to-speech, using one instance per call
 * with a cursor that moves forward through the trimmed text. renderTokens keeps calling nextToken
 * until it returns null. nextToken skips parentheses and dashes, then returns one digit or letter,
 * or a whole run of them when grouping is on. Any other character is passed to nextRun, which
 * counts repeats of that same character and names them through symbolName or symbolPluralName.
 */
package com.cylavel.mfm.accessibility;

/**
 * Converts some text to a phrase that TalkBack can read out loud.
 * Parentheses and dashes are skipped, characters are spelled one by one unless letters or digits
 * are grouped, and runs of the same symbol are spoken as a count and a name.
 */
public class SpokenTextConverter {
    private static final char dashChar = 0x2D;
    private static final char dotChar = '.';
    private static final char sharpChar = '#';
    private static final char percentChar = '%';
    private static final char plusChar = '+';
    private static final char ampersandChar = '&';
    private static final char asteriskChar = '*';
    private static final char exclamationChar = '!';
    private static final char questionChar = '?';
    private static final char atChar = '@';
    private static final char underscoreChar = '_';
    private final String text;
    private final boolean groupLetters;
    private final boolean groupDigits;
    /**
     * These characters are skipped before every token, so they are never spoken.
     */
    private static final String ignoredPunctuation = "()" + dashChar + '\u2011';
    /**
     * The shared read cursor advanced by nextToken and nextRun; it starts at 0 and only moves
     * forward, so each instance renders once.
     */
    private int position;


    private SpokenTextConverter(String text, boolean groupLetters, boolean groupDigits) {
        this.text = text.trim();
        this.groupLetters = groupLetters;
        this.groupDigits = groupDigits;
    }

    /**
     * Every letter and digit is spoken alone, and single zeros become "zero": "A1-0" gives " A 1
     * zero ".
     */
    public static String spellEach(String text) {
        return new SpokenTextConverter(text, false, false).renderTokens();
    }


    /**
     * Runs of letters stay together while digits stay separate: "ab12" gives " ab 1 2 ".
     */
    public static String spellWords(String text) {
        return new SpokenTextConverter(text, true, false).renderTokens();
    }

    /**
     * Both letters and digits are grouped: "ab12" gives " ab 12 ". Grouped digits keep their zeros
     * as digits, so "10" stays "10".
     */
    public static String spellGroups(String text) {
        return new SpokenTextConverter(text, true, true).renderTokens();
    }

    private String renderTokens() {
        // Each token is followed by a space and the result starts with one, so empty or all-space
        // input gives " ".
        String result = " ";
        while (true) {
            String token = nextToken();
            if (token == null) {
                break;
            }

            result += token;
            result += " ";
        }
        return result;
    }

    private String nextToken() {
        //skip punctuation that can be ignored for TTS
        while (position < text.length() && ignoredPunctuation.indexOf(text.charAt(position)) > -1) {
            this.position++;
        }
        if (atEnd()) {
            return null;
        }

        if (Character.isDigit(text.charAt(position))) {
            if (groupDigits) {
                //process the whole group
                int start = position;
                // The empty loop body is intentional; the pre-increment stops the cursor on the
                // first non-digit, which is where the next call starts.
                while (++position < text.length() && Character.isDigit(text.charAt(position))) {
                }
                return text.substring(start, position);
            } else {
                //process one digit
                return text.substring(position, ++position)
                           .replace("0", "zero");
            }
        } else if (Character.isLetter(text.charAt(position))) {
            if (groupLetters) {
                //process the whole group
                int start = position;
                while (++position < text.length() && Character.isLetter(text.charAt(position))) {
                }
                return text.substring(start, position);
            } else {
                return text.substring(position, ++position);
            }
        } else {
            //process runs
            return nextRun();
        }
    }

    private String nextRun() {
        if (atEnd()) {
            return null;
        }
        int start = position;
        char c = text.charAt(start);
        // Counts how many times the same character repeats, so "***" spans three characters.
        while (++position < text.length() && c == text.charAt(position)) {
        }
        int end = position;

        // A run longer than one is spoken as a count and a plural name: "***" gives "3 asterisks",
        // while a single "*" falls to symbolName's default and stays "*".
        return end - start > 1 ? String.valueOf(end - start)
                                       .concat(" ")
                                       .concat(symbolPluralName(c)) : symbolName(c);
    }

    private boolean atEnd() {
        return position >= text.length();
    }

    /**
     * Characters with no case here are returned as they are.
     */
    private String symbolName(char c) {
        switch (c) {
            case dashChar:
            case '\u2011':
                return "dash";
            case dotChar:
                return "dot";
            case percentChar:
                return "percent";
            case sharpChar:
                return "sharp";
            case exclamationChar:
                return "exclamation";
            case questionChar:
                return "question";
            case underscoreChar:
                return "underline";
            case ampersandChar:
                return "ampersand";
            case plusChar:
                return "plus";
            case atChar:
                return "at";
            default:
                return String.valueOf(c);
        }
    }

    /**
     * Repeated characters with no case here are spoken as "mask symbols", so "$$" gives "2 mask
     * symbols".
     */
    private String symbolPluralName(char c) {
        switch (c) {
            case dashChar:
            case '\u2011':
                return "dashes";
            case dotChar:
                return "dots";
            case asteriskChar:
                return "asterisks";
            case percentChar:
                return "percents";
            case sharpChar:
                return "sharps";
            case exclamationChar:
                return "exclamations";
            case questionChar:
                return "questions";
            case underscoreChar:
                return "underlines";
            case ampersandChar:
                return "ampersands";
            case atChar:
                return "ats";
            case plusChar:
                return "pluses";
            default:
                return "mask symbols";
        }
    }
}
