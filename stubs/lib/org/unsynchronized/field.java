// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

/** A field of a serialized class. */
public class field {
    /**
     * jdeserialize's field also carries the field's type.
     */
    public String name;
}
