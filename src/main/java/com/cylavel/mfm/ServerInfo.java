/*
 * A mutable holder that groups an OfxStatus, an action flag and message, an HTTP code, an XmlNode
 * and an elapsed-milliseconds count.
 */
package com.cylavel.mfm;

import com.cylavel.mfm.ofx.OfxStatus;

public class ServerInfo
{
	public OfxStatus accountInfo;
	public boolean actionRequired;
	public String actionMessage;
	public int httpStatus;
	public XmlNode status;
	public int elapsedMs;
}
