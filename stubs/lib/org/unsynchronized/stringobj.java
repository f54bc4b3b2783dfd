// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

/** A serialized String. */
public class stringobj implements content {
    public final String value;

    /**
     * jdeserialize's constructor also takes the object's handle.
     */
    public stringobj(String value) {
        this.value = value;
    }

    @Override
    public contenttype getType() {
        return contenttype.STRING;
    }
}
