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
 *         &lt;element name="IsEligibleResult" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "isEligibleResult" })
@XmlRootElement(name = "IsEligibleResponse")
public class IsEligibleResponse {

    // This is a primitive boolean, so if the element is absent the value stays false. An absent
    // element therefore looks the same as an explicit false answer.
    @XmlElement(name = "IsEligibleResult")
    protected boolean isEligibleResult;

    public IsEligibleResponse() {
        super();
    }

    /**
     * Gets the value of the isEligibleResult property.
     * 
     */
    public boolean isIsEligibleResult() {
        return isEligibleResult;
    }

    /**
     * Sets the value of the isEligibleResult property.
     * 
     */
    public void setIsEligibleResult(boolean isEligibleResult) {
        this.isEligibleResult = isEligibleResult;
    }

}
