/*
 * Images list read from JSON. The lookups return the Base64 text of the first front or back item
 * in list order, or null when the list is null or has no match.
 */
package com.cylavel.mfm.rdc.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RdcImages {

	@JsonProperty("Images")
	public List<RdcImageItem> images;

	public String getFrontImage() {
		if (images != null) {
			for (RdcImageItem item : images) {
				if (item.type == RdcImageType.FRONT) {
					return item.base64;
				}
			}
		}
		return null;
	}

	public String getBackImage() {
		if (images != null) {
			for (RdcImageItem item : images) {
				if (item.type == RdcImageType.BACK) {
					return item.base64;
				}
			}
		}
		return null;
	}
}
