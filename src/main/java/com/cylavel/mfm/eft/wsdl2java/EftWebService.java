/*
 * Builds a JAX-WS Service from the WSDL packaged next to this class and hands out proxies for its
 * SOAP 1.2 port, typed as EftWebServiceSoap.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

/**
 * The funds-transfer service, described by EftWebService.wsdl beside this class. Its SOAP 1.2
 * port address is set by the caller through the request context (ENDPOINT_ADDRESS_PROPERTY).
 */
@WebServiceClient(name = "EftWebService", targetNamespace = EftWebService.NAMESPACE, wsdlLocation = "EftWebService.wsdl")
public class EftWebService extends Service {

    static final String NAMESPACE = "http://accesssoftek.com/services/FundsTransfer";

    /**
     * Resolved relative to this class's package on the classpath; getResource returns null if the
     * file is not there.
     */
    private static final URL WSDL_LOCATION = EftWebService.class.getResource("EftWebService.wsdl");
    private static final QName SERVICE_NAME = new QName(NAMESPACE, "EftWebService");
    /**
     * Must name a port present in the WSDL's service for getPort to succeed.
     */
    private static final QName SOAP12_PORT_NAME = new QName(NAMESPACE, "EftWebServiceSoap12");

    public EftWebService() {
        super(WSDL_LOCATION, SERVICE_NAME);
    }

    @WebEndpoint(name = "EftWebServiceSoap12")
    public EftWebServiceSoap getEftWebServiceSoap12() {
        return super.getPort(SOAP12_PORT_NAME, EftWebServiceSoap.class);
    }

}
