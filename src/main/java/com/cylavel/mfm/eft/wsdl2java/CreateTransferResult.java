/*
 * Holds the reply to createTransfer5: a TransferId, an IsTodayProcessing flag and a
 * TransferProcessingDate. JAXB fills these fields directly when it unmarshals the
 * CreateTransfer5Result element.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for CreateTransferResult complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CreateTransferResult">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="TransferId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="IsTodayProcessing" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="TransferProcessingDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CreateTransferResult", propOrder = {"transferId", "isTodayProcessing", "transferProcessingDate"})
public class CreateTransferResult {

    // Has a getter but no setter, so its value comes only from unmarshalling; a new instance
    // reports 0.
    @XmlElement(name = "TransferId", required = true)
    protected long transferId;

    // Primitive boolean, so it reads false until unmarshalled.
    @XmlElement(name = "IsTodayProcessing", required = true)
    protected boolean isTodayProcessing;

    // Typed xs:dateTime, so it carries a time part, unlike the xs:date processingDate of the
    // request.
    @XmlElement(name = "TransferProcessingDate", required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar transferProcessingDate;

    public CreateTransferResult() {
        super();
    }

    public long getTransferId() {
        return transferId;
    }

    // The doubled "is" comes from the property name isTodayProcessing under the boolean getter
    // convention.
    public boolean isIsTodayProcessing() {
        return isTodayProcessing;
    }

    public void setIsTodayProcessing(boolean value) {
        this.isTodayProcessing = value;
    }

    public XMLGregorianCalendar getTransferProcessingDate() {
        return transferProcessingDate;
    }

    // Stores the reference as given; null is accepted.
    public void setTransferProcessingDate(XMLGregorianCalendar value) {
        this.transferProcessingDate = value;
    }

}
