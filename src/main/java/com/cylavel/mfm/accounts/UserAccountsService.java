/*
 * Serves as a user-scoped AccountsService that requests transactions and check images by POST with
 * JSON bodies instead of GET paths, and adds a transaction details request. Each of these passes
 * the shared lock.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.lang.JsonBuilder;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.http.HttpMethod;
import com.cylavel.common.lang.http.HttpRequest;
import com.cylavel.common.lang.http.HttpResponse;
import com.cylavel.mfm.accounts.json.TransactionDetailsRequest;
import com.cylavel.mfm.accounts.json.TransactionDetailsResponse;
import com.cylavel.mfm.accounts.json.TransactionsRequest;
import com.cylavel.mfm.accounts.json.TransactionsResponse;
import com.cylavel.mfm.auth.UserScoped;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.apache.commons.io.FileUtils;

@UserScoped
class UserAccountsService extends AccountsService {
    @Inject
    private UserAccountsService() {
    }

    /**
     * The account must already be in the loaded accounts list, because its key is read from
     * findAccountById; a null dateTo is sent as null through toStringOrNull.
     */
    @Override
    TransactionsResponse fetchTransactionsForAccount(
            String accountId, org.joda.time.LocalDate dateFrom, @Nullable org.joda.time.LocalDate dateTo) {
        final JsonBuilder jsonBody = toRequestBody(new TransactionsRequest(
            findAccountById(accountId).key,
            dateFrom.toString(), LangUtils.toStringOrNull(dateTo)));
        final String json = postTextWith(lock, "Accounts/Transactions", jsonBody);
        return fromJson(json, TransactionsResponse.class);
    }

    /**
     * Posts the transaction key and parses the reply into TransactionDetailsResponse.
     */
    TransactionDetailsResponse fetchTransactionDetails(String txKey) {
        return fromJson(super.postTextWith(lock,
                "Accounts/Transactions/Details",
                toRequestBody(new TransactionDetailsRequest(txKey))),
                TransactionDetailsResponse.class);
    }

    /**
     * The check image id travels in the JSON body as CheckImageId; copying, closing and exception
     * wrapping follow the base version.
     */
    @Override
    void downloadCheckImage(String checkImageId, File destFile) {
        JsonBuilder jso = new JsonBuilder();
        jso.put("CheckImageId", checkImageId);

        HttpRequest request = new HttpRequest(baseUrl + "/Accounts/Transactions/CheckImages")
                .setMediaType(HttpRequest.JSON)
                .setMethod(HttpMethod.POST)
                .setBody(jso.toString());
        HttpResponse r = execute(lock, request);
        try {
            FileUtils.copyInputStreamToFile(r.body.byteStream(), destFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            r.close();
        }
    }
}
