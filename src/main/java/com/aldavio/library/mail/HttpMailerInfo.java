/*
 * Carries a message and its SMTP settings as one serializable object, which HTTPMailer posts and
 * HttpMailerServlet reads back to send; toString shows only the message.
 */
package com.aldavio.library.mail;

import java.io.Serializable;

public class HttpMailerInfo implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private Message message;
  private SmtpInfo smtpInfo;
  
  public HttpMailerInfo(Message message, SmtpInfo smtpInfo)
  {
    this.smtpInfo = smtpInfo;
    this.message = message;
  }
  
  /**
   * @return Returns the smtpInfo.
   */
  public SmtpInfo getSmtpInfo()
  {
    return smtpInfo;
  }
  
  public Message getMessage()
  {
    return message;
  }
  
  public String toString()
  {
    return message.toString();
  }
}
