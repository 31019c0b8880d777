/*
 * Stand-in for the commercial jscape e-mail message (com.jscape.inet.email.EmailMessage), which no
 * registry serves: the header and body fields that SmtpSsl hands on to JavaMail. "to" may hold
 * several addresses separated by commas.
 */
package com.jscape.inet.email;

public class EmailMessage {

    private String to;
    private String from;
    private String subject;
    private String body;
    private String contentType;

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
