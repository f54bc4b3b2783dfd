/*
 * Response holding a status string; "Success" is the success value.
 */
package com.cylavel.mfm;

public class StringStatusResponse extends MwResponse {
    public static final String STATUS_SUCCESS = "Success";

    public String status;
}
