/*
 * Document subtype that uses its code as its description.
 */
package com.cylavel.mfm.edocs.json;

import androidx.annotation.Keep;

@Keep
public class TaxDocument extends Edocument{
    public String code;
    @Override
    public String getDescription() {
        return code;
    }
}
