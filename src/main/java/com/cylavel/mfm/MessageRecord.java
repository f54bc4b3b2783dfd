/*
 * Plain data holder for a message; timestamp is boxed and may be null.
 */
package com.cylavel.mfm;

public class MessageRecord {

    public Long timestamp;
    public String title;
    public String body;

}
