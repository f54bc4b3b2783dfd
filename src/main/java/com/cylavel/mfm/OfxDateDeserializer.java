/*
 * A Jackson deserializer for OfxDate. It first tries the Joda timestamp reader and, if that throws
 * or gives null, falls back to StdScalarDeserializer's standard date parsing.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.cylavel.mfm.ofx.OfxDate;

import java.io.IOException;
import java.util.Date;

public class OfxDateDeserializer extends StdScalarDeserializer<OfxDate> {

    @Override
    public OfxDate deserialize(JsonParser jp, DeserializationContext context) throws IOException {
        return deserializeOfxDate(jp, context);
    }

    public OfxDateDeserializer() {
        super(OfxDate.class);
    }

    public OfxDate deserializeOfxDate(JsonParser jp, DeserializationContext ctxt) throws IOException {
        org.joda.time.DateTime timeStamp = null;
        try {
            timeStamp = JodaDateTimeDeserializer.readDateTime(jp);
        } catch (Exception e) {
            //skip exception. Value is not valid timestamp
        }
        // Any exception from readDateTime is swallowed, so a value that is not a timestamp reaches
        // _parseDate, and a failure there propagates.
        if (timeStamp != null)
            return new OfxDate(timeStamp.toDate());
        return new OfxDate(_parseDate(jp, ctxt));

    }

}
