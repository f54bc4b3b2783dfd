// Stand-in for ksoap2's SoapSerializationEnvelope (ksoap2 is not served) for local runs: writes a SoapObject body
// property by property and returns the response content.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** When set, properties are written in the namespace of their object (as .NET services expect). */
    public boolean dotNet;

    private boolean addAdornments = true;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** When set (the default), each property carries an xsi:type attribute. */
    public void setAddAdornments(boolean addAdornments) {
        this.addAdornments = addAdornments;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The content of the response element: its text when it holds only text, else the element.
     * A fault in the body is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof Element)) {
            return null;
        }
        Element response = (Element) bodyIn;
        // Only the first child element is returned, as a String or an Element; ksoap2 returns a
        // SoapPrimitive or SoapObject, null when there is no property, and a Vector when the
        // response holds several.
        for (int i = 0; i < response.getChildCount(); i++) {
            Element result = response.getElement(i);
            if (result != null) {
                return result.getChildCount() == 1 && result.isText(0) ? result.getText(0) : result;
            }
        }
        return null;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        if (bodyOut instanceof SoapObject) {
            writeObject(writer, (SoapObject) bodyOut);
        } else {
            super.writeBody(writer);
        }
    }

    private void writeObject(XmlSerializer writer, SoapObject object) throws IOException {
        writer.startTag(object.namespace, object.name);
        for (PropertyInfo property : object.properties) {
            String ns = property.namespace != null ? property.namespace : dotNet ? object.namespace : "";
            writer.startTag(ns, property.name);
            Object value = property.getValue();
            // Here addAdornments switches xsi:type on and off; in ksoap2 implicitTypes does that,
            // and addAdornments governs the id and root attributes.
            if (addAdornments && !(value instanceof SoapObject)) {
                writer.attribute(XSI, "type", "xsd:" + xsdType(property.type));
            }
            writeProperty(writer, value, property);
            writer.endTag(ns, property.name);
        }
        writer.endTag(object.namespace, object.name);
    }

    /** Writes the content of one property element. */
    protected void writeProperty(XmlSerializer writer, Object value, PropertyInfo type) throws IOException {
        if (value instanceof SoapObject) {
            writeObject(writer, (SoapObject) value);
        } else if (value != null) {
            writer.text(value.toString());
        }
    }

    private static String xsdType(Object type) {
        if (type == Integer.class) {
            return "int";
        } else if (type == Long.class) {
            return "long";
        } else if (type == Boolean.class) {
            return "boolean";
        } else if (type instanceof Class && Number.class.isAssignableFrom((Class<?>) type)) {
            return "decimal";
        } else if (type == PropertyInfo.OBJECT_CLASS) {
            return "anyType";
        }
        return "string";
    }
}
