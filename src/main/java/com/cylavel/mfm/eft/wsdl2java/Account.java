/*
 * Holds one account record of the funds-transfer service as read from XML: a numeric id, an
 * optional number, routing number and bank name, the account type, and two flags for confirmation
 * and external status. With field access, the XML binding reads and writes the protected fields
 * directly. The propOrder fixes the order of the elements. Only getters are offered.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Account complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Account">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Id" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="Number" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Routing" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="BankName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="Type" type="{http://accesssoftek.com/services/FundsTransfer}AccountType"/>
 *         &lt;element name="IsConfirmed" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="IsExternal" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Account", propOrder = {"id", "number", "routing", "bankName", "type", "isConfirmed", "isExternal"})
public class Account {

    // This element is required but the field is a primitive, so when the element is absent it
    // keeps its default: 0 for id, and false for the two flags below.
    @XmlElement(name = "Id", required = true)
    protected int id;

    // Number, Routing and BankName are optional in the schema and stay null when missing.
    @XmlElement(name = "Number")
    protected String number;

    @XmlElement(name = "Routing")
    protected String routing;

    @XmlElement(name = "BankName")
    protected String bankName;

    // Read from its text through the XmlEnumValue names of AccountType, so "Savings" becomes
    // SAVINGS.
    @XmlElement(name = "Type", required = true)
    protected AccountType type;

    @XmlElement(name = "IsConfirmed", required = true)
    protected boolean isConfirmed;

    @XmlElement(name = "IsExternal", required = true)
    protected boolean isExternal;

    public Account() {
        super();
    }

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getRouting() {
        return routing;
    }

    public String getBankName() {
        return bankName;
    }

    public AccountType getType() {
        return type;
    }

    public boolean isIsConfirmed() {
        return isConfirmed;
    }

    public boolean isIsExternal() {
        return isExternal;
    }

}
