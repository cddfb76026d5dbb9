/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text, through a lazily created singleton. The key and IV are read once, in the
 * constructor, from a stored preference via the static context. So setContext must be called
 * before the first getInstance, and later setContext calls leave the key unchanged. The public
 * encrypt and decrypt return an empty string when an exception reaches them, and the private ones
 * return an empty array on cipher errors.
 */
package com.alratec.communication.utils;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityTool {
	 private SecretKeySpec skForAes = null;  
	 private IvParameterSpec IV;
	 private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";
	 /**
	  * volatile so the double-checked locking in getInstance publishes a fully constructed
	  * instance.
	  */
	 private static volatile SecurityTool securityTool;
	 private static Context context;
	 
	 private SecurityTool() {
		 try {  
		      // AES needs a key of 16, 24 or 32 bytes, so the stored value's length decides the
		      // key size, and any other length makes cipher init fail.
		      byte[] AesKey = getInfo(true).getBytes("ASCII");
		      skForAes = new SecretKeySpec(AesKey, "ASCII");  
		 } catch (UnsupportedEncodingException e) {  
			  Logger.e("SecurityTool 48 -->"+e.toString());
		 }  
		 // With one value serving both, cipher init succeeds only when it encodes to 16 bytes,
		 // because CBC requires a 16-byte IV.
		 IV = new IvParameterSpec(getInfo(false).getBytes()); 
	 }
	
	/** 
	 * AES encrypt  
	 * @param cipherModeAndPadding CIPHERMODEPADDING  
	 * @param key key  
	 * @param iv iv
	 * @param pData data
	 * @return byte array  
	 */  
	 private byte[] encrypt(String cipherModeAndPadding, SecretKey key,
                                   IvParameterSpec iv, byte[] pData) {
		  try {  
			   // A new Cipher per call, so no cipher state is shared between calls or threads.
			   Cipher cipher = Cipher.getInstance(cipherModeAndPadding);  
			   cipher.init(Cipher.ENCRYPT_MODE, key, iv);  
			   return cipher.doFinal(pData);  
			 } catch (NoSuchPaddingException e) {
				 Logger.e(e.toString());
			} catch (NoSuchAlgorithmException e) {
				 Logger.e(e.toString());
			} catch (InvalidAlgorithmParameterException e) {
				 Logger.e(e.toString());
			}catch (InvalidKeyException e) {
				 Logger.e(e.toString());
			} catch (BadPaddingException e) {
				 Logger.e(e.toString());
			} catch (IllegalBlockSizeException e) {
				 Logger.e(e.toString());
			}
		  // Reached only after a caught exception; callers get an empty array, not null.
		  return new byte[0];
		}  
	 private byte[] decrypt(String cipherModeAndPadding, SecretKey key,
                                   IvParameterSpec iv, byte[] pData) {
		  try {  
			   Cipher cipher = Cipher.getInstance(cipherModeAndPadding);  
			   cipher.init(Cipher.DECRYPT_MODE, key, iv);  
			   return cipher.doFinal(pData);  
			 } catch (NoSuchPaddingException e) {
				 Logger.e(e.toString());
			} catch (NoSuchAlgorithmException e) {
				 Logger.e(e.toString());
			} catch (InvalidAlgorithmParameterException e) {
				 Logger.e(e.toString());
			}catch (InvalidKeyException e) {
				 Logger.e(e.toString());
			} catch (BadPaddingException e) {
				 Logger.e(e.toString());
			} catch (IllegalBlockSizeException e) {
				 Logger.e(e.toString());
			}
		  return new byte[0];
	 }
	 
	 public String encrypt(String pData)
	 {
		 String result;
		 try
		 {
			 // The input bytes use the platform default charset while decrypt reads UTF-8;
			 // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline, and a
			 // null input ends in the empty string through the catch.
			 byte[] enCodeFormat = Base64.encode(encrypt(CIPHERMODEPADDING, skForAes, IV, pData.getBytes()), Base64.DEFAULT);
			 result = new String(enCodeFormat);
		 }catch (Exception e) {
			 Logger.e(e.toString());
			 result = "";
		}
		 return result;
	 }
	 
	 public String decrypt(String pData)
	 {
		 String result;
		 try
		 {
			 // Base64.DEFAULT decoding accepts the line breaks encrypt adds; a wrong key or
			 // corrupted input makes the inner decrypt return an empty array, which becomes an
			 // empty string.
			 byte[] deCodeFormat = Base64.decode(pData, Base64.DEFAULT);
			 byte[] deResult = decrypt(CIPHERMODEPADDING, skForAes, IV, deCodeFormat);
			 result = new String(deResult, Charset.forName("UTF8"));
		 }catch (Exception e) {
			 result = "";
			 Logger.e(e.toString());
		}
		 return result;
	 }
	 
	 /**
	  * The unsynchronized first check skips the lock once built; the second check inside the lock
	  * stops two threads from both constructing.
	  */
	 public static SecurityTool getInstance()
	 {
		 if (securityTool == null)
		 {
			synchronized (SecurityTool.class) {
				if (securityTool == null)
				{
					securityTool = new SecurityTool();
				}
			}
		 }
		 return securityTool;
	 }
	 
	/**
	 * Must be set before getInstance, since the constructor reads the key and IV through this
	 * context.
	 */
	public static void setContext(Context value)
	{
		context = value;
	}
	
	public static Context getContext()
	{
		return context;
	}
	
	// the same stored value serves as both key and IV
	private String getInfo(boolean isKey)
	{
		return SharedPreferencesUtil.getStringNoEncryption(context, "security_key");
	}
}
