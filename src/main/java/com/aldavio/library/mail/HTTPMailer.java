package com.aldavio.library.mail;

import com.indigo.utils.Log;
import com.aldavio.library.util.ServletUtil;

import java.io.ObjectInputStream;

/**
 * <p>Description: Sends out an email using a servlet which uses SMTP to send the mail.
 * In this case the mailer acts as a client which will send mail information to a servlet
 * and wait on a response object to see if the server received and sent the mail.  This 
 * will be useful in cases where a client does not want to directly deal with stuff like 
 * SMTP servers going down and other issues that can arise when trying to send out mail.
 * </p>
 */

public class HTTPMailer implements Mailer
{
  private static final long serialVersionUID = 1L;
  
  private String servletURL;
  private SmtpInfo smtpInfo;
  private Message message;

  public HTTPMailer(String servletURL, SmtpInfo smtpInfo)
  {
    this.servletURL = servletURL;
    this.smtpInfo = smtpInfo;
  }
  
  /* (non-Javadoc)
   * @see com.aldavio.library.mail.Mailer#mail(com.aldavio.library.mail.Message)
   */
  public void mail(Message message) throws Exception
  {
    this.message = message;
    Log.info(getClass().getName(), "mail", 
        "Attempting to send mail via http, servletURL : " + this.servletURL + 
        ", message : " + message);
    
    ObjectInputStream objectInputStream = null;
    try
    {
      objectInputStream = ServletUtil.postObjects(servletURL, new HttpMailerInfo(message, smtpInfo));
      Object object = objectInputStream.readObject();
      if (object instanceof String)
      {
        Log.info(getClass().getName(), "mail", "Mail Sent successfully via http");
      }
      else
      {
        throw new Exception("Mail sending failed on server");
      }
    }
    catch(Exception e)
    {
      Log.logException(5, e.getMessage(), e);
      throw e;
    }
    finally
    {
      if(objectInputStream != null)
        objectInputStream.close();
    }
  }
  
  /**
   * @return Returns the servletURL.
   */
  public String getServletURL()
  {
    return servletURL;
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

  public static void main(String[] args)
  {
    String[] to = new String[] {"recipient.one@mailhost.example", "recipient.two@mailhost.example"};
    Message message = new Message("sender@mailhost.example", to, "Success!!", "Mailer working", null, "text/html");
    String servletUrl = "http://mailservlet.example:8080/onlinepolls/mail";
    SmtpInfo info = new SmtpInfo("192.168.3.19", 25, null, null);
    HTTPMailer mailer = new HTTPMailer(servletUrl, info);
    try
    {
      mailer.mail(message);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
}
