/*
 * Record-scoped holder of the case id that CaseLoader reads.
 */
package com.cylavel.mfm.claims_center;

import com.cylavel.common.android.context.RecordScoped;

/**
 * The case a screen shows.
 */
@RecordScoped
public class CaseHolder {
	public String caseId;
}
