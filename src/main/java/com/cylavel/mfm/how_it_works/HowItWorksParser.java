/*
 * Parses the help text into documents by recursive descent over lines, with one line of lookahead
 * held in line. Each parse method starts on an unconsumed current line and leaves the next
 * unconsumed line for its caller, which is why parse reads the first line before calling
 * parseDocument. Blank and #-- lines between headers are skipped, and any violation throws a
 * RuntimeException quoting the line number and text.
 */
package com.cylavel.mfm.how_it_works;

import com.cylavel.common.lang.TextUtils2;
import org.apache.commons.lang3.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HowItWorksParser {
    /**
     * Per-call state reset by parse, so one instance must not parse two texts at once.
     */
    private BufferedReader reader;
    private int lineNumber;
    private String line;


    /**
     * One name="value" pair; the value cannot contain a double quote and there is no escaping.
     */
    private static final String attributeRegex = "(\\w+)\\s*=\\s*\"([^\"]*)\"";
    /**
     * The keyword patterns need whitespace or end of line after the keyword, so #documents is
     * rejected; attributeLinePattern, used with matches(), accepts only whitespace-separated pairs
     * plus trailing spaces.
     */
    private static final Pattern
            separatorPattern = Pattern.compile("^#--(.*|$)"),
            documentPattern = Pattern.compile("^#document(\\s|$)"),
            sectionPattern = Pattern.compile("^#section(\\s|$)"),
            attributePattern = Pattern.compile(attributeRegex),
            attributeLinePattern = Pattern.compile("((^|\\s+)" + attributeRegex + ")*\\s*");


    public List<HowItWorksDocument> parse(String s) {
        reader = new BufferedReader(new StringReader(s));
        lineNumber = 0;

        //Enter the state
        nextLine();

        List<HowItWorksDocument> documents = new ArrayList<HowItWorksDocument>();
        HowItWorksDocument document;
        while ((document = parseDocument()) != null)
            documents.add(document);
        return documents;
    }

    //document = blank* header section*
    //header = #document attributeLine
    private HowItWorksDocument parseDocument() {
        //document | blank* EOS
        skipBlankLines();

        //EOS
        if (line == null)
            return null;

        //document
        check(documentPattern.matcher(line).find(), "#document expected");

        // For #document targets="Budget,Goals" title="Planning" this yields two target names, each
        // passed through normalize, and the title Planning; any other attribute name fails.
        Map<String, String> attributes = readAttributes();
        checkAttributes(attributes, "targets", "title");

        HowItWorksDocument document = new HowItWorksDocument(attributes.get("title"));
        String targetNamesList = attributes.get("targets");
        // Unlike sections, a document must name targets; its title may be absent and stays null.
        check(targetNamesList != null, "#document targets attribute is required");
        Collections.addAll(document.targetNames, splitTargets(targetNamesList));
        nextLine();

        HowItWorksSection section;
        while ((section = parseSection(document)) != null)
            document.sections.add(section);
        return document;
    }

    //header = #section attributeLine
    private HowItWorksSection parseSection(HowItWorksDocument document) {
        skipBlankLines();

        if (line == null)
            return null;
        // Any other line ends this document's sections and is left for parseDocument, which fails
        // unless it is a #document header.
        if (!sectionPattern.matcher(line).find())
            return null;

        Map<String, String> attributes = readAttributes();
        checkAttributes(attributes, "targets", "title");
        nextLine();
        // nextLine runs first, so the body starts on the line after the header.
        HowItWorksSection section = new HowItWorksSection(document, attributes.get("title"), readBody());
        String targetNamesList = attributes.get("targets");
        if (targetNamesList != null)
            Collections.addAll(section.targetNames, splitTargets(targetNamesList));
        return section;
    }

    private static String[] splitTargets(String targetNamesList) {
        // split keeps interior empty entries, so "a,,b" gives an empty middle name that is still
        // normalized and stored.
        String[] strings = targetNamesList.split(",");
        String[] stringsNormalized = new String[strings.length];
        for (int i = 0; i < strings.length; i++)
            stringsNormalized[i] = TextUtils2.normalize(strings[i]);
        return stringsNormalized;
    }

    private String readBody() {
        StringBuilder s = new StringBuilder();
        while (true) {
            if (line == null)
                break;
            // Any # line ends the body, including #-- separators and the next header; blank lines
            // before it stay part of the body.
            if (line.startsWith("#"))
                break;
            s.append('\n').append(line);
            nextLine();
        }
        // Each line was prefixed with a newline, so dropping the first character joins the lines
        // with \n; no lines gives an empty string.
        return s.length() > 0 ? s.substring(1) : "";
    }

    private void checkAttributes(Map<String, String> attributes, String... names) {
        Collection<String> name = Arrays.asList(names);
        for (String a : attributes.keySet())
            check(name.contains(a), "Unknown attribute " + a);
    }

    private Map<String, String> readAttributes() {
        // Skips the keyword up to the first whitespace; the rest, leading space included, is the
        // attribute text.
        int i = 0;
        while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
            i++;
        String attributeStr = line.substring(i);
        check(attributeLinePattern.matcher(attributeStr).matches(), "(name = value)* format expected");

        Matcher m = attributePattern.matcher(attributeStr);
        Map<String, String> attributes = new HashMap<String, String>();
        while (m.find()) {
            // put returns the earlier value, which is non-null for any match, so a repeated name
            // fails the check.
            check(attributes.put(m.group(1), m.group(2)) == null, "Duplicated " + m.group(1) + " attribute");
        }
        return attributes;
    }

    private void nextLine() {
        try {
            lineNumber++;
            line = reader.readLine();
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void skipBlankLines() {
        while (line != null && (StringUtils.isBlank(line) || separatorPattern.matcher(line).find()))
            nextLine();
    }

    private void check(boolean b, String message) {
        if (!b)
            throw error(message);
    }

    private RuntimeException error(String message) {
        throw new RuntimeException(message + " [line #" + lineNumber + ": " + line + "]");
    }
}
