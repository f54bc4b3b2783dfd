/*
 * Callback by which an internal screen region consumes a deep link target, together with the
 * Intent carrying its extras.
 */
package com.cylavel.mfm.deep_linking;

import android.content.Intent;

public interface DeepLinkHandler {
    /**
     * Returns <code>true</code> if the link has been handled and does not need to be retried when another Activity
     * is started or resumed; <code>false</code> otherwise. This method can be called repeatedly.
     */
    boolean handle( DeepLinkTarget targetRequest, Intent intent );
}
