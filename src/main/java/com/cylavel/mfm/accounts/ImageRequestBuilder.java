/*
 * Builds two endpoint URLs and two JSON request bodies for an image service rooted at baseUrl.
 * Both bodies share a header object of FID, Login and Password built by buildHeaderJson. One body
 * adds a "transactions" array built per TransactionImageRef by buildTransactionJson, and the other
 * adds a plain "imageIds" array. Any JSONException raised while building is logged and turned into
 * an empty string instead of being thrown.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.common.lang.Log2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequestBuilder {
    private static final Log2 LOG = Log2.LogFactory.create();

    /**
     * Endpoint paths are appended with a leading slash, so a baseUrl that already ends in '/'
     * produces a double slash.
     */
    final String baseUrl;

    public ImageRequestBuilder(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getHasImagesUrl() {
        return baseUrl + "/HasImages";
    }

    /**
     * Immutable value holding the fields written for one transaction in buildTransactionsRequest;
     * amount is a double and goes into the JSON as a number.
     */
    public static class TransactionImageRef {
        final String transactionId;
        final String checkNumber;
        final String micr;
        final String date;
        final double amount;

        public TransactionImageRef(
                final String transactionId,
                final String checkNumber,
                final String micr,
                final String date,
                final double amount) {
            this.transactionId = transactionId;
            this.checkNumber = checkNumber;
            this.micr = micr;
            this.date = date;
            this.amount = amount;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getCheckNumber() {
            return checkNumber;
        }

        public String getMicr() {
            return micr;
        }

        public String getDate() {
            return date;
        }

        public double getAmount() {
            return amount;
        }
    }

    /**
     * Returns a JSON string with "header" and "transactions" keys, holding one object per ref in
     * argument order. Passing no refs gives an empty array. On JSONException it logs the error and
     * returns an empty string, so callers must treat "" as failure.
     */
    public String buildTransactionsRequest(
            final String fid,
            final String login,
            final String password,
            final String accountNumber,
            final TransactionImageRef... transactions) {
        JSONObject result = new JSONObject();
        try {
            JSONObject header = buildHeaderJson(fid, login, password);

            JSONArray transactionsArray = new JSONArray();
            // key is the next array index, so put(index, value) fills the array in order; for
            // example, three refs land at indexes 0, 1 and 2.
            int key = 0;
            for (TransactionImageRef transaction : transactions) {
                transactionsArray.put(key++, buildTransactionJson(accountNumber, transaction));
            }

            result.put("header", header);
            result.put("transactions", transactionsArray);
        } catch (JSONException e) {
            LOG.error(e);
            return "";
        }

        return result.toString();
    }

    public String getImagesByIdUrl() {
        return baseUrl + "/GetImagesById";
    }

    /**
     * Same shape as buildTransactionsRequest, but the array is "imageIds" and holds the given id
     * strings in order; a JSONException is logged and gives an empty string.
     */
    public String buildImageIdsRequest(
            final String fid,
            final String login,
            final String password,
            final String... ids) {
        JSONObject result = new JSONObject();
        try {
            JSONObject header = buildHeaderJson(fid, login, password);

            JSONArray idsArray = new JSONArray();
            int key = 0;
            for (String id : ids) {
                idsArray.put(key++, id);
            }

            result.put("header", header);
            result.put("imageIds", idsArray);
        } catch (JSONException e) {
            LOG.error(e);
            return "";
        }

        return result.toString();
    }

    private JSONObject buildTransactionJson(
            final String accountNumber,
            final TransactionImageRef transaction) throws JSONException {
        JSONObject transactionJson = new JSONObject();

        // org.json drops a key whose value is put as null, so a null account number, check number
        // or MICR is simply missing from the object.
        transactionJson.put("AccountNumber", accountNumber);
        transactionJson.put("TransactionId", transaction.getTransactionId());
        transactionJson.put("CheckNumber", transaction.getCheckNumber());
        transactionJson.put("MICR", transaction.getMicr());
        transactionJson.put("Date", transaction.getDate());
        // put throws JSONException for a NaN or infinite amount, and the public builder turns that
        // into an empty result.
        transactionJson.put("Amount", transaction.getAmount());

        return transactionJson;
    }

    /**
     * Shared by both public builders, so every request body carries the same header; as with other
     * org.json puts, a null argument leaves its key out.
     */
    private JSONObject buildHeaderJson(
            final String fid,
            final String login,
            final String password) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("FID", fid);
        header.put("Login", login);
        header.put("Password", password);
        return header;
    }
}
