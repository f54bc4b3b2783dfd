/*
 * Holds one FromId/ToId pair read from the GetEligibility result; JAXB sets the fields directly,
 * and only getters are exposed.
 */
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for Eligibility complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="Eligibility">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="FromId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="ToId" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Eligibility", propOrder = {"fromId", "toId"})
public class Eligibility {

    // Primitive int, so a missing element unmarshals as 0 rather than null.
    @XmlElement(name = "FromId", required = true)
    protected int fromId;

    // Required like FromId, with the same 0 default when absent.
    @XmlElement(name = "ToId", required = true)
    protected int toId;

    // Used by JAXB; an instance built here returns 0 from both getters.
    public Eligibility() {
        super();
    }

    public int getFromId() {
        return fromId;
    }

    public int getToId() {
        return toId;
    }

}
