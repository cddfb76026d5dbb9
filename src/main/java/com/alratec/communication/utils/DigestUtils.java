package com.alratec.communication.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DigestUtils {
	/** Don't let anyone instantiate this class. */
	private DigestUtils() {
		throw new AssertionError();
	}
	private static final String MD5_V = "md5";

	/**
	 * <p>Message digest via md5.</p>
	 * @param data
	 * @return md5 hex value
	 */
	public static String md5(String data) {
		// Null in gives null out. Any other input yields a 32-character lowercase hex string,
		// since MD5 produces 16 bytes.
		if(null == data)
			return null;
		
		String ret = null;
		try {
			MessageDigest digester = MessageDigest.getInstance(MD5_V);
			// getBytes() uses the platform default charset, so the same non-ASCII text hashes
			// alike only where that charset matches.
			digester.update(data.getBytes());
			ret = new String(encodeHex(digester.digest()));
		}
		catch (Exception e) {
			// Failures surface as unchecked exceptions, never as a null return.
			throw new RuntimeException(e);
		}
		return ret;
	}
	/**
	 * Used to build output as hex
	 */
	private static final char[] DIGITS_LOWER =              { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b',
			'c', 'd', 'e', 'f' };

	/**
	 * Converts an array of bytes into an array of characters representing the hexadecimal values of each byte in order.
	 * The returned array will be double the length of the passed array, as it takes two characters to represent any
	 * given byte.
	 *
	 * @param data
	 *          a byte[] to convert to Hex characters
	 * @return A char[] containing lower-case hexadecimal characters
	 */
	protected static char[] encodeHex(final byte[] data) {

		final int l = data.length;

		final char[] out = new char[l << 1];

		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			// Mask before shifting, because a byte is sign-extended to int. Byte 0xAB gives 0xA0
			// >>> 4 = 10, which is 'a', then low nibble 11, which is 'b'.
			out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS_LOWER[0x0F & data[i]];
		}

		return out;
	}
	/**
	 * 返回一个定长的随机字符串(只包含小写字母、数字)
	 *
	 * @param length
	 *            随机字符串长度
	 * @return 随机字符串
	 */
	public static String getRandomString(int length) {
		String str= "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random= new SecureRandom();
		StringBuffer sb= new StringBuffer();
		// A zero or negative length yields an empty string.
		for (int i= 0; i < length; i++) {
			int number= random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 *
	 * @Description 返回一个定长数字随机字符串
	 */
	public static String getRandomNum(int length) {
		String str= "0123456789";
		Random random= new SecureRandom();
		StringBuffer sb= new StringBuffer();
		// Digits are drawn independently, so leading zeros occur. Keep the result as text to
		// preserve its length.
		for (int i= 0; i < length; i++) {
			int number= random.nextInt(str.length());
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 *
	 * @Description 过滤特殊字符
	 */
	public static String specialCharacterFilter(String str) {

		if(str==null)
			return null;
		String regEx= "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）—— \\-_ +|{}【】‘；：”“’。，、？]";
		Pattern p= Pattern.compile(regEx);
		Matcher m= p.matcher(str);
		// Spaces, '-', '_' and '.' are in the class and are removed, while letters, digits, tabs
		// and newlines survive. The trim then strips only leftover edge whitespace, so "a-b_c d!"
		// becomes "abcd".
		return m.replaceAll("").trim();
	}

}
