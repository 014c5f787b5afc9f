/*
 * Converts between bytes and unpadded Base32 text using the A–Z, 2–7 alphabet, five bytes per
 * eight characters. decode maps each character through charToValue and packs the 5-bit values into
 * bytes. encode splits bytes into 5-bit groups and maps each group through intToChar. A trailing
 * partial group uses 2, 4, 5 or 7 characters for 1 to 4 bytes, and decode accepts only those
 * lengths. parseValue reads a short string as a base-32 number.
 */
package com.syrovia.common;

import android.text.TextUtils;

import java.security.InvalidParameterException;

public abstract class Base32Codec
{
	public static byte[] decode(String s)
	{
		if(s == null)
		{
			return null;
		}

		// Output size is 5 bytes per full 8-character block plus the bytes a partial block
		// carries; for example, 13 characters give 5 + 3 = 8 bytes. Remainders 1, 3 and 6 cannot
		// come from encode, so they return null.
		int retLen = s.length() / 8 * 5;
		switch(s.length() % 8)
		{
			case 0:
				break;
			case 2:
				retLen += 1;
				break;
			case 4:
				retLen += 2;
				break;
			case 5:
				retLen += 3;
				break;
			case 7:
				retLen += 4;
				break;
			default:
				return null;
		}

		byte[] ret = new byte[retLen];
		int i, j, k;
		byte[] b = new byte[8];
		// Any character outside A–Z, a–z and 2–7, including '=' padding, makes charToValue throw,
		// and the whole decode then returns null.
		try
		{
			for(i = 0, j = 0; i + 8 <= s.length(); i += 8)
			{
				for(k = 0; k < 8; k++)
				{
					b[k] = charToValue(s.charAt(i + k));
				}

				// Each block spreads 40 bits over five bytes. This byte takes all 5 bits of b[0]
				// and the top 3 of b[1]; the byte cast drops any bits shifted above the eighth.
				ret[j] = (byte)((b[0] << 3) | (b[1] >>> 2 & 7));

				ret[j + 1] = (byte)((b[1] << 6) | (b[2] << 1) | (b[3] >>> 4 & 1));

				ret[j + 2] = (byte)((b[3] << 4) | (b[4] >>> 1 & 15));

				ret[j + 3] = (byte)((b[4] << 7) | (b[5] << 2) | (b[6] >>> 3 & 3));

				ret[j + 4] = (byte)((b[6] << 5) | b[7]);
				j += 5;
			}

			// Leftover characters fill b from index 0. The switch below builds only the bytes
			// counted into retLen for that remainder, and the unused low bits of the last
			// character are ignored.
			for(k = 0; i < s.length(); i++, k++)
			{
				b[k] = charToValue(s.charAt(i));
			}
			switch(s.length() % 8)
			{
				case 2:
					ret[j] = (byte)((b[0] << 3) | (b[1] >>> 2 & 7));
					break;
				case 4:
					ret[j] = (byte)((b[0] << 3) | (b[1] >>> 2 & 7));
					ret[j + 1] = (byte)((b[1] << 6) | (b[2] << 1) | (b[3] >>> 4 & 1));
					break;
				case 5:
					ret[j] = (byte)((b[0] << 3) | (b[1] >>> 2 & 7));
					ret[j + 1] = (byte)((b[1] << 6) | (b[2] << 1) | (b[3] >>> 4 & 1));
					ret[j + 2] = (byte)((b[3] << 4) | (b[4] >>> 1 & 15));
					break;
				case 7:
					ret[j] = (byte)((b[0] << 3) | (b[1] >>> 2 & 7));
					ret[j + 1] = (byte)((b[1] << 6) | (b[2] << 1) | (b[3] >>> 4 & 1));
					ret[j + 2] = (byte)((b[3] << 4) | (b[4] >>> 1 & 15));
					ret[j + 3] = (byte)((b[4] << 7) | (b[5] << 2) | (b[6] >>> 3 & 3));
					break;
			}

			return ret;
		}
		catch(InvalidParameterException e)
		{
			return null;
		}
	}

	public static String encode(byte[] s)
	{
		if(s == null)
		{
			return null;
		}

		StringBuilder sb = new StringBuilder((s.length + 4) / 5 * 8);
		int i, l;
		// Each full 5-byte group yields eight characters. Masking with 0xFF before an unsigned
		// shift keeps the sign bits of negative bytes out of the result.
		for(i = 0, l = s.length; i + 5 <= l; i += 5)
		{
			sb.append(intToChar((s[i] & 0xFF) >>> 3));
			sb.append(intToChar((s[i] & 7) << 2 | (s[i + 1] & 0xFF) >>> 6));
			sb.append(intToChar(s[i + 1] >>> 1 & 31));
			sb.append(intToChar((s[i + 1] & 1) << 4 | (s[i + 2] & 0xFF) >>> 4));
			sb.append(intToChar((s[i + 2] & 15) << 1 | ((s[i + 3] & 0xFF) >>> 7)));
			sb.append(intToChar(s[i + 3] >>> 2 & 31));
			sb.append(intToChar((s[i + 3] & 3) << 3 | (s[i + 4] & 0xFF) >>> 5));
			sb.append(intToChar(s[i + 4] & 31));
		}

		// A tail of 1 to 4 bytes yields 2, 4, 5 or 7 characters, with the last character padded by
		// zero low bits. For example, one byte 0xFF gives the values 31 and 28, which encode as
		// "74".
		switch(l - i)
		{
			case 1:
				sb.append(intToChar((s[i] & 0xFF) >>> 3));
				sb.append(intToChar((s[i] & 7) << 2));
				break;
			case 2:
				sb.append(intToChar((s[i] & 0xFF) >>> 3));
				sb.append(intToChar((s[i] & 7) << 2 | (s[i + 1] & 0xFF) >>> 6));
				sb.append(intToChar(s[i + 1] >>> 1 & 31));
				sb.append(intToChar((s[i + 1] & 1) << 4));
				break;
			case 3:
				sb.append(intToChar((s[i] & 0xFF) >>> 3));
				sb.append(intToChar((s[i] & 7) << 2 | (s[i + 1] & 0xFF) >>> 6));
				sb.append(intToChar(s[i + 1] >>> 1 & 31));
				sb.append(intToChar((s[i + 1] & 1) << 4 | (s[i + 2] & 0xFF) >>> 4));
				sb.append(intToChar((s[i + 2] & 15) << 1));
				break;
			case 4:
				sb.append(intToChar((s[i] & 0xFF) >>> 3));
				sb.append(intToChar((s[i] & 7) << 2 | (s[i + 1] & 0xFF) >>> 6));
				sb.append(intToChar(s[i + 1] >>> 1 & 31));
				sb.append(intToChar((s[i + 1] & 1) << 4 | (s[i + 2] & 0xFF) >>> 4));
				sb.append(intToChar((s[i + 2] & 15) << 1 | ((s[i + 3] & 0xFF) >>> 7)));
				sb.append(intToChar(s[i + 3] >>> 2 & 31));
				sb.append(intToChar((s[i + 3] & 3) << 3));
				break;
		}

		return sb.toString();
	}

	/**
	 * Maps upper- and lower-case letters to 0–25 and the digits 2–7 to 26–31, so decoding ignores
	 * case; anything else throws InvalidParameterException.
	 */
	public static byte charToValue(char c) throws InvalidParameterException
	{
		int i;

		if(c < 'A' || c > 'Z')
		{
			if(c < 'a' || c > 'z')
			{
				if(c < '2' || c > '7')
				{
					throw new InvalidParameterException();
				}
				i = c - '2' + 26;
			}
			else
			{
				i = c - 'a';
			}
		}
		else
		{
			i = c - 'A';
		}
		return (byte)i;
	}

	public static char valueToChar(byte b)
	{
		return (b < 26) ? (char)(b + 'A') : (b < 32) ? (char)(b - 26 + '2') : '0';
	}

	/**
	 * Out-of-range values become '0', a character that charToValue rejects.
	 */
	public static char intToChar(int i)
	{
		return (i < 0 || i >= 32) ? '0' : (i < 26) ? (char)(i + 'A') : (char)(i - 26 + '2');
	}

	/**
	 * Returns 0 for null or empty input, and -1 for more than six characters or any invalid
	 * character. Six characters reach at most 2^30 - 1, which fits an int. For example, "BC" gives
	 * 1 * 32 + 2 = 34.
	 */
	public static int parseValue(String s)
	{
		try
		{
			if(TextUtils.isEmpty(s))
			{
				return 0;
			}
			if(s.length() > 6)
			{
				return -1;
			}

			int i, value;
			for(i = 0, value = 0; i < s.length(); i++)
			{
				value = value * 32 + charToValue(s.charAt(i));
			}
			return value;
		}
		catch(Exception e)
		{
			return -1;
		}
	}
}
