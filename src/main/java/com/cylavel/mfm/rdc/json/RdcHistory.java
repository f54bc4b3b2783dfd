/*
 * Response wrapper holding past deposit items; history stays null when absent.
 */
package com.cylavel.mfm.rdc.json;

import com.cylavel.mfm.MwResponse;

import java.util.List;

public class RdcHistory extends MwResponse {

	public List<RdcHistoryItem> history;
}
