/*
 * Reads a whole file into memory at once, hashes it with MD5 and formats the digest as hex.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/** The file's MD5 as 32 lowercase hex digits. */
	public static String getFileMD5String(File file) throws IOException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
			// %032x puts back the leading zero digits that BigInteger drops.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
