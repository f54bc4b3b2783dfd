/*
 * One Base64 check image with its side, color mode and optional attributes; attributes start null
 * until a caller fills them.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class RdcImageItem {

	public String base64 = "";
	public RdcImageType type;
	public List<Attribute> attributes;
	public ColorType colorType;

	RdcImageItem() {
	}

	RdcImageItem(String base64, RdcImageType type, ColorType colorType) {
		this.base64 = base64;
		this.type = type;
		this.colorType = colorType;
	}

}
