/*
 * Signs and verifies CAP XML messages with a DSA key pair. The message is parsed with dom4j and
 * its SessionHeader/DigitalSign element is blanked. The whole serialized document is then signed
 * or verified, and on signing the upper-case hex signature is written back into that element.
 * Signing reads the private key from a JKS keystore file on each call, and verifying reads an
 * X.509 certificate file on each call, so no key state is kept between calls. Parse errors, a
 * missing element, key loading errors and crypto errors all surface as SignException.
 */
package com.talroria.idas.alice.security.digitalsign;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * CAP报文签名：以DigitalSign为空的报文签名，签名值(十六进制)写入DigitalSign
 */
public class DefaultCAPSigner implements ICAPSigner {

	/**
	 * 签名算法
	 */
	private static final String ALGORITHM = "SHA1withDSA";

	/**
	 * Charset used to turn text into bytes; signer and verifier must use the same one, or the same
	 * text yields different bytes.
	 */
	private static final String ENCODING = "UTF-8";

	/**
	 * Used both to open the keystore and to unlock the key entry under alias, so the two must
	 * share one password.
	 */
	private String password;

	private String alias;

	private String keystorePath;

	private String certificatePath;

	/**
	 * @param password keystore密码
	 * @param alias 私钥别名
	 * @param keystorePath keystore路径
	 * @param certificatePath 证书路径
	 */
	public DefaultCAPSigner(String password, String alias, String keystorePath, String certificatePath) {
		this.password = password;
		this.alias = alias;
		this.keystorePath = keystorePath;
		this.certificatePath = certificatePath;
	}

	@Override
	public String signatureSimple(String data) throws SignException {
		try {
			// A new Signature is built and the key is reread from disk on every call, so a
			// replaced keystore file takes effect on the next call. Any exception, including the
			// one from a null data string, is wrapped as SignException.
			Signature signature = Signature.getInstance(ALGORITHM);
			signature.initSign(getPrivateKey());
			signature.update(data.getBytes(ENCODING));
			// The hex output is upper-cased; decodeHex in verifySimple reads either case.
			return Hex.encodeHexString(signature.sign()).toUpperCase();
		} catch (Exception e) {
			throw new SignException("签名失败", e);
		}
	}

	@Override
	public boolean verifySimple(String signature, String data) throws SignException {
		try {
			Signature verifier = Signature.getInstance(ALGORITHM);
			verifier.initVerify(getCertificate());
			verifier.update(data.getBytes(ENCODING));
			// Malformed hex (odd length or a non-hex character) throws inside the try, so the
			// caller gets SignException rather than false.
			return verifier.verify(Hex.decodeHex(signature.toCharArray()));
		} catch (Exception e) {
			throw new SignException("验签失败", e);
		}
	}

	@Override
	public String signatureCAP(String xml) throws SignException {
		Document document = parse(xml);
		Element digitalSign = getDigitalSign(document);
		// Blanking the element first makes the signed text match what verifyCAP rebuilds after it
		// removes the signature; a prefilled DigitalSign would otherwise be signed and
		// verification would fail.
		digitalSign.setText("");
		String signature = signatureSimple(document.asXML());
		// The document is serialized twice: once with the empty element to sign, and once after
		// the hex is inserted, to return.
		digitalSign.setText(signature);
		return document.asXML();
	}

	@Override
	public boolean verifyCAP(String xml) throws SignException {
		Document document = parse(xml);
		Element digitalSign = getDigitalSign(document);
		// Trimmed so whitespace or line breaks around the hex don't break decoding.
		String signature = digitalSign.getTextTrim();
		digitalSign.setText("");
		// What is verified is dom4j's serialization of the reparsed message, not the raw input, so
		// both sides must serialize through the same path.
		return verifySimple(signature, document.asXML());
	}

	private Document parse(String xml) throws SignException {
		try {
			return DocumentHelper.parseText(xml);
		} catch (Exception e) {
			throw new SignException("CAP报文解析失败", e);
		}
	}

	private Element getDigitalSign(Document document) throws SignException {
		// Only a DigitalSign that is a direct child of SessionHeader, itself a direct child of the
		// root, is found; a missing header and a missing element give the same SignException.
		Element header = document.getRootElement().element("SessionHeader");
		Element digitalSign = header == null ? null : header.element("DigitalSign");
		if (digitalSign == null) {
			throw new SignException("CAP报文缺少DigitalSign");
		}
		return digitalSign;
	}

	private PrivateKey getPrivateKey() throws Exception {
		InputStream in = new FileInputStream(keystorePath);
		try {
			KeyStore keyStore = KeyStore.getInstance("JKS");
			keyStore.load(in, password.toCharArray());
			// The same password unlocks the entry; any exception here, including a failed cast, is
			// wrapped as SignException by signatureSimple.
			return (PrivateKey) keyStore.getKey(alias, password.toCharArray());
		} finally {
			// The stream is closed whether loading succeeds or not.
			IOUtils.closeQuietly(in);
		}
	}

	private Certificate getCertificate() throws Exception {
		InputStream in = new FileInputStream(certificatePath);
		try {
			return CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

}
