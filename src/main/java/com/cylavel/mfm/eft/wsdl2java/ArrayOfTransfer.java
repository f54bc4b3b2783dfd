/*
 * Wraps a repeated Transfer element into one Java list, the shape in which the service sends a set
 * of transfers.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfTransfer complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ArrayOfTransfer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Transfer" type="{http://accesssoftek.com/services/FundsTransfer}Transfer" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * getter returns the live list, never null: add to it to change the content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfTransfer", propOrder = {"transfer"})
public class ArrayOfTransfer {

    // Stays null until getTransfer or unmarshalling fills it. A nil Transfer element becomes a
    // null entry, so code reading the list must skip nulls.
    @XmlElement(name = "Transfer", nillable = true)
    protected List<Transfer> transfer;

    public ArrayOfTransfer() {
        super();
    }

    // With no Transfer elements, the first call creates and stores an empty ArrayList, so later
    // calls share that list.
    public List<Transfer> getTransfer() {
        if (transfer == null) {
            transfer = new ArrayList<Transfer>();
        }
        return this.transfer;
    }

}
