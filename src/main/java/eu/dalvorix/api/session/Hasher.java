/*
 * Hashes the password text's UTF-8 bytes with SHA-256 and returns the 32-byte digest as 64
 * lower-case hex characters. Equal text gives an equal hash, and text differing only in case gives
 * a different one.
 */
package eu.dalvorix.api.session;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * One-way hash of a password: SHA-256 as lower-case hex.
 */
public class Hasher
{
	public static String hash(String text)
	{
		try
		{
			// A null text fails here with a NullPointerException from getBytes, before any digest
			// is made.
			return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException ex)
		{
			// Every Java platform must provide SHA-256, so this checked exception is rethrown
			// unchecked instead of being declared by callers.
			throw new IllegalStateException(ex);
		}
	}
}
