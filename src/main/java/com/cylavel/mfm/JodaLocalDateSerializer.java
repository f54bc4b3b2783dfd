/*
 * Jackson serializer that writes a Joda LocalDate as its ISO yyyy-MM-dd text.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdScalarSerializer;

import java.io.IOException;

public class JodaLocalDateSerializer extends StdScalarSerializer<org.joda.time.LocalDate> {

   public static String formatLocalDate(org.joda.time.LocalDate src) {
      // Null passes through as null rather than as a "null" string.
      return src == null ? null : src.toString();
   }

   public JodaLocalDateSerializer() {
      super(org.joda.time.LocalDate.class);
   }

   @Override
   public void serialize(org.joda.time.LocalDate value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      writeLocalDate(value, jgen, provider);
   }

   public void writeLocalDate(org.joda.time.LocalDate value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
      jgen.writeString(formatLocalDate(value));
   }
}
