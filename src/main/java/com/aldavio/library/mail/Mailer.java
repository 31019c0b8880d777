package com.aldavio.library.mail;

/**
 * Sends mail messages.
 */
public interface Mailer
{
    /**
     * Sends out a mail message.
     * 
     * @param msg The Message instance to send.
     */
    public void mail (Message msg) throws Exception;
}
