/*
 * Client for the loan transfer API, with a base URL built from the settings and one shared Jackson
 * mapper that reads and writes UpperCamelCase JSON. Three VoidTask loaders fetch the accounts, the
 * history and the loan types. Each parses the response in doRun and replaces the contents of a
 * private list only in onSuccessCallback, so readers of the exposed read-only views keep seeing
 * the old data until a load succeeds. The request methods post JSON or an encoded file and parse
 * the reply: profit calculation, coupon recognition, loan upload and manual processing. Error
 * responses carrying code 50002 are rethrown as ServiceException.
 */
package com.cylavel.mfm.loan_transfer;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.common.base.Throwables;
import com.cylavel.common.android.VoidTask;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.SafeFiles;
import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.RuntimeIOException;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.ServiceStatus;
import com.cylavel.mfm.ServiceException;
import com.cylavel.mfm.UpperCamelEnumSerializer;
import com.cylavel.mfm.DateDeserializer;
import com.cylavel.mfm.DateSerializer;
import com.cylavel.mfm.JodaDateTimeDeserializer;
import com.cylavel.mfm.JodaLocalDateSerializer;
import com.cylavel.mfm.MwDeserializerModifier;
import com.cylavel.mfm.OfxDateDeserializer;
import com.cylavel.mfm.OfxDateSerializer;
import com.cylavel.mfm.ApiRequest;
import com.cylavel.mfm.auth.MemberScoped;
import com.cylavel.mfm.iws.Settings2;
import com.cylavel.mfm.loan_transfer.json.AccountItem;
import com.cylavel.mfm.loan_transfer.json.HistoryItem;
import com.cylavel.mfm.loan_transfer.json.LoanTransferInfo;
import com.cylavel.mfm.loan_transfer.json.LoanType;
import com.cylavel.mfm.loan_transfer.json.LoanTypesResponse;
import com.cylavel.mfm.loan_transfer.json.ManualProcessRequest;
import com.cylavel.mfm.loan_transfer.json.PeriodItem;
import com.cylavel.mfm.loan_transfer.json.ProfitItem;
import com.cylavel.mfm.loan_transfer.json.ProfitRequest;
import com.cylavel.mfm.loan_transfer.json.UploadLoanRequest;
import com.cylavel.mfm.ofx.OfxDate;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Base64InputStream;
import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;
import org.joda.time.LocalDate;
import org.json.JSONException;

@MemberScoped
public class LoanTransferService extends ApiRequest {
    /**
     * These paths are relative to the base URL passed to ApiRequest in the constructor.
     */
    private static final String PROFIT_PATH = "transfer/calculate-profit";
    private static final String COUPON_PATH = "loans/recognize-coupon";
    private static final String UPLOAD_PATH = "loans/upload";
    private static final String LOAN_TYPES_PATH = "loans/types";

    /**
     * The mapper from createMapper gets a second module that adds the MwDeserializerModifier to
     * deserialization.
     */
    private static final ObjectMapper MAPPER = createMapper()
            .registerModule(new SimpleModule().setDeserializerModifier(new MwDeserializerModifier()));

    private final List<AccountItem> accountItemsMutable = new ArrayList<>();
    /**
     * A read-only view of the mutable list, so callers see each update the loader makes but cannot
     * change the list themselves.
     */
    public final List<AccountItem> accountItems = Collections.unmodifiableList(accountItemsMutable);

    private final List<HistoryItem> historyItemsMutable = new ArrayList<>();
    final List<HistoryItem> historyItems = Collections.unmodifiableList(historyItemsMutable);

    /**
     * The list is only cleared and refilled, never reassigned, so the loanTypes view stays tied to
     * it.
     */
    private List<LoanType> loanTypesMutable = new ArrayList<>();
    List<LoanType> loanTypes = Collections.unmodifiableList(loanTypesMutable);

    public VoidTask accountsLoader = new VoidTask() {
        private AccountItem[] accounts;

        @Override
        protected void doRun() {
            // The parsed array is held in the task and applied only in onSuccessCallback, so a
            // failed request or parse leaves accountItems unchanged.
            final String json = LoanTransferService.this.getText(ServiceStatus.LT_ACCOUNTS, "accounts");
            accounts = LoanTransferService.parse(json, AccountItem[].class);
        }

        @Override
        protected void onSuccessCallback() {
            // Clearing first makes each successful load replace the list; duplicates in the
            // response are kept as sent.
            LoanTransferService.this.accountItemsMutable.clear();
            Collections.addAll(LoanTransferService.this.accountItemsMutable, accounts);
        }
    };

    VoidTask historyLoader = new VoidTask() {
        private HistoryItem[] history;

        @Override
        protected void doRun() {
            final String json = LoanTransferService.this.getText(ServiceStatus.LT_HISTORY, "loans");
            history = LoanTransferService.parse(json, HistoryItem[].class);
        }

        @Override
        protected void onSuccessCallback() {
            // Same replace-on-success pattern as accountsLoader, feeding the historyItems view
            // that the history screen reads.
            LoanTransferService.this.historyItemsMutable.clear();
            Collections.addAll(LoanTransferService.this.historyItemsMutable, history);
        }
    };

    final VoidTask loanTypesLoader = new VoidTask() {
        private LoanTypesResponse response;

        @Override
        protected void doRun() {
            final String json = LoanTransferService.this.getText(ServiceStatus.LT_CALCULATE_PROFIT,
                    LOAN_TYPES_PATH);
            response = LoanTransferService.parse(json, LoanTypesResponse.class);
        }

        @Override
        protected void onSuccessCallback() {
            LoanTransferService.this.loanTypesMutable.clear();
            // The loan types arrive wrapped in a LoanTypesResponse and are taken from its
            // loanTypes field.
            LoanTransferService.this.loanTypesMutable.addAll(response.loanTypes);
        }
    };

    @Inject
    private LoanTransferService(Settings2 settings) {
        // For a url "U" and fid "F" the base becomes "U/v1.0/F"; the auth URL is passed on
        // unchanged.
        super(
                settings.loanTransfer.url + "/v1.0/"
                        + settings.fid,
                settings.loanTransfer.authUrl
        );
    }

    /**
     * UPPER_CAMEL_CASE maps a Java field such as submittedDate to the JSON name "SubmittedDate".
     * Unknown properties are ignored, so extra server fields do not fail parsing. Dates, OFX dates
     * and enums use the app's own serializers.
     */
    private static ObjectMapper createMapper() {
        return new ObjectMapper()
                .setPropertyNamingStrategy(PropertyNamingStrategy.UPPER_CAMEL_CASE)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .registerModule(new SimpleModule()
                        .addDeserializer(LocalDate.class,
                                new JodaDateTimeDeserializer())
                        .addDeserializer(Date.class,
                                new DateDeserializer())
                        .addDeserializer(OfxDate.class,
                                new OfxDateDeserializer())
                        .addSerializer(LocalDate.class,
                                new JodaLocalDateSerializer())
                        .addSerializer(Date.class,
                                new DateSerializer())
                        .addSerializer(OfxDate.class,
                                new OfxDateSerializer())
                        .addSerializer(Enum.class,
                                new UpperCamelEnumSerializer())
                );
    }

    ProfitItem calculateProfit(ProfitRequest request) {
        String json = postTextWith(ServiceStatus.LT_CALCULATE_PROFIT, PROFIT_PATH, toJsonBody(request));
        return parse(json, ProfitItem.class);
    }

    LoanTransferInfo recognizeCoupon(File imageFile) {
        // The encoded copy goes to a temporary file that the finally block deletes, whether the
        // upload succeeds or fails.
        File encodedFile = Android.createTempFile();

        try {
            // The image is uploaded as Base64 text without line breaks.
            InputStream base64Stream = new Base64InputStream(
                    new FileInputStream(imageFile), true, 0, null);
            // Encoding is streamed straight to disk, so the whole image is never held in memory
            // here.
            FileUtils.copyInputStreamToFile(base64Stream, encodedFile);
            String json = uploadFile(ServiceStatus.LT_RECOGNIZE_IMAGE, COUPON_PATH, encodedFile);
            return parse(json, LoanTransferInfo.class);
        } catch (IOException e) {
            // Checked IOExceptions from reading, copying or uploading leave as unchecked
            // exceptions.
            throw Throwables.propagate(e);
        } finally {
            SafeFiles.delete(encodedFile);
        }
    }

    PeriodItem uploadLoan(LoanTransferInfo info) {
        final String json = postTextWith(ServiceStatus.LT_UPLOAD_LOAN, UPLOAD_PATH, toJsonBody(new UploadLoanRequest(info)));
        return parse(json, PeriodItem.class);
    }

    PeriodItem submitForManualProcessing(String routing, BigDecimal amount, File couponImage) {
        ManualProcessRequest requestData = new ManualProcessRequest(
                routing,
                amount,
                Base64.encodeBase64String(SafeFiles.readBytes(couponImage))
        );
        final String path = "loans/submit-for-manual-processing";
        final String serviceStatus = postTextWith(ServiceStatus.LT_SUBMIT_FOR_MANUAL_PROCESSING, path,
                toJsonBody(requestData));

        return parse(serviceStatus, PeriodItem.class);
    }

    @Override
    protected void onErrorResponse(HttpResponse response) {
        // The base handling runs first; the check below only adds a ServiceException on top of it.
        super.onErrorResponse(response);

        // Error code 50002 is reported to the caller as a ServiceException.
        final Integer code = getErrorCode(response);
        // The null check comes before the comparison, since unboxing a missing code would throw
        // NullPointerException.
        if (code != null && code == 50002) {
            throw new ServiceException(code, getErrorMessage(response));
        }
    }

    private static JsonBuilder toJsonBody(Object o) {
        try {
            // The object is serialized with the shared mapper and then wrapped for the request; a
            // JSONException becomes an IllegalStateException.
            return new JsonBuilder(serialize(o));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String serialize(Object o) {
        try {
            return MAPPER.writeValueAsString(o);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Nullable
    private static <T> T parse(@Nullable String json, Class<T> type) {
        try {
            // A null or empty response returns null without calling the mapper; malformed JSON
            // raises RuntimeIOException.
            return StringUtils.isEmpty(json) ? null : MAPPER.readValue(json, type);
        } catch (IOException e) {
            throw new RuntimeIOException(e);
        }
    }
}
