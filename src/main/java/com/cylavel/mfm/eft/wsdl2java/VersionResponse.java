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
 *         &lt;element name="VersionResult" type="ArrayOfString" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "versionResult" })
@XmlRootElement(name = "VersionResponse")
public class VersionResponse {

    // Because minOccurs is 0, this stays null when the reply omits VersionResult, so callers must
    // null-check it. The element name is case-sensitive and must match the schema.
    @XmlElement(name = "VersionResult")
    protected ArrayOfString versionResult;

    // The binding needs this no-argument constructor to create the response before filling its
    // field.
    public VersionResponse() {
        super();
    }

    /**
     * Gets the value of the versionResult property.
     * 
     * @return possible object is {@link ArrayOfString }
     * 
     */
    public ArrayOfString getVersionResult() {
        return versionResult;
    }

    /**
     * Sets the value of the versionResult property.
     * 
     * @param versionResult allowed object is {@link ArrayOfString }
     * 
     */
    public void setVersionResult(ArrayOfString versionResult) {
        this.versionResult = versionResult;
    }

}
