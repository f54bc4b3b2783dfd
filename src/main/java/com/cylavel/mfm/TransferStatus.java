/*
 * Local transfer status with a mapping from the generated service enum; unmatched values map to
 * UNKNOWN.
 */
package com.cylavel.mfm;

public enum TransferStatus {
    SCHEDULED, CANCELED, SENT, REJECTED, UNKNOWN;

    /**
     * Null maps to null, and SENT_FOR_PROCESSING maps to SENT.
     */
    public static TransferStatus convertWsdlTransferStatus(com.cylavel.mfm.eft.wsdl2java.TransferStatus status) {
        if (status == null) return null;
        if (status == com.cylavel.mfm.eft.wsdl2java.TransferStatus.SCHEDULED) return SCHEDULED;
        if (status == com.cylavel.mfm.eft.wsdl2java.TransferStatus.CANCELED) return CANCELED;
        if (status == com.cylavel.mfm.eft.wsdl2java.TransferStatus.SENT_FOR_PROCESSING) return SENT;
        if (status == com.cylavel.mfm.eft.wsdl2java.TransferStatus.REJECTED) return REJECTED;
        return UNKNOWN;
    }
}
