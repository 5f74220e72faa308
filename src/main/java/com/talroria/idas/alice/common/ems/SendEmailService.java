/*
 * Sends an HTML mail over authenticated SMTP. Spring injects the sender address, password and
 * server through instance setters that write static fields, so every instance and the static main
 * share the last injected values. sendMail builds a one-part multipart body, opens a session whose
 * authenticator reads those static fields, addresses the message and hands it to Transport.send.
 * Failures are logged and swallowed, so callers never see an exception.
 */
package com.talroria.idas.alice.common.ems;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 
 * <p>邮件发送服务</p>
 *
 */
@Component
public class SendEmailService {
	private static Logger log = LoggerFactory.getLogger(SendEmailService.class);
	
    /**
     * Static and filled by the setters below; sendMail reads them each time it runs, so a later
     * setter call affects every send that builds its session afterwards.
     */
    public static String fromEmail;
    public static String passwd;
    public static String smtpServer;

    @Value("${fromEmail}")
    public void setFromEmail(String fromEmail) {
        SendEmailService.fromEmail = fromEmail;
    }

    @Value("${passwd}")
    public void setPasswd(String passwd) {
        SendEmailService.passwd = passwd;
    }

    @Value("${smtpServer}")
    public void setSmtpServer(String smtpServer) {
        SendEmailService.smtpServer = smtpServer;
    }

    /**
     * When the call goes through a Spring proxy with async execution enabled, it returns at once
     * and runs on an executor, so the caller gets no result and no error.
     */
    @Async
    public void sendMail(String toEmail, String ccEmail, String content, String subject) {
        log.info("async email begin to send:toEmail:" + toEmail + ",subject" + subject);
        MimeMultipart mp = new MimeMultipart();
        // Only written to the log line below.
        String idStr=new SimpleDateFormat("hhmmsss").format(new Date());
        log.info(idStr);
        try {
            MimeBodyPart mbp2 = new MimeBodyPart();
            // The body is declared as HTML in the GB2312 charset.
            mbp2.setContent(content, "text/html; charset=GB2312");
            mp.addBodyPart(mbp2);

            Properties prop = new Properties();
            prop.put("mail.smtp.host", smtpServer);
            prop.put("mail.smtp.auth", "true");
            // A new Session is created on each call; its authenticator supplies the static sender
            // and password whenever the server asks for credentials.
            Session s = Session.getInstance(prop, new Authenticator() {
                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    return new PasswordAuthentication(fromEmail, passwd);
                }
            });

            MimeMessage message = new MimeMessage(s);
            message.setSubject(subject);
            message.setFrom(new InternetAddress(fromEmail));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(toEmail));
            // Only a single CC address is set, and a null or empty ccEmail leaves CC unset.
            if (StringUtils.isNotEmpty(ccEmail)) {
                message.setRecipient(Message.RecipientType.CC, new InternetAddress(ccEmail));
            }
            message.setContent(mp);

            Transport.send(message);
        } catch (MessagingException  e) {
            // Both catch blocks only log and print the stack trace, and the finished message below
            // is logged whether or not the send succeeded.
            log.error("email send has been failed!!!!!!!");
            e.printStackTrace();
        }catch (Exception  e) {
            log.error("email send has been failed!!!!!!!");
            e.printStackTrace();
        }
        log.info("email send finished!!");
    }

    /**
     * Calls sendMail directly, outside Spring, so it runs synchronously and the static fields hold
     * only what was assigned earlier in this JVM.
     */
    public static void main(String[] args) {
        SendEmailService emailService = new SendEmailService();
        emailService.sendMail("recipient@mail.example", "", "123", "Account password reset");
    }
}
