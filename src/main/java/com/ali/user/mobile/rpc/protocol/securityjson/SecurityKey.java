/*
 * Builds random strings from a SecureRandom; each character is, with equal chance, an uppercase
 * letter, a lowercase letter or a digit.
 */
package com.ali.user.mobile.rpc.protocol.securityjson;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 动态加密密钥
 *
 */
public class SecurityKey {
	
	public static String getRandomString(int length){
		Random random = new SecureRandom();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < length; i++) {
			switch (random.nextInt(3)) {
			case 0:
				// Rounding 0..25 plus 65 gives A to Z, but A and Z come up half as often as the
				// other letters.
				buffer.append(String.valueOf((char) Math.round(random.nextDouble() * 25 + 65)));
				break;
			case 1:
				buffer.append(String.valueOf((char) Math.round(random.nextDouble() * 25 + 97)));
				break;
			case 2:
				buffer.append(String.valueOf(random.nextInt(10)));
				break;

			default:
				break;
			}
		}
		return buffer.toString();
	}
}
