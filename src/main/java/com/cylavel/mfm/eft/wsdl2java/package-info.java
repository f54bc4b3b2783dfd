/**
 * Puts every JAXB-mapped element in this package under one namespace, requiring
 * namespace-qualified element names.
 */
@XmlSchema(elementFormDefault = XmlNsForm.QUALIFIED, namespace = "http://accesssoftek.com/services/FundsTransfer")
package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
