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
 *         &lt;element name="GetEligibilityResult" type="ArrayOfEligibility" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getEligibilityResult" })
@XmlRootElement(name = "GetEligibilityResponse")
public class GetEligibilityResponse {

    // Because minOccurs is 0, a reply without GetEligibilityResult leaves this null rather than an
    // empty ArrayOfEligibility. Callers must test for null. The element name is case-sensitive and
    // must match the schema.
    @XmlElement(name = "GetEligibilityResult")
    protected ArrayOfEligibility getEligibilityResult;

    // The binding needs this no-argument constructor to build the object before unmarshalling into
    // it.
    public GetEligibilityResponse() {
        super();
    }

    /**
     * Gets the value of the getEligibilityResult property.
     * 
     * @return possible object is {@link ArrayOfEligibility }
     * 
     */
    public ArrayOfEligibility getGetEligibilityResult() {
        return getEligibilityResult;
    }

    /**
     * Sets the value of the getEligibilityResult property.
     * 
     * @param getEligibilityResult allowed object is {@link ArrayOfEligibility }
     * 
     */
    public void setGetEligibilityResult(ArrayOfEligibility getEligibilityResult) {
        this.getEligibilityResult = getEligibilityResult;
    }

}
