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
 *         &lt;element name="GetTransfersResult" type="ArrayOfTransfer" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "getTransfersResult" })
@XmlRootElement(name = "GetTransfersResponse")
public class GetTransfersResponse {

    // minOccurs is 0, so a missing GetTransfersResult leaves this null rather than an empty
    // ArrayOfTransfer, and callers must check it. The element name is case-sensitive and must
    // match the schema.
    @XmlElement(name = "GetTransfersResult")
    protected ArrayOfTransfer getTransfersResult;

    // The binding needs this no-argument constructor to create the object during unmarshalling.
    public GetTransfersResponse() {
        super();
    }

    /**
     * Gets the value of the getTransfersResult property.
     * 
     * @return possible object is {@link ArrayOfTransfer }
     * 
     */
    public ArrayOfTransfer getGetTransfersResult() {
        return getTransfersResult;
    }

    /**
     * Sets the value of the getTransfersResult property.
     * 
     * @param getTransfersResult allowed object is {@link ArrayOfTransfer }
     * 
     */
    public void setGetTransfersResult(ArrayOfTransfer getTransfersResult) {
        this.getTransfersResult = getTransfersResult;
    }

}
