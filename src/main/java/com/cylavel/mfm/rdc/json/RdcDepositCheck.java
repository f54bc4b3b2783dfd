/*
 * Builds the request for depositing one check. The constructor records the account id, amount,
 * memo and up to three image files. initialize() then reads each file, Base64-encodes it and
 * appends one RdcImageItem per image to the images list. The file fields are excluded from JSON,
 * so the images must be filled by initialize() before serialization. initialize relies on the list
 * created by the six-argument constructor, since the no-argument one leaves images null.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cylavel.common.lang.SafeFiles;
import org.apache.commons.codec.binary.Base64InputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Keep
public class RdcDepositCheck {

	// added to every image when the Vertifi color image is present
	@JsonIgnore
	private static final List<Attribute> VERTIFY_REQUIRED_ATTRIBUTES = new ArrayList<>(Collections.singleton(new Attribute(
			"Scaled", true)));

	public String accountRdcId;
	public Double amount;
	public String memo;
	@JsonIgnore
	private File frontImageFile;
	@JsonIgnore
	private File vertifyFrontColorImageFile;
	@JsonIgnore
	private File backImageFile;

	public List<RdcImageItem> images;

	public RdcDepositCheck() {
	}

	public RdcDepositCheck(String accountRdcId, Double amount, String memo, File frontImageFile, File vertifyFrontColorImageFile, File backImageFile) {
		this.accountRdcId = accountRdcId;
		this.amount = amount;
		this.memo = memo;
		this.frontImageFile = frontImageFile;
		this.vertifyFrontColorImageFile = vertifyFrontColorImageFile;
		this.backImageFile = backImageFile;
		this.images = new ArrayList<>();
	}

	/**
	 * Appends on every call, so calling it twice duplicates the images. With a color file, the
	 * list ends as FRONT B_W, BACK B_W, FRONT COLOR, each carrying Scaled=true. Without one, it
	 * holds FRONT COLOR and BACK COLOR with no attributes.
	 */
	public void initialize() {

		// if vertify color is set all images are scaled
		final boolean imageScaled = vertifyFrontColorImageFile != null;

		// Base64InputStream in encode mode turns the raw file bytes into Base64 text as they are
		// read.
		images.add(new RdcImageItem(SafeFiles.readEncoded(new Base64InputStream(new ByteArrayInputStream(SafeFiles.readBytes
				(frontImageFile)), true)), RdcImageType.FRONT, imageScaled ? ColorType.B_W : ColorType.COLOR));
		images.add(new RdcImageItem(SafeFiles.readEncoded(new Base64InputStream(new ByteArrayInputStream(SafeFiles.readBytes
				(backImageFile)), true)), RdcImageType.BACK, imageScaled ? ColorType.B_W : ColorType.COLOR));
		if (imageScaled) {
			images.add(new RdcImageItem((SafeFiles.readEncoded(new Base64InputStream(new ByteArrayInputStream
					(SafeFiles.readBytes(vertifyFrontColorImageFile)), true))), RdcImageType.FRONT, ColorType.COLOR));


			for(RdcImageItem rdcImage : images){
				if(rdcImage.attributes == null){
					rdcImage.attributes = new ArrayList<>();
				}
				// addAll copies references, so every item holds the same shared Attribute
				// instance.
				rdcImage.attributes.addAll(VERTIFY_REQUIRED_ATTRIBUTES);
			}
		}
	}
}
