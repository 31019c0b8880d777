package com.aldavio.library.mail;

import com.aldavio.library.util.Util;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

/**
 * Encapsulates the necessary data to send out a mail message. Use SmtpMailer
 * to send mail message.
 * 
 *
 */
public class Message implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fromAddress;
    private String[] toAddresses;
    private String subject;
    private String body;
    private File[] attachments;
    private String contentType;
    private String[] replyTo;
    
    public Message (String from, String to, String subject, String body)
    {
        // A single recipient is wrapped in a one-element array.
        this(from, new String[]{ to }, subject, body);
    }
    
    /**
     * An overloaded constructor. This version does not allow attachments and will
     * default to content type "text/plain".
     * 
     * @param subject the subject of the mail.
     * @param body the body of the mail.
     */
    public Message (String from, String[] to, String subject, String body)
    {
        // Defaults, in chain order: no attachments, "text/plain", and no reply-to.
        this(from, to, subject, body, null);
    }
    
    /**
     * upward compatible constructor, will default contentype == "text/plain"
     * 
     * @param from from address
     * @param to to addresses
     * @param subject mail subject
     * @param body mail body
     * @param attachments files to send as attachments (can be null if no attachments will be sent)
     */
    public Message (String from, String[] to, String subject, String body, File[] attachments)
    {
        this(from, to, subject, body, attachments, "text/plain");
    }
        
    /** 
     * full supported constructor
     * 
     * @param from from address
     * @param to to addresses
     * @param subject mail subject
     * @param body mail body
     * @param attachments file to send as attachments (can be null if no attachments will be sent)
     * @param contentType the content type or mime type, e.g. "text/plain"
     */
    public Message (String from, String[] to, String subject, String body, File[] attachments, String contentType)
    {
        this(from, to, subject, body, attachments, contentType, null);
    }
    
    /**
     * from, to, subject, body and contentType are required; attachments and replyTo may be null.
     * Only the first recipient is checked, so later entries may be null. The arrays are stored as
     * passed, not copied, and the getters return the same arrays.
     */
    public Message (String from, String[] to, String subject, String body, File[] attachments, String contentType, String[] replyTo)
    {
        Util.assertNotNull(from, "mail from address is not specified");
        Util.assertNotNull(to, "mail to address is not specified");
        // The length test runs first, so an empty array fails this assertion instead of throwing
        // on to[0].
        Util.assertTrue((to.length >= 1 && to[0] != null), "mail to address should contain atleast one address");
        Util.assertNotNull(subject, "mail subject is not specified");
        Util.assertNotNull(body, "mail body is not specified");
        Util.assertNotNull(contentType, "content type is not specified");
 
        this.fromAddress = from;
        this.toAddresses = to;
        this.subject = subject;
        this.body = body;
        this.attachments = attachments;
        this.contentType = contentType;
        this.replyTo = replyTo;
    }
    
    public String getBody()
    {
        return body;
    }
    
    public String getFromAddress()
    {
        return fromAddress;
    }
    
    public String getSubject()
    {
        return subject;
    }
    
    public String[] getToAddresses()
    {
        return toAddresses;
    }
    
    public File[] getAttachments()
    {
        return attachments;
    }
    
    public String getContentType()
    {
        return contentType;
    }
    
    /**
     * An optional address that will be placed in the replyTo header of the mail message
     * so the mail server knows to whom responses should be directed.
     * @return Null if the reply to address was not set.
     */
    public String[] getReplyTo()
    {
        return replyTo;
    }
    
    
    
    /**
     * A null replyTo or attachments array prints as an empty value, not "null".
     */
    public String toString()
    {
        String str = "From: "+ fromAddress + "\n"
            + "To: "+ Arrays.asList(toAddresses) +"\n"
            + "Subject: "+ subject +"\n"
            + "Reply To: "+ (replyTo != null ? Arrays.asList(replyTo).toString() : "") +"\n"
            + "Body: "+ body +"\n"
            + "Attachments: "+ (attachments != null ? Arrays.asList(attachments).toString() : "") +"\n"
            + "Content Type: "+ contentType;
                
            return str;
    }
}
