/*
 * Computes MD5 digests of UTF-8 text, formats them as hex or Base32, and builds random strings.
 * md5Bytes lazily creates one shared MessageDigest and uses it only under the class lock, because
 * the instance holds state between update and digest. md5, md5Hex and md5Base32 format that result
 * and pass a null result through.
 */
package com.syrovia.common;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

@SuppressLint("DefaultLocale")
public abstract class Md5Helper
{
	public static final Logger LOG = Logger.getLogger("DzCommon");

	public static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * Shared across threads and guarded by the Md5Helper class lock.
	 */
	public static MessageDigest digest;

	/**
	 * calculate MD5
	 *
	 * @param text original text
	 * @return MD5 digest
	 */
	public static byte[] md5Bytes(String text)
	{
		synchronized(Md5Helper.class)
		{
			if(null == digest)
			{
				try
				{
					digest = MessageDigest.getInstance("MD5");
				}
				catch(NoSuchAlgorithmException e)
				{
					LOG.debug("Create MD5 helper failed for " + e.toString());

					return null;
				}

				if(null == digest)
				{
					LOG.debug("Create MD5 helper failed!");

					return null;
				}
			}

			// digest() resets the instance, so the next call starts clean. A null text fails here
			// and returns null.
			try
			{
				digest.update(text.getBytes("UTF-8"));

				byte[] messageDigest = digest.digest();

				return messageDigest;
			}
			catch(Throwable e)
			{
				LOG.debug("MD5 encoding failed for " + e.toString());

				return null;
			}
		}
	}

	public static String md5(String text)
	{
		return md5Hex(text);
	}

	public static String md5Base32(String text)
	{
		byte[] bytes = md5Bytes(text);
		if(bytes == null)
		{
			return null;
		}

		// The 16 digest bytes form three full groups plus one byte, giving 26 characters.
		return Base32Codec.encode(bytes);
	}

	public static String md5Hex(String text)
	{
		byte[] bytes = md5Bytes(text);
		if(bytes == null)
		{
			return null;
		}

		// Upper-cased hex of the 16 digest bytes.
		return ArrayUtils.toHexString(bytes, ArrayUtils.ByteFormat.None).toUpperCase();
	}

	public static String randomString(int length)
	{
		return randomStringFrom(null, length);
	}

	public static String randomStringFrom(String alphabet, int length)
	{
		// A null or empty alphabet falls back to the 36 upper-case letters and digits, and a
		// length of zero or less yields an empty string.
		if(TextUtils.isEmpty(alphabet))
		{
			alphabet = ALPHANUMERIC;
		}

		Random r = new Random();
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < length; ++i)
		{
			sb.append(alphabet.charAt(r.nextInt(alphabet.length())));
		}
		return sb.toString();
	}
}
