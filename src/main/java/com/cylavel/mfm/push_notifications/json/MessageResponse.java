/*
 * Status response wrapping one push notification, with a named constant for the status string
 * "WrongUser".
 */
package com.cylavel.mfm.push_notifications.json;

import com.cylavel.mfm.StringStatusResponse;

import java.io.Serializable;

public class MessageResponse<T extends Serializable> extends StringStatusResponse {

    public static final String WRONG_USER_STATUS = "WrongUser";

    public PnMessage<T> notification;
}
