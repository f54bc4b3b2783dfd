package com.cylavel.mfm.eft.wsdl2java;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the com.cylavel.mfm.eft.wsdl2java package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java
 * representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * com.cylavel.mfm.eft.wsdl2java
     *
     */
    public ObjectFactory() {
        // @XmlRegistry lets a binding context built from this package learn its classes through
        // these create methods. A new bound class added to the package needs a matching create
        // method here.
        super();
    }

    /**
     * Create an instance of {@link IsEligibleResponse }
     *
     */
    public IsEligibleResponse createIsEligibleResponse() {
        // Each create method returns a new, empty instance on every call. Nothing is cached or
        // shared, so the caller owns the object. A fresh IsEligibleResponse reports false.
        return new IsEligibleResponse();
    }

    /**
     * Create an instance of {@link CancelTransfer }
     *
     */
    public CancelTransfer createCancelTransfer() {
        // The request classes for operations, such as this one, are created here alongside their
        // matching response classes.
        return new CancelTransfer();
    }

    /**
     * Create an instance of {@link CreateTransfer3 }
     *
     */
    public CreateTransfer3 createCreateTransfer3() {
        // The numbered CreateTransfer classes are separate types, and each has its own create
        // method and matching response class.
        return new CreateTransfer3();
    }

    /**
     * Create an instance of {@link ConfirmExternalAccount }
     *
     */
    public ConfirmExternalAccount createConfirmExternalAccount() {
        return new ConfirmExternalAccount();
    }

    /**
     * Create an instance of {@link ArrayOfEligibility }
     *
     */
    public ArrayOfEligibility createArrayOfEligibility() {
        // ArrayOfEligibility is the type of GetEligibilityResponse's optional result.
        return new ArrayOfEligibility();
    }

    /**
     * Create an instance of {@link IsEligible }
     *
     */
    public IsEligible createIsEligible() {
        // IsEligible has no fields, so an instance from here can be sent as is.
        return new IsEligible();
    }

    /**
     * Create an instance of {@link Authenticate }
     *
     */
    public Authenticate createAuthenticate() {
        return new Authenticate();
    }

    /**
     * Create an instance of {@link GetAccounts }
     *
     */
    public GetAccounts createGetAccounts() {
        return new GetAccounts();
    }

    /**
     * Create an instance of {@link ArrayOfString }
     *
     */
    public ArrayOfString createArrayOfString() {
        // ArrayOfString is the type of VersionResponse's optional result.
        return new ArrayOfString();
    }

    /**
     * Create an instance of {@link CreateTransfer4Response }
     *
     */
    public CreateTransfer4Response createCreateTransfer4Response() {
        return new CreateTransfer4Response();
    }

    /**
     * Create an instance of {@link GetAccountsResponse }
     *
     */
    public GetAccountsResponse createGetAccountsResponse() {
        return new GetAccountsResponse();
    }

    /**
     * Create an instance of {@link CreateTransferResult }
     *
     */
    public CreateTransferResult createCreateTransferResult() {
        return new CreateTransferResult();
    }

    /**
     * Create an instance of {@link Transfer }
     *
     */
    public Transfer createTransfer() {
        return new Transfer();
    }

    /**
     * Create an instance of {@link Eligibility }
     *
     */
    public Eligibility createEligibility() {
        return new Eligibility();
    }

    /**
     * Create an instance of {@link TransferDetails }
     *
     */
    public TransferDetails createTransferDetails() {
        return new TransferDetails();
    }

    /**
     * Create an instance of {@link GetTimezoneInfo }
     *
     */
    public GetTimezoneInfo createGetTimezoneInfo() {
        return new GetTimezoneInfo();
    }

    /**
     * Create an instance of {@link GetTimezoneOffset }
     *
     */
    public GetTimezoneOffset createGetTimezoneOffset() {
        return new GetTimezoneOffset();
    }

    /**
     * Create an instance of {@link GetTimezoneOffsetResponse }
     *
     */
    public GetTimezoneOffsetResponse createGetTimezoneOffsetResponse() {
        return new GetTimezoneOffsetResponse();
    }

    /**
     * Create an instance of {@link CreateExternalAccountResponse }
     *
     */
    public CreateExternalAccountResponse createCreateExternalAccountResponse() {
        return new CreateExternalAccountResponse();
    }

    /**
     * Create an instance of {@link GetTransfersResponse }
     *
     */
    public GetTransfersResponse createGetTransfersResponse() {
        return new GetTransfersResponse();
    }

    /**
     * Create an instance of {@link TransferRecurringDetails }
     *
     */
    public TransferRecurringDetails createTransferRecurringDetails() {
        return new TransferRecurringDetails();
    }

    /**
     * Create an instance of {@link CreateTransferResponse }
     *
     */
    public CreateTransferResponse createCreateTransferResponse() {
        return new CreateTransferResponse();
    }

    /**
     * Create an instance of {@link GetEligibility }
     *
     */
    public GetEligibility createGetEligibility() {
        return new GetEligibility();
    }

    /**
     * Create an instance of {@link ConfirmExternalAccountResponse }
     *
     */
    public ConfirmExternalAccountResponse createConfirmExternalAccountResponse() {
        return new ConfirmExternalAccountResponse();
    }

    /**
     * Create an instance of {@link CancelRecurringModelResponse }
     *
     */
    public CancelRecurringModelResponse createCancelRecurringModelResponse() {
        return new CancelRecurringModelResponse();
    }

    /**
     * Create an instance of {@link CreateTransfer5 }
     *
     */
    public CreateTransfer5 createCreateTransfer5() {
        return new CreateTransfer5();
    }

    /**
     * Create an instance of {@link Version }
     *
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link CreateExternalAccount }
     *
     */
    public CreateExternalAccount createCreateExternalAccount() {
        return new CreateExternalAccount();
    }

    /**
     * Create an instance of {@link Account }
     *
     */
    public Account createAccount() {
        return new Account();
    }

    /**
     * Create an instance of {@link GetTimezoneInfoResponse }
     *
     */
    public GetTimezoneInfoResponse createGetTimezoneInfoResponse() {
        return new GetTimezoneInfoResponse();
    }

    /**
     * Create an instance of {@link ArrayOfAccount }
     *
     */
    public ArrayOfAccount createArrayOfAccount() {
        // ArrayOfAccount is the type of GetAccountsResponse's optional result.
        return new ArrayOfAccount();
    }

    /**
     * Create an instance of {@link CreateTransfer5Response }
     *
     */
    public CreateTransfer5Response createCreateTransfer5Response() {
        return new CreateTransfer5Response();
    }

    /**
     * Create an instance of {@link CancelTransferResponse }
     *
     */
    public CancelTransferResponse createCancelTransferResponse() {
        return new CancelTransferResponse();
    }

    /**
     * Create an instance of {@link CreateTransfer3Response }
     *
     */
    public CreateTransfer3Response createCreateTransfer3Response() {
        return new CreateTransfer3Response();
    }

    /**
     * Create an instance of {@link TimezoneInfo }
     *
     */
    public TimezoneInfo createTimezoneInfo() {
        // TimezoneInfo is the result type for both GetTimezoneInfoResponse and
        // GetTimezoneOffsetResponse. A change to it affects both.
        return new TimezoneInfo();
    }

    /**
     * Create an instance of {@link TouchResponse }
     *
     */
    public TouchResponse createTouchResponse() {
        return new TouchResponse();
    }

    /**
     * Create an instance of {@link CancelRecurringModel }
     *
     */
    public CancelRecurringModel createCancelRecurringModel() {
        return new CancelRecurringModel();
    }

    /**
     * Create an instance of {@link CreateTransfer4 }
     *
     */
    public CreateTransfer4 createCreateTransfer4() {
        return new CreateTransfer4();
    }

    /**
     * Create an instance of {@link CreateTransfer2 }
     *
     */
    public CreateTransfer2 createCreateTransfer2() {
        return new CreateTransfer2();
    }

    /**
     * Create an instance of {@link GetEligibilityResponse }
     *
     */
    public GetEligibilityResponse createGetEligibilityResponse() {
        return new GetEligibilityResponse();
    }

    /**
     * Create an instance of {@link AuthenticateResponse }
     *
     */
    public AuthenticateResponse createAuthenticateResponse() {
        return new AuthenticateResponse();
    }

    /**
     * Create an instance of {@link VersionResponse }
     *
     */
    public VersionResponse createVersionResponse() {
        return new VersionResponse();
    }

    /**
     * Create an instance of {@link CreateTransfer }
     *
     */
    public CreateTransfer createCreateTransfer() {
        return new CreateTransfer();
    }

    /**
     * Create an instance of {@link Touch }
     *
     */
    public Touch createTouch() {
        return new Touch();
    }

    /**
     * Create an instance of {@link CreateTransfer2Response }
     *
     */
    public CreateTransfer2Response createCreateTransfer2Response() {
        return new CreateTransfer2Response();
    }

    /**
     * Create an instance of {@link GetTransfers }
     *
     */
    public GetTransfers createGetTransfers() {
        return new GetTransfers();
    }

    /**
     * Create an instance of {@link ArrayOfTransfer }
     *
     */
    public ArrayOfTransfer createArrayOfTransfer() {
        // ArrayOfTransfer is the type of GetTransfersResponse's optional result.
        return new ArrayOfTransfer();
    }

}
