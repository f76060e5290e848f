package chx.developer.thestoryofmylife.password;

import java.security.MessageDigest;

public class PasswordToken {
	
	/**
	 * @param password in clear text
	 * @return the SHA-1 hex digest of the password, or its hash code in hex if
	 *         SHA-1 is unavailable
	 */
	public static String makeDigest(String password) {
		String digest;
		try {
			digest = "";
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.reset();
			
			byte[] buffer = password.getBytes();
		
			md.update(buffer);
			byte[] digestBytes = md.digest();
			
			for (int i = 0; i < digestBytes.length; i++) {
				digest += Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1);
			}	
			return digest;
		} catch (Exception e) {
			return Integer.toHexString(password.hashCode());
		}	   
	}
	
	/**
	 * Checks the password against a stored token; an empty token accepts any
	 * password.
	 */
	public static boolean validate(String password, String token) {

		String mPwdToken = "";

		return (makeDigest(password).compareTo(token) == 0)
				|| (mPwdToken.compareTo(token) == 0);
	}
	
}
