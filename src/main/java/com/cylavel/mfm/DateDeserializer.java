/*
 * Jackson deserializer that turns a JSON string into java.util.Date by parsing it with Joda's
 * DateTime parser. Unparseable text becomes null, and non-string or blank tokens fall back to
 * Jackson's standard date handling.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;

import java.io.IOException;
import java.util.Date;

public class DateDeserializer extends StdScalarDeserializer<Date> {

   public static Date parseDate(String dateString) {
      org.joda.time.DateTime dateTime = null;
      try {
         // Any parse failure, including null input, is swallowed here and ends as a null Date.
         dateTime = JodaDateTimeDeserializer.parseDateTime(dateString);
      } catch (Exception e) {
         // unparseable input yields null
      }
      return dateTime != null ? dateTime.toDate() : null;
   }

   public DateDeserializer() {
      super(Date.class);
   }

   @Override
   public Date deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
      return deserializeDate(jp, ctxt);
   }

   public Date deserializeDate(JsonParser jp, DeserializationContext ctxt) throws IOException {
      String dateText = JodaDateTimeDeserializer.readTrimmedText(jp);
      // readTrimmedText gives null for non-string tokens and for blank strings; both cases go to
      // StdDeserializer._parseDate instead.
      return dateText != null ? parseDate(dateText) : _parseDate(jp, ctxt);
   }

}
