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
 *         &lt;element name="GetAccountsResult" type="ArrayOfAccount" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getAccountsResult" })
@XmlRootElement(name = "GetAccountsResponse")
public class GetAccountsResponse {

    // The element name must match the schema exactly, including case. Because minOccurs is 0, this
    // field stays null when the reply omits the element, so callers must null-check it before
    // reading accounts.
    @XmlElement(name = "GetAccountsResult")
    protected ArrayOfAccount getAccountsResult;

    // The binding needs this no-argument constructor to create the object before filling its
    // field.
    public GetAccountsResponse() {
        super();
    }

    /**
     * Gets the value of the getAccountsResult property.
     * 
     * @return possible object is {@link ArrayOfAccount }
     * 
     */
    public ArrayOfAccount getGetAccountsResult() {
        return getAccountsResult;
    }

    /**
     * Sets the value of the getAccountsResult property.
     * 
     * @param getAccountsResult allowed object is {@link ArrayOfAccount }
     * 
     */
    public void setGetAccountsResult(ArrayOfAccount getAccountsResult) {
        this.getAccountsResult = getAccountsResult;
    }

}
