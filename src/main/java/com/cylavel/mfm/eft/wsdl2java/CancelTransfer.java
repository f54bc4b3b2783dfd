/*
 * Request body for canceling a transfer. It holds the transfer id as a long and a flag choosing
 * between one occurrence and the whole series, marshalled in that order and both required.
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
 *         &lt;element name="transferId" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="thisTransferOnly" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"transferId", "thisTransferOnly"})
@XmlRootElement(name = "CancelTransfer")
public class CancelTransfer {

    // A primitive long, so when left unset it goes out as 0.
    @XmlElement(name = "transferId", required = true)
    protected long transferId;

    // Named like the flag that TransferInfoActivity passes to cancelTransfer2, where true means
    // this occurrence only and false means the whole series.
    @XmlElement(name = "thisTransferOnly", required = true)
    protected boolean thisTransferOnly;

    public CancelTransfer() {
        super();
    }

}
