/*
 * Exercises DefaultCAPSigner with a DSA key pair and certificate that the JDK keytool creates in a
 * fresh temporary directory before any test runs; the directory is deleted after all tests. One
 * signer is built from the shared password, the alias, the keystore path and the certificate path,
 * and every test uses it. The tests cover signing XML into its DigitalSign element, signing plain
 * strings, verification failing on altered content, and rejection of XML that has no DigitalSign
 * element.
 */
package com.talroria.idas.alice.security.digitalsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * keystore和证书由keytool在临时目录生成
 */
public class DefaultCAPSignerTest {

	/**
	 * Request document with an empty DigitalSign element in SessionHeader; after signing, that
	 * element must hold uppercase hex digits.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CAPRoot><SessionHeader><ServiceCode>CA02004</ServiceCode><DigitalSign/></SessionHeader><SessionBody><TempIdentReq><UserName>user</UserName></TempIdentReq></SessionBody></CAPRoot>";

	private static File dir;

	private static DefaultCAPSigner signer;

	@BeforeClass
	public static void makeKeystore() throws Exception {
		// nanoTime in the name keeps repeated or parallel runs from sharing a directory.
		dir = new File(FileUtils.getTempDirectory(), "cap-signer-" + System.nanoTime());
		dir.mkdirs();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		// keytool runs in dir, so the relative cap.keystore lands there; store and key use one
		// password, matching the single password the signer is given.
		keytool(keytool, "-genkeypair", "-alias", "cap", "-keyalg", "DSA", "-keysize", "1024", "-dname", "CN=cap",
				"-keystore", "cap.keystore", "-storepass", "capsecret", "-keypass", "capsecret");
		// Must follow genkeypair, because it exports the certificate of the alias created there;
		// verification needs that certificate.
		keytool(keytool, "-exportcert", "-alias", "cap", "-keystore", "cap.keystore", "-storepass", "capsecret",
				"-file", "cap.cer");
		// Full paths are needed here because the signer does not run inside dir.
		signer = new DefaultCAPSigner("capsecret", "cap", new File(dir, "cap.keystore").getPath(),
				new File(dir, "cap.cer").getPath());
	}

	private static void keytool(String... command) throws Exception {
		// Stderr is merged and the output is read to the end before waitFor, so the child can't
		// block on a full pipe; on a non-zero exit code the output becomes the failure message.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(org.apache.commons.io.IOUtils.toByteArray(process.getInputStream()), "UTF-8");
		assertEquals(output, 0, process.waitFor());
	}

	@AfterClass
	public static void removeKeystore() {
		FileUtils.deleteQuietly(dir);
	}

	@Test
	public void signatureCAP() throws Exception {
		String signed = signer.signatureCAP(XML);
		// (?s) lets . match newlines, so the check holds wherever the element sits.
		assertTrue(signed.matches("(?s).*<DigitalSign>[0-9A-F]+</DigitalSign>.*"));
		assertTrue(signer.verifyCAP(signed));
		// Changing the user name in the body after signing must make verification return false.
		assertFalse(signer.verifyCAP(signed.replace("<UserName>user<", "<UserName>other<")));
	}

	@Test
	public void signatureSimple() throws Exception {
		String signature = signer.signatureSimple("data");
		assertTrue(signer.verifySimple(signature, "data"));
		assertFalse(signer.verifySimple(signature, "date"));
	}

	@Test(expected = SignException.class)
	public void xmlWithoutDigitalSign() throws Exception {
		signer.signatureCAP("<CAPRoot><SessionHeader/></CAPRoot>");
	}

}
