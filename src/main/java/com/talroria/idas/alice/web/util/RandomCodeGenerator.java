/*
 * Produces random strings with SecureRandom: lowercase-alphanumeric or digit-only strings of a
 * requested length, plus transaction ids made of a five-character prefix, a formatted timestamp
 * and ten random digits.
 */
package com.talroria.idas.alice.web.util;

import com.talroria.idas.alice.core.lang.Dates;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

public class RandomCodeGenerator {

    public static String generateAssignLengthRandomCode(int length) {

        String str = "q,w,e,r,t,y,u,i,o,p,a,s,d,f,g,h,j,k,l,m,n,b,v,c,x,z,1,2,3,4,5,6,7,8,9,0";

        String[] s = str.split(",");
        String t = "";

        Random rm = new SecureRandom();

        for (int i = 0; i < length; i++) {
            // 36 is the number of symbols in the list, so each pick is uniform over all of them; a
            // length of 0 or less returns "".
            t += s[rm.nextInt(36)];
        }

        return t;
    }

    public static String generateAssignLengthRandomNumber(int length) {
        String str = "1,2,3,4,5,6,7,8,9,0";

        String[] s = str.split(",");
        String t = "";

        Random rm = new SecureRandom();

        for (int i = 0; i < length; i++) {
            t += s[rm.nextInt(10)];
        }

        return t;
    }

    public static String getTranId(String code) {
        // Short codes are right-padded with zeros to five characters, so "12" becomes "12000";
        // codes of five or more characters are kept whole.
        if (code.length() < 5) {
            int length = 5 - code.length();
            for (int i = 0; i < length; i++) {
                code = code + "0";
            }
        }
        return code + Dates.getFormatTimeString(new Date()) + generateAssignLengthRandomNumber(10);
    }

    public static void main(String [] args) {
    }
}
