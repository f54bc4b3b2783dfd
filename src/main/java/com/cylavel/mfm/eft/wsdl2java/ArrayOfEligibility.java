/*
 * Wraps a repeated Eligibility element into one Java list, the shape in which the service sends
 * eligibility collections.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfEligibility complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ArrayOfEligibility">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Eligibility" type="{http://accesssoftek.com/services/FundsTransfer}Eligibility" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * getter returns the live list, never null: add to it to change the content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfEligibility", propOrder = {"eligibility"})
public class ArrayOfEligibility {

    // Stays null until getEligibility or unmarshalling fills it. A nil Eligibility element becomes
    // a null entry, so a list of three may hold a null among its items.
    @XmlElement(name = "Eligibility", nillable = true)
    protected List<Eligibility> eligibility;

    public ArrayOfEligibility() {
        super();
    }

    // The first call on an empty wrapper creates and keeps an empty ArrayList; every later call
    // returns that same instance.
    public List<Eligibility> getEligibility() {
        if (eligibility == null) {
            eligibility = new ArrayList<Eligibility>();
        }
        return this.eligibility;
    }

}
