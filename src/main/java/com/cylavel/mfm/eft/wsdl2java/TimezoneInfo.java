/*
 * Carries the result of getTimezoneInfo, an Id and a ShortName string, filled by JAXB field access
 * and read through getters.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimezoneInfo complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TimezoneInfo">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ShortName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimezoneInfo", propOrder = {"id", "shortName"})
public class TimezoneInfo {

    // Optional in the schema, so null when the element is absent.
    @XmlElement(name = "Id")
    protected String id;

    // Same as Id: an absent ShortName leaves null, so callers must check before use.
    @XmlElement(name = "ShortName")
    protected String shortName;

    // Needed by JAXB; both getters return null on an instance made here.
    public TimezoneInfo() {
        super();
    }

    public String getId() {
        return id;
    }

    public String getShortName() {
        return shortName;
    }

}
