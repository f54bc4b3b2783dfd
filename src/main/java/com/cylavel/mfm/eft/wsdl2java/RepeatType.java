/*
 * Maps the schema's RepeatType strings None, Weekly and Monthly to constants; @XmlEnumValue drives
 * JAXB's conversion, and value() returns the same text for code that needs the string.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RepeatType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="RepeatType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="None"/>
 *     &lt;enumeration value="Weekly"/>
 *     &lt;enumeration value="Monthly"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "RepeatType")
@XmlEnum
public enum RepeatType {

    @XmlEnumValue("None")
    NONE("None"),
    @XmlEnumValue("Weekly")
    WEEKLY("Weekly"),
    @XmlEnumValue("Monthly")
    MONTHLY("Monthly");

    private final String value;

    RepeatType(String v) {
        value = v;
    }

    /**
     * Useful for CreateTransfer5.repeatType, which is a String; for example, WEEKLY.value() yields
     * "Weekly".
     */
    public String value() {
        return value;
    }

}
