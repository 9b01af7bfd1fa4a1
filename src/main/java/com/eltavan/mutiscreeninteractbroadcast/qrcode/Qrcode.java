/*
 * Encodes a byte array as a QR symbol by passing it to ZXing's Encoder with the stored
 * error-correction level and version, then copies the resulting ByteMatrix into a plain boolean
 * grid. Callers must set the level and version first, because calQrcode reads both on every call;
 * one instance can then encode any number of times.
 */
package com.eltavan.mutiscreeninteractbroadcast.qrcode;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code encoder used by mainUI, handing the encoding to ZXing's encoder.
 */
class Qrcode {
	/**
	 * Starts as '\0', which ErrorCorrectionLevel.valueOf rejects, so setQrcodeErrorCorrect must
	 * run before calQrcode.
	 */
	private char errorCorrect;
	private int version;

	/** 'L', 'M', 'Q' or 'H'. */
	public void setQrcodeErrorCorrect(char errorCorrect) {
		this.errorCorrect = errorCorrect;
	}

	/**
	 * ZXing picks the mode from the data itself; text such as mainUI's, with lower-case letters
	 * and markup, is encoded in byte mode ('B').
	 */
	public void setQrcodeEncodeMode(char encodeMode) {
	}

	/** 1 to 40. */
	public void setQrcodeVersion(int version) {
		this.version = version;
	}

	/**
	 * Returns the modules indexed [x][y], true for a dark module. Throws when the data does not
	 * fit the version.
	 */
	public boolean[][] calQrcode(byte[] data) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// ISO-8859-1 maps each byte to one char and back, so the code holds the same bytes.
		hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.ISO_8859_1.name());
		// Fixing the version fixes the symbol's size at 17 + 4 × version modules a side; for
		// example, version 10 gives 57.
		hints.put(EncodeHintType.QR_VERSION, version);
		// The level char becomes the enum name, so 'M' maps to ErrorCorrectionLevel.M, and any
		// other char makes valueOf throw IllegalArgumentException.
		ByteMatrix matrix = Encoder.encode(new String(data, StandardCharsets.ISO_8859_1),
				ErrorCorrectionLevel.valueOf(String.valueOf(errorCorrect)), hints).getMatrix();
		// The grid is indexed width first, [x][y], the same order in which ByteMatrix.get takes
		// its arguments.
		boolean[][] modules = new boolean[matrix.getWidth()][matrix.getHeight()];
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				modules[x][y] = matrix.get(x, y) == 1;
			}
		}
		return modules;
	}
}
