/*
 * Represents one transfer in the GetTransfers result. JAXB fills the fields directly from the
 * Transfer element's children in propOrder, and callers read them through getters only. Details,
 * both accounts and RecurringDetails are optional and may be null, while Date, Amount,
 * IsTodayProcessing and Status are required.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for Transfer complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Transfer">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Details" type="{http://accesssoftek.com/services/FundsTransfer}TransferDetails" minOccurs="0"/>
 *         &lt;element name="AccountFrom" type="{http://accesssoftek.com/services/FundsTransfer}Account" minOccurs="0"/>
 *         &lt;element name="AccountTo" type="{http://accesssoftek.com/services/FundsTransfer}Account" minOccurs="0"/>
 *         &lt;element name="Date" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *         &lt;element name="Amount" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="IsTodayProcessing" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="RecurringDetails" type="{http://accesssoftek.com/services/FundsTransfer}TransferRecurringDetails" minOccurs="0"/>
 *         &lt;element name="Status" type="{http://accesssoftek.com/services/FundsTransfer}TransferStatus"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Transfer", propOrder = {"details", "accountFrom", "accountTo", "date", "amount", "isTodayProcessing", "recurringDetails", "status"})
public class Transfer {

    // Null when absent; the TransferDetails it holds has a long Id, an optional Description and a
    // CanCancel flag.
    @XmlElement(name = "Details")
    protected TransferDetails details;

    // Source and destination accounts are both optional, so either getter can return null.
    @XmlElement(name = "AccountFrom")
    protected Account accountFrom;

    @XmlElement(name = "AccountTo")
    protected Account accountTo;

    // xs:dateTime, so it may carry a time and zone, unlike the xs:date processingDate sent to
    // createTransfer5.
    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar date;

    // Required decimal, kept as a BigDecimal so its scale survives, e.g. 25.00.
    @XmlElement(name = "Amount", required = true)
    protected BigDecimal amount;

    // Primitive boolean: it reads false if the element is missing.
    @XmlElement(name = "IsTodayProcessing", required = true)
    protected boolean isTodayProcessing;

    // Optional, null when absent.
    @XmlElement(name = "RecurringDetails")
    protected TransferRecurringDetails recurringDetails;

    // Required, but TransferStatus is not a primitive, so a missing element still yields null.
    @XmlElement(name = "Status", required = true)
    protected TransferStatus status;

    public Transfer() {
        super();
    }

    public TransferDetails getDetails() {
        return details;
    }

    public Account getAccountFrom() {
        return accountFrom;
    }

    public Account getAccountTo() {
        return accountTo;
    }

    public XMLGregorianCalendar getDate() {
        return date;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    // The doubled prefix comes from the property name isTodayProcessing under the boolean getter
    // rule.
    public boolean isIsTodayProcessing() {
        return isTodayProcessing;
    }

    public TransferRecurringDetails getRecurringDetails() {
        return recurringDetails;
    }

    public TransferStatus getStatus() {
        return status;
    }

}
