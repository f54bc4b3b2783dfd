/*
 * Rewrites loosely formed XML into text a strict parser accepts, copying the input into an output
 * buffer. parseElement recurses through nested elements, escapes bare ampersands in text and
 * inserts a closing tag where none matches. Declarations, comments, CDATA and DOCTYPE are copied
 * through unchanged. Each reader reset must be paired with truncating the output to match.
 */
package com.cylavel.mfm;

import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XmlSanitizer {
	/**
	 * An '&' is kept only when it starts a run of non-whitespace, non-'&' characters ending in
	 * ';'. Example: "a & b &lt;" becomes "a &amp; b &lt;".
	 */
	private static final Pattern entityPattern = Pattern.compile("&[^ \\t\\r\\n&]+;");

	private final LookaheadReader reader;
	private final StringBuilder output;

	private XmlSanitizer(Reader source, int size) {
		this.reader = new LookaheadReader(source);
		// The extra 20% of capacity leaves room for inserted escapes and closing tags.
		this.output = new StringBuilder((int) (size * 1.2));
	}

	private boolean parseElement() {
		if(!advanceToTag())
			return false;

		String tag = readTagName();
		if(tag == null) // if it's a self-closed tag
			return true;

		advanceToTag();
		int pos = output.length();
		while(parseElement()) {}
		// The missing close is inserted at pos, right after the element's leading text, so later
		// children become siblings. Example: "<a>x<b>y</b>" with no "</a>" becomes
		// "<a>x</a><b>y</b>".
		if(!consumeClosingTag(tag)) {
			// Insert the missing close tag
			output.insert(pos, "</"+tag+">");
		}
		return true;
	}

	private static String escapeBareAmpersands(String text) {
		Matcher m = entityPattern.matcher(text);
		StringBuilder result = new StringBuilder();
		int previousEnd = 0;
		while(m.find()) {
			result.append(text.substring(previousEnd, m.start()).replace("&", "&amp;"));
			result.append(m.group());
			previousEnd = m.end();
		}
		result.append(text.substring(previousEnd).replace("&", "&amp;"));
		return result.toString();
	}

	/**
	 * Returns true only when the reader sits on an opening tag. It returns false at end of input
	 * or at a closing tag, leaving that tag for consumeClosingTag.
	 */
	private boolean advanceToTag() {
		while(true) {
			int pos = output.length();
			boolean anyTag = skipThroughChar('<');
			// Only the text copied in this pass is escaped, so earlier output is never escaped
			// twice.
			int amp = output.indexOf("&", pos);
			if(amp >= 0) {
				output.replace(pos, output.length(), escapeBareAmpersands(output.substring(pos)));
			}
			if(!anyTag)
				return false;

			reader.mark(2);
			reader.readChar();
			char firstChar = reader.readChar();
			reader.resetToMark();
			if(firstChar == '?') { // XML declaration or processing instruction
				skipThroughSequence("?>");
				continue;
			}
			if(firstChar == '!') {
				if(reader.matches("<![CDATA[")) {
					skipThroughSequence("]]>");
					continue;
				}
				if(reader.matches("<!--")) {
					skipThroughSequence("-->");
					continue;
				}
				if(reader.matches("<!DOCTYPE")) {
					copyChars("<!DOCTYPE".length());
					skipQuotedUntil(">");
					continue;
				}
			}
			return firstChar != '/';
		}
	}

	private String readTagName() {
		readChar(); // opening <
		int firstNameChar = output.length();
		skipUntilAnyOf(" \t\r\n>/");
		String tag = output.substring(firstNameChar);
		// Quoted attribute values are skipped whole, so a '>' inside them does not end the tag.
		// The character before '>' decides self-closing: "<br/>" yields null.
		skipQuotedUntil(">");
		boolean selfClosed = output.charAt(output.length() - 2) == '/';
		return selfClosed ? null : tag;
	}

	private boolean consumeClosingTag(String tag) {
		reader.markUnlimited();
		int mark = output.length();
		try {
			while(readChar() != '>') {}
			// Requires "</", at least one name character and '>', then an exact, case-sensitive
			// match. For example, "</a >" does not match "a". On a mismatch or at end of input,
			// both reader and output are rolled back.
			if(output.length() - mark > 3
					&& output.charAt(mark) == '<' && output.charAt(mark + 1) == '/')
			{
				String foundTag = output.substring(mark + 2, output.length() - 1);
				if(foundTag.equals(tag))
					return true;
			}
		} catch(RuntimeException ex) {
			// Not a matching close tag; roll back below
		}
		reader.resetToMark();
		output.setLength(mark);
		return false;
	}

	private boolean skipThroughChar(char searchChar) {
		int mark = output.length();
		reader.markUnlimited();
		try {
			// Reads ahead to find the char, then rewinds and skips again so the char stays unread
			// while the text before it stays in output. At end of input, the rest is kept in
			// output and false is returned.
			while(searchChar != readChar()) {}
			output.setLength(output.length() - 1);
			reader.resetToMark();
			reader.skip(output.length() - mark);
			return true;
		} catch(RuntimeException ignored) {
		}
		return false;
	}

	private void skipUntilAnyOf(String chars) {
		while(chars.indexOf(reader.peekChar()) <= -1)
			readChar();
	}

	private void skipThroughSequence(CharSequence sequence) {
		// Copying the opener's length first means earlier output can never satisfy the end check.
		copyChars(sequence.length());
		while(!endsWith(sequence))
			readChar();
	}

	private boolean endsWith(CharSequence chars) {
		int length = chars.length();
		if(output.length() < length) {
			return false;
		}
		int offset = output.length() - length;
		for(int i = 0; i < length; i++) {
			if(chars.charAt(i) != output.charAt(offset + i)) {
				return false;
			}
		}
		return true;
	}

	private void skipQuotedUntil(CharSequence endSeq) {
		while(!endsWith(endSeq)) {
			char c = readChar();
			if(c == '"')
				skipThroughSequence("\"");
			if(c == '\'')
				skipThroughSequence("'");
		}
	}

	private void copyChars(int n) {
		reader.readInto(output, n);
	}

	private char readChar() {
		char c = reader.readChar();
		output.append(c);
		return c;
	}

	static public StringBuilder sanitize(Reader source, int size) {
		XmlSanitizer cleaner = new XmlSanitizer(source, size);
		while(cleaner.parseElement()) {}
		return cleaner.output;
	}
}
