/*
 * Mutable data holder for one message: identity, owning member, transaction uid, parties, text and
 * status flags, all public.
 */
package com.cylavel.mfm.messages;

import com.cylavel.mfm.Member;

public class MessageRecord {
  public Long id;

  public Member member;

  public String trnUid;

  public String dateText;

  public Long timestamp;

  public String from;

  public String to;

  public String body;

  public String subject;

  public Boolean read;

  public Boolean hasInlineImages;

  public Boolean useHtml;

  public Boolean deleted;
}
