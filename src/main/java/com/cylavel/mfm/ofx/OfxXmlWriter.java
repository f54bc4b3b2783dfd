package com.cylavel.mfm.ofx;

import java.io.IOException;
import java.io.Writer;

public class OfxXmlWriter extends org.dom4j.io.XMLWriter {

    public OfxXmlWriter(Writer w, org.dom4j.io.OutputFormat e) {
        super(w, e);
    }

    @Override
    protected void writeElement(org.dom4j.Element element) throws IOException {
        int nameSpacesSize = element.nodeCount();
        String qualifiedName = element.getQualifiedName();
        // This becomes false if any of the element's children is an Element or a Comment.
        // Such an element is written with a closing tag.
        boolean textOnly = true;
        writePrintln();
        indent();
        writer.write("<");
        writer.write(qualifiedName);

        int i;
        org.dom4j.Node node;
        for (i = 0; i < nameSpacesSize; ++i) {
            node = element.node(i);
            if (node instanceof org.dom4j.Element || node instanceof org.dom4j.Comment) {
                textOnly = false;
            }
        }
        writeAttributes(element);
        lastOutputNodeType = 1;
        if (nameSpacesSize <= 0) {
            // With a count of zero, writeEmptyElementClose(qualifiedName) is called instead of writing ">" and content.
            writeEmptyElementClose(qualifiedName);
        } else {
            writer.write(">");
            if (textOnly) {
                writeElementContent(element);
            } else {
                writeElementContent(element);
                writePrintln();
                indent();
            }

            // Elements holding only text are left without a closing tag, as in OFX SGML.
            if (!textOnly) {
                writer.write("</");
                writer.write(qualifiedName);
                writer.write(">");
            }
        }
        lastOutputNodeType = 1;
    }

}
