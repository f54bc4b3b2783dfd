/*
 * Static helpers that read a Transaction's status and its check-image id array, where index 0 is
 * taken as the front image and index 1 as the back.
 */
package com.cylavel.mfm.accounts;

import com.cylavel.mfm.accounts.json.Status;
import com.cylavel.mfm.accounts.json.Transaction;

class TransactionUtils {
    private TransactionUtils() { }

    static boolean isPending(final Transaction transaction) {
        return Status.PENDING == transaction.status;
    }

    static boolean hasCheckImages(final Transaction transaction) {
        return transaction.getCheckImageIds() != null &&
                transaction.getCheckImageIds().length > 0;
    }

    /**
     * Unlike hasCheckImages, these two do not null-check the array, so call them only after
     * hasCheckImages is true; a single id gives a front but a null back.
     */
    static String getFrontImageId(final Transaction transaction) {
        return transaction.getCheckImageIds().length > 0 ?
                transaction.getCheckImageIds()[0] : null;
    }

    static String getBackImageId(final Transaction transaction) {
        return transaction.getCheckImageIds().length > 1 ?
                transaction.getCheckImageIds()[1] : null;
    }
}
