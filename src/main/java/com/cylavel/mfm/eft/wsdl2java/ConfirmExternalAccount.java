/*
 * Request that confirms an external account by its id and two decimal amounts. All three are
 * required elements, sent in the order accountId, amount1, amount2.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.math.BigDecimal;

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
 *         &lt;element name="accountId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="amount1" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="amount2" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"accountId", "amount1", "amount2"})
@XmlRootElement(name = "ConfirmExternalAccount")
public class ConfirmExternalAccount {

    // A primitive int, so an id that is never set is sent as 0.
    @XmlElement(name = "accountId", required = true)
    protected int accountId;

    // BigDecimal keeps the decimal value exact, so a value such as 0.07 goes out without binary
    // rounding. Both amounts stay null until set.
    @XmlElement(name = "amount1", required = true)
    protected BigDecimal amount1;

    @XmlElement(name = "amount2", required = true)
    protected BigDecimal amount2;

    public ConfirmExternalAccount() {
        super();
    }

}
