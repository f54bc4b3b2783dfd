/*
 * Holds one member's EFT data and talks to the EFT SOAP service to load and change it. Every call
 * shares one lazily built, authenticated SOAP port. Most writes go through callWithRetry, which
 * pushes a status on ContextStack and rebuilds the session once on expiry; afterwards they rerun
 * the loaders. Each loader fetches in doRun and changes the shared lists or fields only in
 * onSuccessCallback, and the query methods read those lists. Load order matters: eligibility
 * lookups only find accounts already in fundAccounts, and today-processing behaviour follows
 * serverVersions from versionLoader.
 */
package com.cylavel.mfm.eft;

import com.google.common.base.Objects;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.function.Supplier;
import com.cylavel.common.system.ContextStack;
import com.cylavel.mfm.FundAccount;
import com.cylavel.mfm.MemberCredentials;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.StringCodec;
import com.cylavel.mfm.TransferStatus;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.eft.wsdl2java.Account;
import com.cylavel.mfm.eft.wsdl2java.AccountType;
import com.cylavel.mfm.eft.wsdl2java.ArrayOfString;
import com.cylavel.mfm.eft.wsdl2java.ArrayOfTransfer;
import com.cylavel.mfm.eft.wsdl2java.CreateTransferResult;
import com.cylavel.mfm.eft.wsdl2java.EftWebService;
import com.cylavel.mfm.eft.wsdl2java.EftWebServiceSoap;
import com.cylavel.mfm.eft.wsdl2java.Eligibility;
import com.cylavel.mfm.eft.wsdl2java.RepeatType;
import com.cylavel.mfm.eft.wsdl2java.TimezoneInfo;
import com.cylavel.mfm.eft.wsdl2java.Transfer;
import com.cylavel.mfm.eft.wsdl2java.TransferRecurringDetails;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.ofx.OfxMember;
import javax.xml.soap.SOAPFault;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.soap.SOAPFaultException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.w3c.dom.NodeList;

@MemberScoped
public class EftService {
    /**
     * When this string is in serverVersions, the server's own today-processing flag is used;
     * otherwise the client treats every transfer as processing today.
     */
    private static final String TODAY_PROCESSING_VERSION = "1.3.1";
    private static final String[] PLACEHOLDER_VERSIONS = new String[]{"", ""};
    /**
     * Two-way map between app and WSDL account types. It is used forward when creating an external
     * account and inverse when reading accounts back; a type missing from it maps to null.
     */
    private static final BiMap<FundAccount.Type, AccountType> ACCOUNT_TYPE_MAP = ImmutableBiMap.<FundAccount.Type, AccountType>builder()
            .put(FundAccount.Type.UNDEFINED, AccountType.UNDEFINED)
            .put(FundAccount.Type.CHECKING, AccountType.CHECKING)
            .put(FundAccount.Type.SAVINGS, AccountType.SAVINGS)
            .put(FundAccount.Type.MONEY_MARKET, AccountType.MONEY_MARKET)
            .put(FundAccount.Type.CERT_OF_DEPOSIT, AccountType.CERT_OF_DEPOSIT)
            .put(FundAccount.Type.LOAN, AccountType.LOAN)
        .build();

    @Inject
    private Settings2 serviceConfig;

    @Inject
    private OfxMember ofxProfile;

    @Inject
    private MemberCredentials authTokenProvider;

    /**
     * Set only by timezoneLoader, and null until it succeeds.
     */
    private TimezoneInfo timezoneInfo;
    /**
     * Cached authenticated port. callWithRetry resets it to null on session expiry so that
     * getService builds and authenticates a new one.
     */
    private EftWebServiceSoap soapService;
    /**
     * Final and refilled in place, so a list handed out by getFundAccounts shows later loads.
     */
    private final List<FundAccount> fundAccounts = new ArrayList<>();
    private final List<EftTransfer> transfers = new ArrayList<>();

    /**
     * Unmodifiable view over transfers: it shows each reload but callers cannot change it.
     */
    final List<EftTransfer> readOnlyTransfers = Collections.unmodifiableList(transfers);
    private final List<Eligibility> eligibilities = new ArrayList<>();
    /**
     * Empty until versionLoader succeeds, so supportsTodayProcessing and
     * containsPlaceholderVersion return false before then.
     */
    private List<String> serverVersions = new ArrayList<>();

    @Inject
    private EftService(){}

    private static final DatatypeFactory datatypeFactory = createDatatypeFactory();

    /**
     * Runs once during class initialization. It changes the context class loader of whichever
     * thread first initializes EftService and does not restore it. A configuration error becomes
     * IllegalStateException, which fails class initialization.
     */
    private static DatatypeFactory createDatatypeFactory() {
        try {
            //Let DatatypeFactory find its implementation through this class's loader.
            Thread.currentThread().setContextClassLoader(EftService.class.getClassLoader());
            return DatatypeFactory.newInstance();
        }
        catch(DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build and authenticate only one port. The
     * endpoint and credentials come from serviceConfig, with the credentials passed through
     * StringCodec.decode. The port is cached only after authenticate returns, so a failed
     * authentication leaves soapService null and the next call tries again.
     */
    private synchronized EftWebServiceSoap getService() {
        if(soapService==null) {
            final EftWebServiceSoap service = new EftWebService().getEftWebServiceSoap12();
            final Map<String, Object> requestContext = ((BindingProvider) service).getRequestContext();
            requestContext.put("javax.xml.ws.service.endpoint.address", serviceConfig.eftSettings.serviceUrl);
            requestContext.put("javax.xml.ws.security.auth.username", StringCodec.decode(serviceConfig.eftSettings.username));
            requestContext.put("javax.xml.ws.security.auth.password", StringCodec.decode(serviceConfig.eftSettings.password));
            ContextStack.push(ServiceStatus.AUTHENTICATING);
            try {
                service.authenticate(ofxProfile.memberNumberHash, authTokenProvider.getPassphrase());
            }
            finally {
                ContextStack.popValue();
            }
            soapService=service;
        }
        return soapService;
    }

    //True when the server reports one of the placeholder versions.
    boolean containsPlaceholderVersion() {
        for(String v: PLACEHOLDER_VERSIONS) {
            if(serverVersions.contains(v)) {
                return true;
            }
        }
        return false;
    }

    //------------------------------------------------------
    // START Data Models
    //------------------------------------------------------

    public List<FundAccount> getFundAccounts() {
        return fundAccounts;
    }

    //O(n)
    FundAccount findAccountById(String id) {
        for(FundAccount i : fundAccounts) {
            if(Objects.equal(i.accountKey, id)) {
                return i;
            }
        }
        return null;
    }

    //O(n)
    List<FundAccount> getConfirmedExternalAccounts() {
        List<FundAccount> acctList = new ArrayList<>();
        for(FundAccount fundAccount : fundAccounts) {
            if(fundAccount.eligible && fundAccount.active) {
                acctList.add(fundAccount);
            }
        }
        return acctList;
    }

    //O(n)
    List<FundAccount> getUnconfirmedExternalAccounts() {
        List<FundAccount> acctList = new ArrayList<>();
        for(FundAccount fundAccount : fundAccounts) {
            if(fundAccount.eligible && !fundAccount.active) {
                acctList.add(fundAccount);
            }
        }
        return acctList;
    }

    //O(n)
    boolean hasUnconfirmedExternalAccount(String name, String accountNumber) {
        for(FundAccount fundAccount : fundAccounts) {
            if(fundAccount.eligible && !fundAccount.active) {
                if(name.equals(fundAccount.nickname) && accountNumber.equals(fundAccount.displayName)) {
                    return true;
                }
            }
        }
        return false;
    }

    //O(n2)
    Collection<FundAccount> getEligibleToAccounts(String wantedFromKey) {
        Collection<FundAccount> toAccounts = new LinkedHashSet<>();
        for(Eligibility eligibility : eligibilities) {
            if(wantedFromKey == null || wantedFromKey.equals(String.valueOf(eligibility.getFromId()))) {
                final String toId = String.valueOf(eligibility.getToId());
                final FundAccount a = findAccountById(toId);
                if(a != null) {
                    toAccounts.add(a);
                }
            }
        }
        return toAccounts;
    }

    //O(n2)
    Collection<FundAccount> getEligibleFromAccounts() {
        Collection<FundAccount> fromAccounts = new LinkedHashSet<>();
        for(Eligibility eligibility : eligibilities) {
            String fromId = String.valueOf(eligibility.getFromId());
            FundAccount a = findAccountById(fromId);
            if(a != null) {
                fromAccounts.add(a);
            }
        }
        return fromAccounts;
    }

    //------------------------------------------------------
    // START Service Calls
    //------------------------------------------------------

    void confirmExternalAccount2(final int accountId, final BigDecimal amount1, final BigDecimal amount2) {
        // The service call runs under callWithRetry, then accountsLoader reruns so the account's
        // confirmed flag is read again.
        runWithStatus(ServiceStatus.EFT_CONFIRM_ACCOUNT, () -> getService().confirmExternalAccount(accountId, amount1, amount2));
        accountsLoader.executeAndGet();
    }

    void createExternalAccount2(String nickname, String routingNumber, String accountNumber, FundAccount.Type type) {
        // The type is converted through ACCOUNT_TYPE_MAP, and the new account appears in
        // fundAccounts only after accountsLoader reruns.
        runWithStatus(ServiceStatus.EFT_CREATE_ACCOUNT, () -> getService().createExternalAccount(nickname, routingNumber, accountNumber, ACCOUNT_TYPE_MAP.get(type)));
        accountsLoader.executeAndGet();
    }

    /**
     * The whole supplier, loader refreshes included, runs under EFT_TRANSFER_FUNDS. A
     * session-expiry retry reruns it from the start, createTransfer5 included.
     */
    CreateTransferResult createTransfer(final TransferRequest2 request) {
        return callWithStatus(ServiceStatus.EFT_TRANSFER_FUNDS, new Supplier<CreateTransferResult>() {
            @Override
            public CreateTransferResult get() {
                return buildTransfer();
            }

            public CreateTransferResult buildTransfer() {
                GregorianCalendar startDate = new GregorianCalendar();
                startDate.setTime(request.startDate);
                GregorianCalendar endDate;
                if (request.endDate != null) {
                    endDate = new GregorianCalendar();
                    endDate.setTime(request.endDate);
                } else {
                    endDate = null;
                }
                RepeatType recurrenceFrequency = Frequency.convertFrequencyToRepeatType(request.frequency);
                // Calendar.MONTH is zero-based, so March (2) is sent as 3. Year, month and day are
                // taken in the device time zone, and the zone is left undefined.
                XMLGregorianCalendar processingDate = datatypeFactory.newXMLGregorianCalendarDate(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 1, startDate.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED);

                //create XMLGregorianCalendar Date only (without time and timezone)
                XMLGregorianCalendar endDateCal = endDate != null ? datatypeFactory.newXMLGregorianCalendarDate(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH) + 1, endDate.get(Calendar.DAY_OF_MONTH), DatatypeConstants.FIELD_UNDEFINED) : null;

                // Account keys must be numeric and amount a decimal string, or parseInt or
                // BigDecimal throws NumberFormatException before the service is called.
                CreateTransferResult result = getService().createTransfer5(
                        Integer.parseInt(request.fromAccount.accountKey),
                        Integer.parseInt(request.toAccount.accountKey),
                        new BigDecimal(request.amount),
                        processingDate, request.reference,
                        endDateCal,
                        request.repeatCount,
                        recurrenceFrequency.value());
                // Without the today-processing version, the result is marked as processing today,
                // and its processing date is the full start date with time and zone.
                if (!supportsTodayProcessing()) {
                    result.setIsTodayProcessing(true);
                    result.setTransferProcessingDate(datatypeFactory.newXMLGregorianCalendar(startDate));
                }
                // Both reloads run after creation, so the new transfer and its account changes are
                // read back.
                accountsLoader.executeAndGet();
                transfersLoader.executeAndGet();
                return result;
            }
        });
    }

    /**
     * Fluent builder read by createTransfer; each setter stores one field and returns this, and
     * memo sets reference. startDate is required because it goes to Calendar.setTime, while
     * endDate and repeatCount may be null.
     */
    public static class TransferRequest2 {
        public FundAccount fromAccount;
        public FundAccount toAccount;
        public String amount;
        public Date startDate;
        public Date endDate;

        public String reference;
        Frequency frequency;
        EndRecurrence endRecurrence;

        Integer repeatCount;

        public TransferRequest2 from(FundAccount fromAccount) {
            this.fromAccount = fromAccount;
            return this;
        }

        public TransferRequest2 to(FundAccount toAccount) {
            this.toAccount = toAccount;
            return this;
        }

        public TransferRequest2 amount(String amount) {
            this.amount = amount;
            return this;
        }

        public TransferRequest2 startDate(Date startDate) {
            this.startDate = startDate;
            return this;
        }

        public TransferRequest2 endDate(Date endDate) {
            this.endDate = endDate;
            return this;
        }

        public TransferRequest2 memo(String reference) {
            this.reference = reference;
            return this;
        }

        TransferRequest2 frequency(Frequency frequency) {
            this.frequency = frequency;
            return this;
        }

        TransferRequest2 endRecurrence(EndRecurrence endRecurrence) {
            this.endRecurrence = endRecurrence;
            return this;
        }

        TransferRequest2 numberOfTransfers(Integer repeatCount) {
            this.repeatCount = repeatCount;
            return this;
        }

    }

    //------------------------------------------------------
    // START Service Response Wrappers
    //------------------------------------------------------

    public final VoidTask accountsLoader = new VoidTask() {
        List<FundAccount> loadedAccounts;

        @Override
        protected void doRun() {
            // A fresh list per run, so fundAccounts is changed only in onSuccessCallback.
            loadedAccounts = new ArrayList<>();
            for (Account acc : getService().getAccounts().getAccount()) {
                loadedAccounts.add(toFundAccount(acc));
            }
        }

        @Override
        protected void onSuccessCallback() {
            // Cleared and refilled rather than replaced, because fundAccounts is final and shared
            // with getFundAccounts callers.
            fundAccounts.clear();
            fundAccounts.addAll(loadedAccounts);
        }
    };

    final VoidTask eligibilityLoader = new VoidTask() {
        List<Eligibility> loadedEligibilities;

        @Override
        protected void doRun() {
            loadedEligibilities = getService().getEligibility().getEligibility();
        }

        @Override
        protected void onSuccessCallback() {
            // Refilled in place, as with accounts, so eligibility lookups see the new rows.
            eligibilities.clear();
            eligibilities.addAll(loadedEligibilities);
        }
    };

    final VoidTask transfersLoader = new VoidTask() {
        ArrayOfTransfer loadedTransfers;

        @Override
        protected void doRun() {
            // The window runs from 18 months before now to 12 months after, in the device time
            // zone.
            GregorianCalendar startCal = new GregorianCalendar();
            startCal.add(GregorianCalendar.MONTH, -18);

            GregorianCalendar endCal = new GregorianCalendar();
            endCal.add(GregorianCalendar.MONTH, 12);


            loadedTransfers = getService().getTransfers(datatypeFactory.newXMLGregorianCalendar(startCal), datatypeFactory.newXMLGregorianCalendar(endCal));
        }

        @Override
        protected void onSuccessCallback() {
            transfers.clear();

            for (Transfer t : loadedTransfers.getTransfer()) {
                EftTransfer transfer = new EftTransfer();
                transfer.cancellable = t.getDetails().isCanCancel();
                transfer.transferId = t.getDetails().getId();
                transfer.description = t.getDetails().getDescription();
                transfer.memo = "";
                transfer.fromAccount = toFundAccount(t.getAccountFrom());
                transfer.toAccount = toFundAccount(t.getAccountTo());
                // transferDate keeps the full timestamp and offset. processingDate takes the first
                // ten characters of the XML form (yyyy-MM-dd), so it keeps the server's calendar
                // day rather than converting it.
                transfer.transferDate = new DateTime(t.getDate().toString());
                transfer.processingDate = LocalDate.parse(t.getDate().toString().substring(0, 10));
                transfer.amount = t.getAmount().toString();
                // Also true for every transfer when the server lacks the today-processing version,
                // matching createTransfer.
                transfer.processingToday = t.isIsTodayProcessing() || !supportsTodayProcessing();
                TransferRecurringDetails details = t.getRecurringDetails();
                // One-time transfers keep frequency NONE and null start date, end date and count.
                if (details != null) {
                    transfer.startDate = toLocalDate(details.getStartDate());
                    transfer.endDate = toLocalDate(details.getEndDate());
                    transfer.repeatCount = details.getRepeatCount();
                    transfer.frequency = Frequency.convertRepeatTypeToFrequency(details.getRepeatType());
                }
                transfer.status = TransferStatus.convertWsdlTransferStatus(t.getStatus());
                transfers.add(transfer);
            }
            // Sorted by processing date, then by frequency, through EftTransfer.CHRONOLOGICAL.
            Collections.sort(transfers, EftTransfer.CHRONOLOGICAL);
        }
    };

    final VoidTask versionLoader = new VoidTask() {
        ArrayOfString loadedVersions;

        @Override
        protected void doRun() {
            loadedVersions = getService().version();
        }

        @Override
        protected void onSuccessCallback() {
            // From here on serverVersions drives supportsTodayProcessing for both createTransfer
            // and transfersLoader.
            serverVersions = loadedVersions.getString();
            if (containsPlaceholderVersion()) {
                accountsLoader.executeAndGet();
            }
        }
    };

    final VoidTask timezoneLoader = new VoidTask() {
        private TimezoneInfo result;

        @Override
        protected void doRun() {
            result = getService().getTimezoneInfo();
        }

        @Override
        protected void onSuccessCallback() {
            timezoneInfo = result;
        }
    };

    TimezoneInfo getTimezoneInfo2() {
        return timezoneInfo;
    }

    /**
     * False until timezoneLoader succeeds. After that, the server zone id and the device default
     * id are compared as exact strings, so two different ids for the same zone count as different.
     */
    boolean isTimezoneDifferent() {
        return timezoneInfo!=null
                && !timezoneInfo.getId().equals(TimeZone.getDefault().getID());
    }

    /**
     * This calls the port directly, not through callWithRetry, so no status is pushed and an
     * expired session gets no retry. transfersLoader reruns afterwards.
     */
    void cancelTransfer2(long transferId, boolean thisTransferOnly) {
        getService().cancelTransfer(transferId, thisTransferOnly);
        transfersLoader.executeAndGet();
    }

    /**
     * The bank name becomes nickname, the account number displayName, confirmed becomes active and
     * external becomes eligible. The id becomes a decimal string key, and an unmapped type gives
     * null.
     */
    private static FundAccount toFundAccount(Account sourceAccount) {
        FundAccount targetAccount = new FundAccount();
        targetAccount.accountKey = String.valueOf(sourceAccount.getId());
        targetAccount.displayName = sourceAccount.getNumber();
        targetAccount.routingNumber = sourceAccount.getRouting();
        targetAccount.nickname = sourceAccount.getBankName();
        targetAccount.type = ACCOUNT_TYPE_MAP.inverse().get(sourceAccount.getType());
        targetAccount.active = sourceAccount.isIsConfirmed();
        targetAccount.eligible = sourceAccount.isIsExternal();
        return targetAccount;
    }

    /**
     * Wraps the Runnable as a Supplier so that calls without a result share the retry path.
     */
    private void runWithStatus(Object status, final Runnable action) {
        callWithStatus(status, LangUtils.toSupplier(action));
    }

    private <T extends Object> T callWithStatus(Object status, Supplier<T> action) {
        // Allows exactly one retry.
        return callWithRetry(status, action, 1);
    }

    /**
     * Retries the call once when the session has expired or was not found.
     * A SOAP fault with the "Sender" code is rethrown as a ServiceException.
     */
    private <T extends Object> T callWithRetry(Object status, Supplier<T> action, int retryCount) {
        // Pushed for each attempt and popped in finally, so a retry pushes its own entry and the
        // stack is balanced on every exit.
        ContextStack.push(status);
        try {
            return action.get();
        }
        catch(SOAPFaultException e) {
            SOAPFault fault = e.getFault();
            // With retryCount 1, a session-expired or session-not-found fault clears soapService
            // so that getService authenticates again, then retries with 0. A second such fault is
            // not retried and goes to the fault-code check.
            if(retryCount>0) {
                // Any failure while reading the fault detail is ignored, and the fault is then
                // handled like any non-session fault.
                try {
                    NodeList exceptionTypes = fault.getDetail().getElementsByTagNameNS("Exception", "type");
                    String error = exceptionTypes.item(0).getTextContent();
                    if("Ast.Eft.SessionExpiredException".equals(error) || "Ast.Eft.SessionNotFoundException".equals(error)) {
                        soapService = null;
                        return callWithRetry(status, action, retryCount - 1);
                    }
                }
                catch(Exception suppressed) {
                }
            }
            // Sender faults become ServiceException carrying the fault string; any other fault is
            // rethrown unchanged.
            if("Sender".equals(fault.getFaultCodeAsName().getLocalName())) {
                throw new ServiceException(e.getFault().getFaultString());
            } else {
                throw e;
            }
        }
        finally {
            ContextStack.popValue();
        }
    }

    private boolean supportsTodayProcessing() {
        return serverVersions.contains(TODAY_PROCESSING_VERSION);
    }

    /**
     * Null passes through. Otherwise the yyyy-MM-dd prefix of the XML form is parsed, which drops
     * time and zone.
     */
    private static LocalDate toLocalDate(@Nullable XMLGregorianCalendar date) {
        if (date == null) {
            return null;
        } else {
            String dateString = date.toString().substring(0,10);
            return LocalDate.parse(dateString);
        }
    }
}
