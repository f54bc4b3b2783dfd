package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for TransferRecurringDetails complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TransferRecurringDetails">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="StartDate" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         &lt;element name="EndDate" type="{http://www.w3.org/2001/XMLSchema}date" nillable="true"/>
 *         &lt;element name="RepeatCount" type="{http://www.w3.org/2001/XMLSchema}int" nillable="true"/>
 *         &lt;element name="RepeatType" type="{http://accesssoftek.com/services/FundsTransfer}RepeatType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferRecurringDetails", propOrder = {"startDate", "endDate", "repeatCount", "repeatType"})
public class TransferRecurringDetails {

    @XmlElement(name = "StartDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar startDate;

    @XmlElement(name = "EndDate", required = true, nillable = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar endDate;

    @XmlElement(name = "RepeatCount", required = true, nillable = true)
    protected Integer repeatCount;

    @XmlElement(name = "RepeatType", required = true)
    protected RepeatType repeatType;

    public TransferRecurringDetails() {
        super();
    }

    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    public XMLGregorianCalendar getEndDate() {
        return endDate;
    }

    public Integer getRepeatCount() {
        return repeatCount;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

}
