/*
 * Request wrapper for the createTransfer5 operation of EftWebServiceSoap. The port's eight
 * arguments are copied into these fields and written as children of a CreateTransfer5 element in
 * propOrder order. The fields are read and written only through JAXB field access, since the class
 * has no accessors.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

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
 *         &lt;element name="fromId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="toId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="amount" type="{http://www.w3.org/2001/XMLSchema}decimal"/>
 *         &lt;element name="processingDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         &lt;element name="memo" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="endDate" type="{http://www.w3.org/2001/XMLSchema}date" nillable="true"/>
 *         &lt;element name="repeatCount" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="repeatType" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"fromId", "toId", "amount", "processingDate", "memo", "endDate", "repeatCount", "repeatType"})
@XmlRootElement(name = "CreateTransfer5")
public class CreateTransfer5 {

    // Primitive int, so an absent element leaves 0 after unmarshalling instead of null.
    @XmlElement(name = "fromId", required = true)
    protected int fromId;

    @XmlElement(name = "toId", required = true)
    protected int toId;

    // Decimal amount held as a BigDecimal so its scale is sent as given, e.g. 25.00 stays 25.00.
    @XmlElement(name = "amount", required = true)
    protected BigDecimal amount;

    // Declared xs:date, unlike the xs:dateTime used by GetTransfers and by the result types.
    @XmlElement(name = "processingDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar processingDate;

    // Optional: a null memo leaves the element out.
    @XmlElement(name = "memo")
    protected String memo;

    // Required but nillable: null is written as an element marked xsi:nil rather than dropped.
    @XmlElement(name = "endDate", required = true, nillable = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar endDate;

    // Boxed Integer so it can hold null, which, like endDate, marshals as xsi:nil.
    @XmlElement(name = "repeatCount", required = true, nillable = true)
    protected Integer repeatCount;

    // Plain string rather than RepeatType; RepeatType.value() gives text for it, and nothing here
    // checks what is sent.
    @XmlElement(name = "repeatType")
    protected String repeatType;

    public CreateTransfer5() {
        super();
    }

}
