/*
 * Jackson deserializer that reads a JSON string, parses it as an ISO Joda DateTime and keeps only
 * its local date part. Its static helpers are shared with DateDeserializer.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import org.apache.commons.lang3.StringUtils;

import java.io.IOException;

public class JodaDateTimeDeserializer extends StdScalarDeserializer<org.joda.time.LocalDate> {

   public static org.joda.time.DateTime parseDateTime(String dateTimeString) {
      // Parse errors propagate here; DateDeserializer.parseDate is the variant that swallows them.
      return org.joda.time.DateTime.parse(dateTimeString);
   }

   public JodaDateTimeDeserializer() {
      super(org.joda.time.LocalDate.class);
   }

   @Override
   public org.joda.time.LocalDate deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
      return deserializeDateTime(jp, ctxt);
   }

   public org.joda.time.LocalDate deserializeDateTime(JsonParser jp, DeserializationContext ctxt) throws IOException {
      org.joda.time.DateTime dateTime = readDateTime(jp);
      // The time and zone are dropped, leaving the date in the parsed value's own zone.
      return dateTime != null ? dateTime.toLocalDate() : null;
   }

   public static org.joda.time.DateTime readDateTime(JsonParser jsonParser) throws IOException {
      String dateTimeString = readTrimmedText(jsonParser);
      return dateTimeString != null ? parseDateTime(dateTimeString) : null;
   }

   static String readTrimmedText(JsonParser jsonParser) throws IOException {
      // Only string tokens are read; numbers, JSON null and other tokens give null.
      if (jsonParser.currentToken() == JsonToken.VALUE_STRING) {
         String text = jsonParser.getText().trim();
         // Whitespace-only strings trim to empty and are treated like absent values.
         if (!StringUtils.isNotEmpty(text)) {
            return null;
         }
         return text;
      }
      return null;
   }
}
