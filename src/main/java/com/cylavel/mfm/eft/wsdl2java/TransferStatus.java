package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransferStatus.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="TransferStatus">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Scheduled"/>
 *     &lt;enumeration value="Canceled"/>
 *     &lt;enumeration value="SentForProcessing"/>
 *     &lt;enumeration value="Rejected"/>
 *     &lt;enumeration value="Processed"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "TransferStatus")
@XmlEnum
public enum TransferStatus {

    /**
     * Each annotation value must stay equal to its constructor argument. The binding uses the
     * annotation, while value() and fromValue use the field.
     */
    @XmlEnumValue( "Scheduled" )
    SCHEDULED("Scheduled"),
    @XmlEnumValue( "Canceled" )
    CANCELED("Canceled"),
    @XmlEnumValue( "SentForProcessing" )
    SENT_FOR_PROCESSING("SentForProcessing"),
    @XmlEnumValue( "Rejected" )
    REJECTED("Rejected"),
    @XmlEnumValue( "Processed" )
    PROCESSED("Processed");

    private final String value;

    TransferStatus(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive against the schema string, not the constant name.
     * "SentForProcessing" gives SENT_FOR_PROCESSING, but "SENT_FOR_PROCESSING" is rejected.
     */
    public static TransferStatus fromValue(String v) {
        for (TransferStatus c: TransferStatus.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Unknown input and null input both end here with IllegalArgumentException.
        throw new IllegalArgumentException(v);
    }

}
