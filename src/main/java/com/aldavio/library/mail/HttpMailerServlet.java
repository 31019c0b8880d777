package com.aldavio.library.mail;

import com.indigo.utils.Log;
import com.aldavio.library.util.ServletUtil;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Description: This class is used to accept the incoming request from the 
 * HTTPMailer to send the mail.  The servlet requests the request object from 
 * the request which return whatever was sent from the HTTPMailer.  This should 
 * always return HTTPMailerInfo which will hold both the message(s) along with the 
 * SmtpInfo.</p> 
 * 
 */

public class HttpMailerServlet extends HttpServlet
{
  private static final long serialVersionUID = 1L;
  
  /**
   * <p>This method extracts the necessary objects from the httpServletRequest and then attemps 
   * to send out an email.  It also sends out an object to the client upon completion of the 
   * email indicating failure/success of the mail.</p>
   * 
   * @param httpServletRequest
   * @param httpServletResponse
   * @throws ServletException
   * @throws IOException
   */
  private void processRequest(HttpServletRequest httpServletRequest, 
                              HttpServletResponse httpServletResponse)
      throws ServletException, IOException
  {
    try
    {
      Log.info(getClass().getName(), "processRequest", "Invoking HttpMailerServlet");
      
      //Attempts to extract the object sent over from the client which should be an HttpMailerInfo
      //otherwise send out mail will be stopped
      Object requestedObject = null;
      requestedObject = ServletUtil.getRequestObject(httpServletRequest);
      
      if(!(requestedObject instanceof HttpMailerInfo))
      {
        Log.error(getClass().getName(), "processRequest", "Invalid Object : " + requestedObject);
        throw new Exception("Invalid data object, obj : " + requestedObject);
      }
      
      HttpMailerInfo httpMailerInfo = (HttpMailerInfo) requestedObject;
      Log.info(getClass().getName(), "processRequest", 
          "Attempting to send out a mail from HttpMailerServlet : " + httpMailerInfo);
      
      SmtpMailer smtpMailer = new SmtpMailer(httpMailerInfo.getSmtpInfo());
      smtpMailer.mail(httpMailerInfo.getMessage());
      
      ServletUtil.sendResponse(httpServletResponse, "Success");
    }
    catch(Exception e)
    {
      try
      {
        ServletUtil.sendResponse(httpServletResponse, e);
      }
      catch(Exception exception)
      {
        throw new ServletException(e);
      }
      
      Log.logException(5, e);
    }
  }
  
  protected void doGet (HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
      throws ServletException, IOException
  {
    processRequest(httpServletRequest, httpServletResponse);    
  }
  
  protected void doPost (HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) 
      throws ServletException, IOException
  {
    processRequest(httpServletRequest, httpServletResponse);
  }
}
