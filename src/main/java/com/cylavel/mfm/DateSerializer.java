/*
 * Jackson serializer that writes a java.util.Date as the ISO text of a Joda LocalDateTime. That
 * text has no offset, because the date's fields are read in the default time zone.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.io.IOException;
import java.util.Date;

public class DateSerializer extends StdScalarSerializer<Date> {

   public static String formatDate(Date src) {
      // fromDateFields reads the Date's local fields, so the written text carries no zone and
      // depends on the device's default time zone.
      return src != null ? org.joda.time.LocalDateTime.fromDateFields(src).toString() : null;
   }

   public DateSerializer() {
      super(Date.class);
   }

   @Override
   public void serialize(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      writeDate(value, jgen, provider);
   }

   public void writeDate(Date value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      // A null value reaches writeString as null.
      jgen.writeString(formatDate(value));
   }

}
