/*
 * Skip reply: the new due date and the night-mode flag.
 */
package com.cylavel.mfm.skip_a_pay.json;

import com.cylavel.mfm.MwResponse;

import org.joda.time.LocalDate;

public class SkipAPayResponse extends MwResponse {
	public boolean isNightMode;
	public LocalDate newDueDate;
}
