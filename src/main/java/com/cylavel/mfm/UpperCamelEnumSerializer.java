/*
 * Jackson serializer that writes any enum constant as an UpperCamel string, for example
 * PENDING_REVIEW as "PendingReview", using Guava's CaseFormat on the constant's name.
 */
package com.cylavel.mfm;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.common.base.CaseFormat;

import java.io.IOException;

public class UpperCamelEnumSerializer extends StdSerializer<Enum> {

    public UpperCamelEnumSerializer() {
        super(Enum.class);
    }

    @Override
    public void serialize(Enum value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        writeEnumName(value, gen, provider);
    }

    /**
     * It converts from name() rather than toString(), so overridden toString methods have no
     * effect.
     */
    public void writeEnumName(Enum value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeString(CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, value.name()));
    }
}
