/*
 * Stand-in for the site's SMTP server in runs (no outside mail server is called): GreenMail on
 * loopback, SMTP on the port of the host setting SMTP_PORT and SMTP over SSL on SMTPS_PORT, each
 * only when set. The Mail Server configuration's accounts point at 127.0.0.1 and these ports; the
 * SSL client is told to trust this server's own certificate. Any account logs in.
 */
package com.indigo.main;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.indigo.utils.Log;
import com.indigo.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.List;

public final class SmtpServer {

    private static final String HOST = "127.0.0.1";

    private SmtpServer() {
    }

    /** Starts GreenMail on the configured ports; null when no port is set or the server cannot start. */
    public static GreenMail startIfConfigured() {
        PropertyFile settings = PropertyFile.getInstance();
        List<ServerSetup> setups = new ArrayList<ServerSetup>();
        if (settings.getInteger("SMTP_PORT", 0) > 0) {
            setups.add(new ServerSetup(settings.getInteger("SMTP_PORT", 0), HOST, ServerSetup.PROTOCOL_SMTP));
        }
        if (settings.getInteger("SMTPS_PORT", 0) > 0) {
            setups.add(new ServerSetup(settings.getInteger("SMTPS_PORT", 0), HOST, ServerSetup.PROTOCOL_SMTPS));
            System.setProperty("mail.smtps.ssl.trust", HOST);
        }
        if (setups.isEmpty()) {
            return null;
        }
        for (ServerSetup setup : setups) {
            setup.setServerStartupTimeout(30000);
        }
        GreenMail greenMail = new GreenMail(setups.toArray(new ServerSetup[0]));
        greenMail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
        try {
            greenMail.start();
            Log.notice(SmtpServer.class.getSimpleName(), "start", "SMTP server on " + setups);
            return greenMail;
        } catch (RuntimeException e) {
            Log.warning(SmtpServer.class.getSimpleName(), "start", "SMTP server not started (another process may hold its ports): " + e);
            return null;
        }
    }
}
