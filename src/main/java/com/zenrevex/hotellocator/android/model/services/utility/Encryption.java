/*
 * Computes an HMAC-SHA1 signature of src, keyed by the bytes of encryptionKeyText, and returns it
 * Base64 encoded. Algorithm and key failures are turned into CLCApplicationException with codes
 * 100 and 102.
 */
package com.zenrevex.hotellocator.android.model.services.utility;

import android.util.Base64;

import com.sesc.services.customexceptions.CLCApplicationException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
	public static String encrypt(String src, String encryptionKeyText) throws CLCApplicationException {
		String encrypted = "";

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec secret = new SecretKeySpec(encryptionKeyText.getBytes(), "HmacSHA1");
			mac.init(secret);
			byte[] srcBytes = src.getBytes();
			byte[] signed = mac.doFinal(srcBytes);

			if(signed != null){
				// NO_WRAP keeps the result on one line; the 20-byte digest encodes to 28
				// characters.
				encrypted = Base64.encodeToString(signed, Base64.NO_WRAP);
			}

		} catch (NoSuchAlgorithmException e) {
			throw new CLCApplicationException("Unable to find the requested algorithm", 100);
		} catch (InvalidKeyException e) {
			throw new CLCApplicationException("The supplied key in invalid", 102);
		}

		return encrypted;
	}
}
