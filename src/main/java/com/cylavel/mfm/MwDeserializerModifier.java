/*
 * Replaces every enum deserializer that Jackson builds with one that matches the JSON text against
 * the enum's constants in tiers: first the exact constant name or its UpperCamel form, then a
 * comparison that ignores case and underscores, and otherwise a reported error.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.deser.BeanDeserializerModifier;
import com.fasterxml.jackson.databind.deser.std.StdScalarDeserializer;
import com.google.common.base.CaseFormat;

import java.io.IOException;

/**
 * Reads enum values the way UpperCamelEnumSerializer writes them: "OneTimePin" becomes
 * ONE_TIME_PIN. The constant's own name is accepted too (OtpChannelType.VoiceCall), and so is any
 * spelling that differs only in case and underscores. An unknown value is an error.
 */
public class MwDeserializerModifier extends BeanDeserializerModifier {

    @Override
    public JsonDeserializer<?> modifyEnumDeserializer(DeserializationConfig config, JavaType type,
                                                      BeanDescription beanDesc, JsonDeserializer<?> deserializer) {
        // The deserializer Jackson proposed is ignored, so every enum type goes through the
        // matching below.
        return new UpperCamelEnumDeserializer(type.getRawClass());
    }

    static class UpperCamelEnumDeserializer extends StdScalarDeserializer<Enum<?>> {
        private final Enum<?>[] constants;

        UpperCamelEnumDeserializer(Class<?> enumClass) {
            super(enumClass);
            // Constants are read once per enum class, in declaration order; that order decides
            // which constant wins when several would match.
            constants = (Enum<?>[]) enumClass.getEnumConstants();
        }

        @Override
        public Enum<?> deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            String text = p.getValueAsString();
            // Tokens that have no string value, such as an object or an array, are reported as
            // unexpected.
            if (text == null) {
                return (Enum<?>) ctxt.handleUnexpectedToken(handledType(), p);
            }
            text = text.trim();
            for (Enum<?> c : constants) {
                // For ONE_TIME_PIN the UpperCamel form is "OneTimePin"; for a constant named
                // VoiceCall, the name itself matches.
                if (c.name().equals(text) || CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, c.name()).equals(text)) {
                    return c;
                }
            }
            // The fallback compares with underscores removed and case ignored: "one_time_pin" and
            // "ONETIMEPIN" both reduce to onetimepin and match ONE_TIME_PIN.
            String key = text.replace("_", "");
            for (Enum<?> c : constants) {
                if (c.name().replace("_", "").equalsIgnoreCase(key)) {
                    return c;
                }
            }
            // By default Jackson throws an InvalidFormatException here, unless a registered
            // problem handler supplies a value.
            return (Enum<?>) ctxt.handleWeirdStringValue(handledType(), text, "not a value of %s", handledType().getSimpleName());
        }
    }
}
