/*
 * Defines the funds-transfer operations a client calls through the proxy returned by
 * EftWebService.getEftWebServiceSoap12. For each method, JAX-WS packs the arguments into the
 * request wrapper class named by @RequestWrapper, in that class's propOrder, and sends it with the
 * SOAPAction given by action. It then unwraps the @WebResult child of the response wrapper as the
 * return value, while void methods return nothing from their response. @XmlSeeAlso puts
 * ObjectFactory into the JAXB context so the wrapper and data types are known when marshalling.
 */
package com.cylavel.mfm.eft.wsdl2java;

import java.math.BigDecimal;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The funds-transfer port type: document/literal wrapped operations, one request and one
 * response element per operation, all in the namespace of package-info.
 */
@WebService(name = "EftWebServiceSoap", targetNamespace = EftWebService.NAMESPACE)
@XmlSeeAlso({ObjectFactory.class})
public interface EftWebServiceSoap {

    // Sends memberNumber and passphrase in an Authenticate element and returns nothing on success;
    // a SOAP fault from the server surfaces as a runtime exception from the proxy.
    @WebMethod(operationName = "Authenticate", action = EftWebService.NAMESPACE + "/Authenticate")
    @RequestWrapper(localName = "Authenticate", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.Authenticate")
    @ResponseWrapper(localName = "AuthenticateResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.AuthenticateResponse")
    void authenticate(
            @WebParam(name = "memberNumber", targetNamespace = EftWebService.NAMESPACE) String memberNumber,
            @WebParam(name = "passphrase", targetNamespace = EftWebService.NAMESPACE) String passphrase);

    // Takes no arguments, so the request is an empty Version element; the list comes from the
    // VersionResult child.
    @WebMethod(operationName = "Version", action = EftWebService.NAMESPACE + "/Version")
    @WebResult(name = "VersionResult", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "Version", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.Version")
    @ResponseWrapper(localName = "VersionResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.VersionResponse")
    ArrayOfString version();

    // Returns the ArrayOfAccount found in GetAccountsResult; no arguments are sent.
    @WebMethod(operationName = "GetAccounts", action = EftWebService.NAMESPACE + "/GetAccounts")
    @WebResult(name = "GetAccountsResult", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "GetAccounts", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetAccounts")
    @ResponseWrapper(localName = "GetAccountsResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetAccountsResponse")
    ArrayOfAccount getAccounts();

    // Each Eligibility in the result pairs an int FromId with an int ToId, the same types as the
    // fromId and toId taken by createTransfer5.
    @WebMethod(operationName = "GetEligibility", action = EftWebService.NAMESPACE + "/GetEligibility")
    @WebResult(name = "GetEligibilityResult", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "GetEligibility", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetEligibility")
    @ResponseWrapper(localName = "GetEligibilityResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetEligibilityResponse")
    ArrayOfEligibility getEligibility();

    // Both bounds go into the GetTransfers wrapper as required xs:dateTime elements; each returned
    // Transfer has optional details and accounts and a required date, amount, flag and status.
    @WebMethod(operationName = "GetTransfers", action = EftWebService.NAMESPACE + "/GetTransfers")
    @WebResult(name = "GetTransfersResult", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "GetTransfers", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetTransfers")
    @ResponseWrapper(localName = "GetTransfersResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetTransfersResponse")
    ArrayOfTransfer getTransfers(
            @WebParam(name = "start", targetNamespace = EftWebService.NAMESPACE) XMLGregorianCalendar start,
            @WebParam(name = "end", targetNamespace = EftWebService.NAMESPACE) XMLGregorianCalendar end);

    // Returns a TimezoneInfo whose Id and ShortName may each be null, since both elements are
    // optional.
    @WebMethod(operationName = "GetTimezoneInfo", action = EftWebService.NAMESPACE + "/GetTimezoneInfo")
    @WebResult(name = "GetTimezoneInfoResult", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "GetTimezoneInfo", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetTimezoneInfo")
    @ResponseWrapper(localName = "GetTimezoneInfoResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.GetTimezoneInfoResponse")
    TimezoneInfo getTimezoneInfo();

    // Arguments map one to one, in order, onto the CreateTransfer5 fields. A null memo or
    // repeatType drops that element, while a null endDate or repeatCount is sent as xsi:nil. For
    // example, createTransfer5(1, 2, new BigDecimal("25.00"), date, null, null, null, null) sends
    // fromId 1, toId 2, amount 25.00, the date, a nil endDate and a nil repeatCount. It returns
    // the CreateTransferResult unwrapped from CreateTransfer5Result.
    @WebMethod(operationName = "CreateTransfer5", action = EftWebService.NAMESPACE + "/CreateTransfer5")
    @WebResult(name = "CreateTransfer5Result", targetNamespace = EftWebService.NAMESPACE)
    @RequestWrapper(localName = "CreateTransfer5", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CreateTransfer5")
    @ResponseWrapper(localName = "CreateTransfer5Response", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CreateTransfer5Response")
    CreateTransferResult createTransfer5(
            @WebParam(name = "fromId", targetNamespace = EftWebService.NAMESPACE) int fromId,
            @WebParam(name = "toId", targetNamespace = EftWebService.NAMESPACE) int toId,
            @WebParam(name = "amount", targetNamespace = EftWebService.NAMESPACE) BigDecimal amount,
            @WebParam(name = "processingDate", targetNamespace = EftWebService.NAMESPACE) XMLGregorianCalendar processingDate,
            @WebParam(name = "memo", targetNamespace = EftWebService.NAMESPACE) String memo,
            @WebParam(name = "endDate", targetNamespace = EftWebService.NAMESPACE) XMLGregorianCalendar endDate,
            @WebParam(name = "repeatCount", targetNamespace = EftWebService.NAMESPACE) Integer repeatCount,
            @WebParam(name = "repeatType", targetNamespace = EftWebService.NAMESPACE) String repeatType);

    // transferId is a long, like CreateTransferResult's TransferId and TransferDetails' Id;
    // thisTransferOnly is a primitive boolean, so it is always sent. Nothing is returned.
    @WebMethod(operationName = "CancelTransfer", action = EftWebService.NAMESPACE + "/CancelTransfer")
    @RequestWrapper(localName = "CancelTransfer", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CancelTransfer")
    @ResponseWrapper(localName = "CancelTransferResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CancelTransferResponse")
    void cancelTransfer(
            @WebParam(name = "transferId", targetNamespace = EftWebService.NAMESPACE) long transferId,
            @WebParam(name = "thisTransferOnly", targetNamespace = EftWebService.NAMESPACE) boolean thisTransferOnly);

    // The three strings and the AccountType are sent in declared order inside
    // CreateExternalAccount; no value is returned, so a failure shows only as an exception.
    @WebMethod(operationName = "CreateExternalAccount", action = EftWebService.NAMESPACE + "/CreateExternalAccount")
    @RequestWrapper(localName = "CreateExternalAccount", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CreateExternalAccount")
    @ResponseWrapper(localName = "CreateExternalAccountResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.CreateExternalAccountResponse")
    void createExternalAccount(
            @WebParam(name = "nickname", targetNamespace = EftWebService.NAMESPACE) String nickname,
            @WebParam(name = "routingNumber", targetNamespace = EftWebService.NAMESPACE) String routingNumber,
            @WebParam(name = "accountNumber", targetNamespace = EftWebService.NAMESPACE) String accountNumber,
            @WebParam(name = "type", targetNamespace = EftWebService.NAMESPACE) AccountType type);

    // Sends accountId and two BigDecimal amounts, amount1 then amount2, in the
    // ConfirmExternalAccount wrapper, and returns nothing.
    @WebMethod(operationName = "ConfirmExternalAccount", action = EftWebService.NAMESPACE + "/ConfirmExternalAccount")
    @RequestWrapper(localName = "ConfirmExternalAccount", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.ConfirmExternalAccount")
    @ResponseWrapper(localName = "ConfirmExternalAccountResponse", targetNamespace = EftWebService.NAMESPACE, className = "com.cylavel.mfm.eft.wsdl2java.ConfirmExternalAccountResponse")
    void confirmExternalAccount(
            @WebParam(name = "accountId", targetNamespace = EftWebService.NAMESPACE) int accountId,
            @WebParam(name = "amount1", targetNamespace = EftWebService.NAMESPACE) BigDecimal amount1,
            @WebParam(name = "amount2", targetNamespace = EftWebService.NAMESPACE) BigDecimal amount2);

}
