// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

/** Kinds of stream objects. */
public enum contenttype {
    /**
     * jdeserialize also has CLASS, ARRAY, ENUM and other kinds.
     */
    STRING, INSTANCE
}
