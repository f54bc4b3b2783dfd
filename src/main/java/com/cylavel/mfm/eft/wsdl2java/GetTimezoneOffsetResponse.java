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
 *         &lt;element name="GetTimezoneOffsetResult" type="TimezoneInfo"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getTimezoneOffsetResult" })
@XmlRootElement(name = "GetTimezoneOffsetResponse")
public class GetTimezoneOffsetResponse {

    // This carries the same TimezoneInfo type as GetTimezoneInfoResponse, under a different
    // element name. required = true follows the schema, but the reference is still null on a new
    // instance until it is set or unmarshalled.
    @XmlElement(name = "GetTimezoneOffsetResult", required = true)
    protected TimezoneInfo getTimezoneOffsetResult;

    // The binding needs this no-argument constructor to instantiate the response before filling
    // it.
    public GetTimezoneOffsetResponse() {
        super();
    }

    /**
     * Gets the value of the getTimezoneOffsetResult property.
     * 
     * @return possible object is {@link TimezoneInfo }
     * 
     */
    public TimezoneInfo getGetTimezoneOffsetResult() {
        return getTimezoneOffsetResult;
    }

    /**
     * Sets the value of the getTimezoneOffsetResult property.
     * 
     * @param getTimezoneOffsetResult allowed object is {@link TimezoneInfo }
     * 
     */
    public void setGetTimezoneOffsetResult(TimezoneInfo getTimezoneOffsetResult) {
        this.getTimezoneOffsetResult = getTimezoneOffsetResult;
    }

}
