package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetTimezoneInfoResult" type="TimezoneInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getTimezoneInfoResult" })
@XmlRootElement(name = "GetTimezoneInfoResponse")
public class GetTimezoneInfoResponse {

    // required = true mirrors the schema, where this element has no minOccurs of 0. It is still an
    // object reference, so it is null on a fresh instance until it is set or unmarshalled.
    @XmlElement(name = "GetTimezoneInfoResult", required = true)
    protected TimezoneInfo getTimezoneInfoResult;

    // The binding needs this no-argument constructor to create instances before populating them.
    public GetTimezoneInfoResponse() {
        super();
    }

    /**
     * Gets the value of the getTimezoneInfoResult property.
     * 
     * @return possible object is {@link TimezoneInfo }
     * 
     */
    public TimezoneInfo getGetTimezoneInfoResult() {
        return getTimezoneInfoResult;
    }

    /**
     * Sets the value of the getTimezoneInfoResult property.
     * 
     * @param getTimezoneInfoResult allowed object is {@link TimezoneInfo }
     * 
     */
    public void setGetTimezoneInfoResult(TimezoneInfo getTimezoneInfoResult) {
        this.getTimezoneInfoResult = getTimezoneInfoResult;
    }

}
