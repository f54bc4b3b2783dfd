package com.cylavel.mfm.messages;

import com.cylavel.mfm.AccountInfo;

/**
 * Plain data holder. Every field is boxed or a reference, so any of them may be null when unset.
 */
public class MessageRecord {
  public Long id;

  public AccountInfo account;

  public String folder;

  public String date;

  public Long timestamp;

  public String from;

  public String to;

  public String body;

  public String subject;

  public Boolean read;

  public Boolean flagged;

  public Boolean hidden;

  public Boolean deleted;
}
