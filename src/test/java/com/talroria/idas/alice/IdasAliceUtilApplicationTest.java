/*
 * Integration test that starts an in-process SMTP server on localhost port 25, boots the Spring
 * application without a web environment, and checks that the mail and Redis beans exist and that
 * SendEmailService delivers mail. The mail server is started before the context and stopped after
 * it closes, so it is listening for the whole life of the context.
 */
package com.talroria.idas.alice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talroria.idas.alice.common.ems.SendEmailService;
import com.talroria.idas.alice.tools.RedisUtil;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.WebApplicationType;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Boots the context as the program's main does; GreenMail on port 25 stands in for the SMTP server.
 */
public class IdasAliceUtilApplicationTest {
    private static GreenMail greenMail;
    private static ConfigurableApplicationContext context;

    @BeforeClass
    public static void start() {
        greenMail = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        // Registers a mailbox account on the local server.
        greenMail.setUser("noreply@localhost", "changeit");
        // The program's runtime classpath has no web stack; the test classpath does (servlet mocks).
        SpringApplication application = new SpringApplication(IdasAliceUtilApplication.class);
        // NONE keeps Spring from creating a servlet context or starting an embedded server.
        application.setWebApplicationType(WebApplicationType.NONE);
        context = application.run();
    }

    @AfterClass
    public static void stop() {
        context.close();
        greenMail.stop();
    }

    @Test
    public void startCreatesBeans() {
        assertNotNull(context.getBean(SendEmailService.class));
        assertNotNull(context.getBean(RedisUtil.class));
    }

    @Test
    public void sendMailDeliversToAndCc() throws Exception {
        context.getBean(SendEmailService.class).sendMail("to@localhost", "cc@localhost", "<b>hello</b>", "subject");
        // Delivery may complete after sendMail returns, so the loop polls every 100 ms for up to
        // about 10 s until both messages arrive.
        for (int i = 0; i < 100 && greenMail.getReceivedMessages().length < 2; i++) {
            Thread.sleep(100);
        }
        // One To and one Cc recipient give two received messages.
        assertEquals(2, greenMail.getReceivedMessages().length);
        MimeMessage message = greenMail.getReceivedMessages()[0];
        assertEquals("subject", message.getSubject());
        assertEquals("to@localhost", message.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("cc@localhost", message.getRecipients(Message.RecipientType.CC)[0].toString());
        assertTrue(GreenMailUtil.getBody(message).contains("<b>hello</b>"));

        // Mailboxes are cleared so the next count starts from zero.
        greenMail.purgeEmailFromAllMailboxes();
        // A plain instance with a malformed address must return without throwing, and nothing may
        // be delivered.
        new SendEmailService().sendMail("bad@@address", null, "x", "failed");
        assertEquals(0, greenMail.getReceivedMessages().length);
    }
}
