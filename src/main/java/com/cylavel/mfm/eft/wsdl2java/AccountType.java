/*
 * Lists the account kinds the funds-transfer service exchanges, each tied to its exact XML string
 * so the binding can map between the two.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AccountType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;simpleType name="AccountType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Undefined"/>
 *     &lt;enumeration value="Checking"/>
 *     &lt;enumeration value="Savings"/>
 *     &lt;enumeration value="MoneyMarket"/>
 *     &lt;enumeration value="CertOfDeposit"/>
 *     &lt;enumeration value="Loan"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "AccountType")
@XmlEnum
public enum AccountType {

    @XmlEnumValue("Undefined")
    UNDEFINED("Undefined"),
    @XmlEnumValue("Checking")
    CHECKING("Checking"),
    @XmlEnumValue("Savings")
    SAVINGS("Savings"),
    @XmlEnumValue("MoneyMarket")
    MONEY_MARKET("MoneyMarket"),
    @XmlEnumValue("CertOfDeposit")
    CERT_OF_DEPOSIT("CertOfDeposit"),
    @XmlEnumValue("Loan")
    LOAN("Loan");

    /**
     * The wire spelling, which differs from the constant name for multi-word kinds: MONEY_MARKET
     * travels as "MoneyMarket" and CERT_OF_DEPOSIT as "CertOfDeposit". value() returns it.
     */
    private final String value;

    AccountType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

}
