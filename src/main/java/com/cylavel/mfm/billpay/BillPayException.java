/*
 * An unchecked exception type that declares no fields, constructors or methods of its own.
 */
package com.cylavel.mfm.billpay;

class BillPayException extends RuntimeException {
}
