// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

/** One object read from a Java serialization stream. */
public interface content {
    /**
     * jdeserialize's content also declares getHandle and more.
     */
    contenttype getType();
}
