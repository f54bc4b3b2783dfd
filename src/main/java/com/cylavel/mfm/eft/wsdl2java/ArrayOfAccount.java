/*
 * Wraps a repeated Account element into one Java list, the shape in which the service sends
 * account collections.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfAccount complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ArrayOfAccount">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Account" type="{http://accesssoftek.com/services/FundsTransfer}Account" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * getter returns the live list, never null: add to it to change the content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfAccount", propOrder = {"account"})
public class ArrayOfAccount {

    // Stays null until getAccount or unmarshalling fills it. Each nil Account element becomes a
    // null list entry, so readers must allow null items.
    @XmlElement(name = "Account", nillable = true)
    protected List<Account> account;

    public ArrayOfAccount() {
        super();
    }

    // With zero Account elements, the first call creates an empty ArrayList and stores it, so
    // later calls see that same list.
    public List<Account> getAccount() {
        if (account == null) {
            account = new ArrayList<Account>();
        }
        return this.account;
    }

}
