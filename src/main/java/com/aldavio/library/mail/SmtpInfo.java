package com.aldavio.library.mail;

import java.io.Serializable;

/**
 * The SMTP server and the account a mailer connects with. Serializable, so HTTPMailer can hand it
 * to HttpMailerServlet.
 */
public class SmtpInfo implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String host;
    private final int port;
    private final String user;
    private final String password;

    public SmtpInfo(String host, int port, String user, String password)
    {
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public String toString()
    {
        return host + ":" + port + (user == null ? "" : "/" + user);
    }
}
