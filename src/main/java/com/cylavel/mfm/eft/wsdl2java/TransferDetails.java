/*
 * Holds the Details of a Transfer: a long Id, an optional Description and a CanCancel flag, set by
 * JAXB field access and read through getters only.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransferDetails complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TransferDetails">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="Description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CanCancel" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferDetails", propOrder = {"id", "description", "canCancel"})
public class TransferDetails {

    // Primitive long, 0 if absent; the same type as the transferId taken by cancelTransfer.
    @XmlElement(name = "Id", required = true)
    protected long id;

    // Optional, null when the element is absent.
    @XmlElement(name = "Description")
    protected String description;

    // Primitive boolean, so a missing element reads as false.
    @XmlElement(name = "CanCancel", required = true)
    protected boolean canCancel;

    public TransferDetails() {
        super();
    }

    public long getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    // The "is" prefix is the JavaBeans form for a boolean property.
    public boolean isCanCancel() {
        return canCancel;
    }

}
