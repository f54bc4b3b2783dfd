/*
 * Response wrapper for createTransfer5: JAX-WS unmarshals the CreateTransfer5Response element into
 * this class, then takes its CreateTransfer5Result child and returns it as the method's
 * CreateTransferResult.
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
 *         &lt;element name="CreateTransfer5Result" type="{http://accesssoftek.com/services/FundsTransfer}CreateTransferResult"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"createTransfer5Result"})
@XmlRootElement(name = "CreateTransfer5Response")
public class CreateTransfer5Response {

    // A single required child whose name matches the @WebResult name on createTransfer5, which is
    // how the proxy finds the return value.
    @XmlElement(name = "CreateTransfer5Result", required = true)
    protected CreateTransferResult createTransfer5Result;

    public CreateTransfer5Response() {
        super();
    }

}
