/*
 * Kept data holder for one payment; PaymentSectionAdapter treats a null recipient as incoming and
 * sorts and groups by actionDate.
 */
package com.cylavel.mfm.p2p;

import androidx.annotation.Keep;

import java.util.Date;

@Keep
public class Payment {
	public String id;
	public Double amount;
	public String sender;
	public String recipient;
	public String payingFrom;
	public Date sentDate;
	public Date expirationDate;
	public Date actionDate;
	public P2pStatus status;
	public String notifyMessage;
	public String declineMessage;
}
