// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

import java.util.ArrayList;
import java.util.List;

/** A serialized class description: name and fields. */
public class classdesc {
    public String name;
    /**
     * In jdeserialize, fields is an array, field[].
     */
    public final List<field> fields = new ArrayList<field>();
}
