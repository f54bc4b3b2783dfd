/*
 * Parses XML into a small tree of element nodes linked by parent, firstChild and nextSibling. Each
 * node holds a tag name and its combined text. Parsing runs the input through XmlSanitizer, then a
 * DOM parser, then converts the document element recursively, consuming the DOM as it goes. Some
 * lookups match tag names case-insensitively and return the first or last hit. Others match
 * exactly and search descendants depth-first or onward in document order.
 */
package com.cylavel.mfm;

import com.cylavel.common.android.Android;
import com.cylavel.common.lang.FileBackedReader;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.TextUtils2;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.input.CharSequenceReader;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

final public class XmlNode {
    public XmlNode parent;
    public XmlNode firstChild;
    public XmlNode nextSibling;

    public String tagName;
    public String text;

    public XmlNode() {
    }

    private XmlNode(Node node) {
        com.google.common.base.Preconditions.checkArgument(node.getNodeType() == Node.ELEMENT_NODE);
        tagName = node.getLocalName();
        StringBuilder textBuf = new StringBuilder();
        // Each DOM child is taken from the front and then removed, so children are visited in
        // document order and the loop ends when the element is empty. The DOM is left stripped.
        // Every non-element child adds its text content.
        while (node.hasChildNodes()) {
            Node child = node.getFirstChild();
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                appendChild(new XmlNode(child));
            } else {
                String childText = child.getTextContent();
                if (childText != null)
                    textBuf.append(childText);
            }
            node.removeChild(child);
        }
        // Text that is only whitespace becomes null. Example: " x " and " y " on either side of a
        // child element give "x  y".
        text = StringUtils.stripToNull(textBuf.toString());
    }

    public static XmlNode parse3(String data) {
        return data == null
                ? null
                : parse4(new CharSequenceReader(data), data.length());
    }

    public static XmlNode parse4(Reader source, int size) {
        try {
            return parseDocument(source, size);
        } catch (Exception e) {
            // Checked parse and I/O exceptions are rethrown unchecked.
            throw com.google.common.base.Throwables.propagate(e);
        }
    }

    public static XmlNode parseDocument(Reader source, int size) throws IOException, ParserConfigurationException, SAXException {
        File tempFile = null;
        // size only presizes the sanitizer's buffer; it is the sanitized copy that gets parsed.
        StringBuilder xml = XmlSanitizer.sanitize(source, size);
        final Reader reader;
        // Sanitized text under 500,000 characters is read from memory. Longer text is written to a
        // temporary file and read back as UTF-8.
        if (xml.length() < 500_000) {
            reader = new CharSequenceReader(xml);
        } else {
            // Large documents are parsed from a temporary file
            tempFile = Android.createTempFile();
            SafeFiles.writeText(tempFile, xml);
            reader = new FileBackedReader(new InputStreamReader(new FileInputStream(tempFile), com.google.common.base.Charsets.UTF_8));
        }

        final Document doc;
        try {
            final InputSource inputSource = new InputSource(reader);
            final DocumentBuilderFactory factory = LangUtils.newDocumentBuilderFactory();
            final DocumentBuilder builder = factory.newDocumentBuilder();
            doc = builder.parse(inputSource);
        } finally {
            SafeFiles.deleteQuietly(tempFile);
        	reader.close();
        }

        return new XmlNode(doc.getDocumentElement());
    }

    /**
     * Walks to the end of the sibling chain so children stay in document order. Each append
     * therefore costs time in proportion to the number of existing children.
     */
    private void appendChild(XmlNode child) {
        child.parent = this;
        XmlNode tail = firstChild;
        if (tail == null) {
            firstChild = child;
        } else {
            while (tail.nextSibling != null)
                tail = tail.nextSibling;
            tail.nextSibling = child;
        }
    }

    /**
     * Takes the first direct child whose tag matches case-insensitively, without searching deeper.
     * Returns null if there is no match or the match has no text.
     */
    @Nullable
    public String getChildText(String path) {
        XmlNode node = findChildMatching(path, false, false);
        return node == null ? null : node.text;
    }

    @Nullable
    public String findChildText(CharSequence path) {
        XmlNode node = findLastChild(path);
        return node == null ? null : node.text;
    }

    @Nullable
    public XmlNode findDescendant(String path) {
        return findChild(path, true);
    }

    @Nullable
    public XmlNode findChild(String path, boolean recursive) {
        return findChildMatching(path, recursive, true);
    }

    /**
     * path is compared as one whole tag name. The search is preorder: a child is tested, then its
     * subtree when recursive, before its next sibling. Example: with children A (which holds X)
     * and X, a recursive search for X returns A's X.
     */
    @Nullable
    public XmlNode findChildMatching(String path, boolean recursive, boolean caseSensitive) {
        XmlNode child = firstChild;
        while (child != null) {
            if (nameMatches(child, path, caseSensitive))
                return child;
            if (recursive) {
                XmlNode match = child.findChildMatching(path, true, caseSensitive);
                if (match != null)
                    return match;
            }
            child = child.nextSibling;
        }
        return null;
    }

    @Nullable
    static public XmlNode findChildNamed(XmlNode node, CharSequence tagName) {
        return node == null ? null : node.findLastChild(tagName);
    }

    @Nullable
    public XmlNode findLastChild(CharSequence tagName) {
        XmlNode child = firstChild;
        XmlNode match = null;
        while (child != null) {
            if (StringUtils.equalsIgnoreCase(child.tagName, tagName))
                match = child;
            child = child.nextSibling;
        }
        return match;
    }

    /**
     * A null node gives an immutable empty list. Otherwise the result is a new list of matching
     * direct children in document order.
     */
    static public List<XmlNode> getChildrenOf(XmlNode node, CharSequence tagName) {
        return node == null
                ? Collections.<XmlNode>emptyList()
                : node.getChildrenNamed(tagName);
    }

    @Nonnull
    public List<XmlNode> getChildrenNamed(CharSequence tagName) {
        List<XmlNode> list = new ArrayList<XmlNode>();
        XmlNode child = firstChild;
        while (child != null) {
            if (StringUtils.equalsIgnoreCase(child.tagName, tagName))
                list.add(child);
            child = child.nextSibling;
        }
        return list;
    }

    @Nullable
    public XmlNode findNextSiblingNamed(CharSequence tagName) {
        XmlNode elem = nextSibling;
        while (elem != null) {
            if (nameMatches(elem, tagName, false))
                return elem;
            elem = elem.nextSibling;
        }
        return null;
    }

    /**
     * Not limited to siblings: finds the next node after this subtree, in document order, whose
     * tag name is exactly the same.
     */
    public XmlNode findNextSibling() {
        return findFollowing(tagName);
    }

    private static boolean nameMatches(XmlNode child, CharSequence tagName, boolean caseSensitive) {
        return caseSensitive
                ? ObjectUtils.equals(child.tagName, tagName)
                : StringUtils.equalsIgnoreCase(child.tagName, tagName);
    }

    /**
     * Skips this node's own descendants. It returns the next sibling, or else the next sibling of
     * the nearest ancestor that has one, or else null at the end of the tree.
     */
    private XmlNode findNextNode() {
        if (nextSibling != null)
            return nextSibling;
        XmlNode node = this;
        do {
            node = node.parent;
            if (node == null)
                return null;
            if (node.nextSibling != null)
                return node.nextSibling;
        } while (true);
    }

    private XmlNode findFollowing(String path) {
        XmlNode node = findNextNode();
        while (node != null) {
            if (nameMatches(node, path, true))
                return node;
            // Each node's subtree is searched before moving on. Example: in R{A{B}, C{B}},
            // starting from A's B, the next node is C, which does not match, so C's B is returned.
            XmlNode match = node.findDescendant(path);
            if (match != null)
                return match;
            node = node.findNextNode();
        }
        return null;
    }

    public String toXmlString() {
        StringBuilder xml = new StringBuilder();
        appendXml(xml, 0);
        return xml.toString();
    }

    /**
     * Indents four spaces per level and writes text as stored. A childless node closes on the same
     * line. Example: node a with text "x" and child b gives "<a>x", "    <b></b>" and "</a>" on
     * three lines.
     */
    private void appendXml(StringBuilder xml, int level) {
        final String indent = TextUtils2.repeat(' ', level * 4);
        xml.append(indent);
        xml.append('<');
        xml.append(tagName);
        xml.append('>');
        xml.append(text == null ? "" : text);
        if (firstChild == null) {
            xml.append("</");
            xml.append(tagName);
            xml.append(">\n");
            return;
        }
        xml.append('\n');
        XmlNode child = firstChild;
        while (child != null) {
            child.appendXml(xml, level + 1);
            child = child.nextSibling;
        }
        xml.append(indent);
        xml.append("</");
        xml.append(tagName);
        xml.append(">\n");
    }
}
