/*
 * Color modes recorded on each check image item.
 */
package com.cylavel.mfm.rdc.json;

import androidx.annotation.Keep;

@Keep
enum ColorType {
	B_W,
	GRAYSCALE,
	COLOR
}
