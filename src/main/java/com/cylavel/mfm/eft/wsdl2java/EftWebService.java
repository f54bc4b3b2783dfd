package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

/**
 * The funds-transfer service. No WSDL is shipped: the SOAP 1.2 port is declared here and its
 * address is set by the caller through the request context (ENDPOINT_ADDRESS_PROPERTY).
 */
public class EftWebService {

    static final String NAMESPACE = "http://accesssoftek.com/services/FundsTransfer";

    private static final QName SERVICE_NAME = new QName(NAMESPACE, "EftWebService");
    private static final QName SOAP12_PORT_NAME = new QName(NAMESPACE, "EftWebServiceSoap12");

    private final Service service = Service.create(SERVICE_NAME);

    public EftWebService() {
        service.addPort(SOAP12_PORT_NAME, SOAPBinding.SOAP12HTTP_BINDING, null);
    }

    public EftWebServiceSoap getEftWebServiceSoap12() {
        return service.getPort(SOAP12_PORT_NAME, EftWebServiceSoap.class);
    }

}
