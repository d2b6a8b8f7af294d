// Stand-in for JRecord's net.sf.JRecord.Common.Conversion, which no registry serves: only the members
// MFConverterUtil calls, written from its calls.
package net.sf.JRecord.Common;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class Conversion {

	private Conversion() {
	}

	/** Encodes str in the code page named by font (e.g. "cp037"). */
	public static byte[] getBytes(String str, String font) {
		return str.getBytes(Charset.forName(font));
	}

	/** Decodes rec[start, fin) in the code page named by font. */
	public static String getString(byte[] rec, int start, int fin, String font) {
		return new String(rec, start, fin - start, Charset.forName(font));
	}

	/** Lower-case hex dump of rec[start, fin), two characters a byte. */
	public static String getDecimal(byte[] rec, int start, int fin) {
		StringBuilder hex = new StringBuilder((fin - start) * 2);
		for (int i = start; i < fin; i++) {
			hex.append(Character.forDigit((rec[i] >> 4) & 0xF, 16)).append(Character.forDigit(rec[i] & 0xF, 16));
		}
		return hex.toString();
	}

	/** Packed decimal of len bytes at start as a digit string, with '-' for a D or B sign nibble. */
	public static String getMainframePackedDecimal(byte[] rec, int start, int len) {
		String hex = getDecimal(rec, start, start + len);
		char sign = hex.charAt(hex.length() - 1);
		String digits = hex.substring(0, hex.length() - 1);
		return sign == 'd' || sign == 'b' ? "-" + digits : digits;
	}

	/** Signed big-endian integer of len bytes at start. */
	public static BigInteger getBigInt(byte[] rec, int start, int len) {
		return new BigInteger(Arrays.copyOfRange(rec, start, start + len));
	}

	/** Unsigned big-endian integer of len bytes at start. */
	public static BigInteger getPositiveBigInt(byte[] rec, int start, int len) {
		return new BigInteger(1, Arrays.copyOfRange(rec, start, start + len));
	}

	/**
	 * Stores value big-endian in rec[pos, pos + len), filling the left with the sign; unsigned when
	 * isPositive. Throws when the value does not fit.
	 */
	public static void setBigInt(byte[] rec, int pos, int len, BigInteger value, boolean isPositive)
			throws RecordException {
		byte[] bytes = value.toByteArray();
		int from = 0;
		int n = bytes.length;
		if (isPositive) {
			if (value.signum() < 0) {
				throw new RecordException("Negative value " + value + " in an unsigned field");
			}
			if (n > len && bytes[0] == 0) {
				from = 1;
				n--;
			}
		}
		if (n > len) {
			throw new RecordException("Value " + value + " does not fit in " + len + " bytes");
		}
		Arrays.fill(rec, pos, pos + len - n, value.signum() < 0 ? (byte) 0xFF : 0);
		System.arraycopy(bytes, from, rec, pos + len - n, n);
	}
}
