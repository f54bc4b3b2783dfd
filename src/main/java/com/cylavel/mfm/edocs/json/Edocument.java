/*
 * Abstract base for electronic documents with an identifier, issue date and display description.
 */
package com.cylavel.mfm.edocs.json;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public abstract class Edocument {
    public String documentId;
    public Date issueDate;

    public abstract String getDescription();
}
