/*
 * Bill-pay response carrying only Settings in addition to the isBillPayDown flag.
 */
package com.cylavel.mfm.billpay.json;

public class SettingsResponse extends BillPayRootMfmmwResponse {

	public Settings settings;
}
