/*
 * Runs a signing round trip by hand. Several sample CAP request messages are held as strings. One
 * of them is signed with a DefaultCAPSigner built from a keystore and certificate file, and the
 * signed XML is printed together with the result of verifying it again.
 */
package com.talroria.idas.alice.security.digitalsign;

public class Test {

	public static void main(String[] args)  throws Exception {
		
		// Request with an empty DigitalSign element, which is the slot a signature fills.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CAPRoot><SessionHeader><ServiceCode>CAP02002</ServiceCode><Version>1122334455667788</Version><ActionCode>0</ActionCode><TransactionID>11223344556677889900123</TransactionID><SrcSysID>16102</SrcSysID><DstSysID>99</DstSysID><ReqTime>11223344556677</ReqTime><DigitalSign/></SessionHeader><SessionBody><AssertionQueryReq><Ticket>16F7270C142748CF84660AA593582786EC9F0C6FC737D3586FBEB4FD97A9B85D0F</Ticket></AssertionQueryReq></SessionBody></CAPRoot>";
		// Same request as xml, but with the DigitalSign element already filled in.
		String xml1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CAPRoot><SessionHeader><ServiceCode>CAP02002</ServiceCode><Version>1122334455667788</Version><ActionCode>0</ActionCode><TransactionID>11223344556677889900123</TransactionID><SrcSysID>16102</SrcSysID><DstSysID>99</DstSysID><ReqTime>11223344556677</ReqTime><DigitalSign>302C02141A169408146DD668222C79AF00B09B60559B034402146CCA0F65DED808E54B092D20D84A2F0C70F75493</DigitalSign></SessionHeader><SessionBody><AssertionQueryReq><Ticket>16F7270C142748CF84660AA593582786EC9F0C6FC737D3586FBEB4FD97A9B85D0F</Ticket></AssertionQueryReq></SessionBody></CAPRoot>";
		
		// Smallest envelope: only a header holding an empty DigitalSign.
		String sxml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CAPRoot><SessionHeader><DigitalSign/></SessionHeader></CAPRoot>";
		
		
		// xml2 uses the CARoot root and puts Request before ActionCode; xml3 carries the same data
		// under CAPRoot with a different header element order.
		String xml2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CARoot><SessionHeader><ServiceCode>CA02004</ServiceCode><Version>CA-1.0</Version><TransactionID>11011201205221624261113765372600</TransactionID><SrcSysID>000002</SrcSysID><DstSysID>000001</DstSysID><Request/><ActionCode>0</ActionCode><ReqTime>20120522162426</ReqTime><DigitalSign/></SessionHeader><SessionBody><TempIdentReq><UserName>user@mail.example</UserName></TempIdentReq></SessionBody></CARoot>";
		String xml3 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><CAPRoot><SessionHeader><ServiceCode>CA02004</ServiceCode><Version>CA-1.0</Version><ActionCode>0</ActionCode><TransactionID>11011201205221624261113765372600</TransactionID><SrcSysID>000002</SrcSysID><DstSysID>000001</DstSysID><ReqTime>20120522162426</ReqTime><DigitalSign/><Request/></SessionHeader><SessionBody><TempIdentReq><UserName>user@mail.example</UserName></TempIdentReq></SessionBody></CAPRoot>";
		
		
		
		DefaultCAPSigner dcs = new DefaultCAPSigner("KEYSTORE_PASSWORD","ydsc","D:\\ydsc.keystore","D:\\ydsc.cer");
		
		
		// verifyCAP is given the output of signatureCAP, so the second printed line shows whether
		// a message signed by this signer checks out with the same signer.
		String signedXml = dcs.signatureCAP(xml3);
		System.out.println(signedXml);
		System.out.println(	dcs.verifyCAP(signedXml));
		
	}

}
