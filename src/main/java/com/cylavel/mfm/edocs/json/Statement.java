/*
 * Document subtype that uses its name as its description.
 */
package com.cylavel.mfm.edocs.json;

import androidx.annotation.Keep;

@Keep
public class Statement extends Edocument{
    public String name;

    @Override
    public String getDescription() {
        return name;
    }
}
