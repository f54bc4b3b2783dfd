package com.cylavel.mfm.ofx;

import java.io.IOException;
import java.io.Writer;

public class OfxXmlWriter extends org.dom4j.b.c {

    public OfxXmlWriter(Writer w, org.dom4j.b.e e) {
        super(w, e);
    }

    @Override
    protected void a(org.dom4j.j element) throws IOException {
        int nameSpacesSize = element.Q_();
        String qualifiedName = element.e();
        // This becomes false if any of the element's children is an org.dom4j.j or an org.dom4j.e.
        // Such an element is written with a closing tag.
        boolean textOnly = true;
        m();
        l();
        g.write("<");
        g.write(qualifiedName);

        int i;
        org.dom4j.p node;
        for (i = 0; i < nameSpacesSize; ++i) {
            node = element.a(i);
            if (node instanceof org.dom4j.j || node instanceof org.dom4j.e) {
                textOnly = false;
            }
        }
        g(element);
        e_3 = 1;
        if (nameSpacesSize <= 0) {
            // With a count of zero, d(qualifiedName) is called instead of writing ">" and content.
            d(qualifiedName);
        } else {
            g.write(">");
            if (textOnly) {
                f(element);
            } else {
                f(element);
                m();
                l();
            }

            // Elements holding only text are left without a closing tag, as in OFX SGML.
            if (!textOnly) {
                g.write("</");
                g.write(qualifiedName);
                g.write(">");
            }
        }
        e_3 = 1;
    }

}
