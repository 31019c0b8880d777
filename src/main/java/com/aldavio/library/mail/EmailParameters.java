/*
 * Holds the parts of an email (subject, body, optional closing text, attachments, error list and
 * exception) and renders them as one message body. validate checks subject and body first and then
 * attachments, throwing IllegalArgumentException with the text of the first check that fails.
 * getFormattedMessage adds the body, the error list, the exception details and the closing text in
 * that order, as HTML or as plain text depending on useHTML.
 */
package com.aldavio.library.mail;

import com.indigo.utils.Log;
import com.indigo.utils.StringUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;

public class EmailParameters
{
  /**
   * Simple name of the runtime class, used as the log source by the validation methods.
   */
  private final String CLASS_NAME = getClass().getSimpleName();
  
  protected String subject;
  protected String message;
  /**
   * Closing text; when it is not null it is placed after a blank line, and an empty string adds
   * only that spacing.
   */
  protected String endMessage;
  protected File[] attachments;
  /**
   * Decides between HTML tags and plain line breaks in every formatting method.
   */
  protected boolean useHTML;
  /**
   * When not null, it is rendered as an Error List section; an empty list still produces the
   * heading.
   */
  protected List<String> errorMessages;
  protected Throwable exception;
  
  public EmailParameters(String subject, String message){
    this.subject = subject;
    this.message = message;
  }
  
  public String getSubject()
  {
    return subject;
  }
  
  public void setSubject(String subject)
  {
    this.subject = subject;
  }
  
  public String getMessage()
  {
    return message;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public File[] getAttachments()
  {
    return attachments;
  }

  public void setAttachments(File[] attachments)
  {
    this.attachments = attachments;
  }

  public void setEndMessage(String endMessage)
  {
    this.endMessage = endMessage;
  }

  public String getEndMessage()
  {
    return endMessage;
  }

  public boolean isUseHTML(){
    return useHTML;
  }
  
  public void setUseHTML(boolean useHTML){
    this.useHTML = useHTML;
  }
  
  public List<String> getErrorMessages()
  {
    return errorMessages;
  }

  public void setErrorMessages(List<String> errors)
  {
    this.errorMessages = errors;
  }
  
  public Throwable getException(){
    return exception;
  }
  
  public void setException(Throwable error){
    this.exception = error;
  }
  
  public void validate() throws IllegalArgumentException{

    // Attachments are checked only after subject and body pass; each check also logs its own
    // message.
    String error = validateBasicParameters();
    if (error != null){
      throw new IllegalArgumentException(error);
    }
    
    error = validateFileAttachments();
    if (error != null){
      throw new IllegalArgumentException(error);
    }
  }
  
  public String getFormattedMessage(){
    StringBuilder builder = new StringBuilder();
    
    final String header = (useHTML) ? "<html><body>" : "";
    builder.append(header);
    builder.append(message);
    
    if (errorMessages != null){
      formatErrorList(builder);
    }
    
    if (exception != null){
      formatExceptionMessage(builder);
    }
    
    if (endMessage != null){
      builder.append((useHTML) ? "<br><br>" : "\n\n");
      builder.append((StringUtils.isNullOrEmpty(endMessage)) ? "" : endMessage);
    }
    
    if (useHTML){
      builder.append("</body></html>");
    }else{
      // Plain text always ends with a blank line; HTML ends by closing the body and html tags
      // instead.
      builder.append("\n\n");
    }
    
    return builder.toString();
  }
  
  protected String validateBasicParameters(){
    String invalidParameter = null;
    
    // Subject is checked first, so when both are missing the message names only Subject.
    if (StringUtils.isNullOrEmpty(subject)){
      invalidParameter = "Subject";
    }else if (StringUtils.isNullOrEmpty(message)){
      invalidParameter = "Body";
    }
      
    if (invalidParameter == null) return null;
    
    final String errorMessage = 
      MessageFormat.format("{0} of email not set. Email will not be sent out.", invalidParameter);
    
    Log.error(CLASS_NAME, "validateBasicParameters", errorMessage);
    
    return errorMessage;
  }
  
  protected String validateFileAttachments(){
    // Having no attachments at all is valid.
    if (attachments == null) return null;
    
    String errorMessage = null;
    
    //Validate number 2: Make sure the file(s) of the email actually exist, and the email can read them.
    File currentFile = null;
    try{
      // The loop does not stop at a failure, and a later valid file does not clear errorMessage;
      // for example, file X missing and file Y unreadable give the Y message.
      for (File attachment:attachments){
        if (attachment == null){
          errorMessage = "One of the specified files is null.";
          continue;
        }
        
        currentFile = attachment;
        String fileName = attachment.toString();
        if (!attachment.exists()) {
          errorMessage = MessageFormat.format("The file {0} no longer not exists.", fileName);
        }else if (!currentFile.canRead()) {
          errorMessage = MessageFormat.format("The file {0} can not be read.", fileName);
        }
      }
    }catch (Throwable t){
      errorMessage = MessageFormat.format("Access denied to file {0}.", currentFile.toString());
    }
    
    if (errorMessage != null) Log.error(CLASS_NAME, "validateFileAttachments", errorMessage);
    return errorMessage;
  }
  
  protected void formatErrorList(StringBuilder builder){
    builder.append((useHTML) ? "<br><br><h2><u>Error List</u></h2>" : "\n\nError List:\n-----------\n");
    
    if (useHTML){
      builder.append("<UL>");
    }
    
    int index = 0;
    for (String error:errorMessages){
      if (useHTML){
        builder.append("<li>").append(error).append("</li>");
      }else{
        builder.append("- ").append(error);
        // In plain text a newline goes only between items, so the last item has none; an exception
        // or closing text after it adds its own spacing.
        if (index + 1 < errorMessages.size()){
          builder.append("\n");
        }
      }
      index++;
    }

    if (useHTML){
      builder.append("</UL>");
    }
  }
  
  protected void formatExceptionMessage(StringBuilder builder){
    builder.append((useHTML) ? "<br><br>" : "\n\n");
    builder.append("Message: [").append(exception.getMessage()).append("]");
    builder.append((useHTML) ? "<br><br>" : "\n\n");
    builder.append("Stack Trace:").append((useHTML) ? "<br>" : "\n");
    builder.append("------------").append((useHTML) ? "<br>" : "\n");
    
    StackTraceElement[] stackTrace = exception.getStackTrace();
    int index = 0;
    for (StackTraceElement element:stackTrace){
      int lineNumber = element.getLineNumber();
      // Line numbers of zero or less, as for frames without line information, print as [Unknown
      // Source].
      String lineDesc = (lineNumber <= 0) ? "[Unknown Source]" : lineNumber + "";
      String elementLine = 
        MessageFormat.format("{0}${1}: Line {2}", element.getClassName(), element.getMethodName(), lineDesc);
      
      if (useHTML){
        // The first frame is not indented; later frames are indented by five non-breaking spaces
        // in HTML or by a tab in plain text.
        if (index == 0){
          builder.append(elementLine).append("<br>");
        }else{
          builder.append(
            MessageFormat.format("&#160;&#160;&#160;&#160;&#160;{0}", elementLine)).append("<br>");
        }
      }else{
        if (index == 0){
          builder.append(elementLine);
        }else{
          builder.append(MessageFormat.format("\n\t{0}", elementLine));
        }
      }
      index++;
    }
  }
}
