// Stand-in for ksoap2's PropertyInfo (ksoap2 is not served) for local runs: one named, typed property of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    /** The type of a property whose value is null. */
    public static final Class<?> OBJECT_CLASS = Object.class;

    public String namespace;

    public String name;

    /** The property's type: a Class, written as its XML schema type. */
    public Object type = OBJECT_CLASS;

    private Object value;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
