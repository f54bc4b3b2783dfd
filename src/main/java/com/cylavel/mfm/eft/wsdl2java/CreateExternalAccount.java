/*
 * Request to add an external account, sent as nickname, routing number, account number and type,
 * in that order. The three strings are optional and stay null when unset, while type is required
 * by the schema.
 */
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
 *         &lt;element name="nickname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="routingNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="accountNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="type" type="{http://accesssoftek.com/services/FundsTransfer}AccountType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"nickname", "routingNumber", "accountNumber", "type"})
@XmlRootElement(name = "CreateExternalAccount")
public class CreateExternalAccount {

    @XmlElement(name = "nickname")
    protected String nickname;

    @XmlElement(name = "routingNumber")
    protected String routingNumber;

    @XmlElement(name = "accountNumber")
    protected String accountNumber;

    // Written out as the XmlEnumValue text of AccountType, so CHECKING goes out as "Checking". The
    // field starts as null, and nothing here fills it.
    @XmlElement(name = "type", required = true)
    protected AccountType type;

    public CreateExternalAccount() {
        super();
    }

}
