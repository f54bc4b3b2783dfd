/*
 * Serializes an OfxDate by passing value.getTime() to a Joda DateTime in the default time zone,
 * whose toString gives ISO 8601 text with milliseconds and that zone's offset.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;
import com.cylavel.mfm.ofx.OfxDate;

import java.io.IOException;

/**
 * Writes an OfxDate as an ISO date-time with its zone offset, the timestamp form that
 * OfxDateDeserializer reads back.
 */
public class OfxDateSerializer extends StdScalarSerializer<OfxDate> {

   public OfxDateSerializer() {
      super(OfxDate.class);
   }

   @Override
   public void serialize(OfxDate value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      jgen.writeString(new org.joda.time.DateTime(value.getTime()).toString());
   }
}
