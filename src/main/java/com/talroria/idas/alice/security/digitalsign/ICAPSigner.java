/*
 * Contract for signing and verifying either a plain string with a detached signature or a whole
 * CAP XML message.
 */
package com.talroria.idas.alice.security.digitalsign;

public interface ICAPSigner {
	
	public boolean verifySimple(String signature,String data) throws SignException;
	
    public String signatureSimple(String data) throws SignException;
    
    public String signatureCAP(String xml) throws SignException;
    
    public boolean verifyCAP(String xml) throws SignException;
    
    

}
