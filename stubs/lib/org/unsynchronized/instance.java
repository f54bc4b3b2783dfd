// Stand-in for local runs: jdeserialize is not served; only the members UnsynchronizedValueUtils reads.
package org.unsynchronized;

import java.util.HashMap;
import java.util.Map;

/** A serialized object: its class and, per class in its hierarchy, the field values. */
public class instance implements content {
    public classdesc classdesc;
    public final Map<classdesc, Map<field, Object>> fielddata = new HashMap<classdesc, Map<field, Object>>();

    @Override
    public contenttype getType() {
        return contenttype.INSTANCE;
    }
}
