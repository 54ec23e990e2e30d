/*
 * Guesses the charset of a text buffer. A byte order mark decides first. Otherwise the bytes are
 * scanned for valid UTF-8 sequences: text with no high-bit bytes is reported as US-ASCII, text
 * whose scanned sequences are all well formed as UTF-8, and anything else gets the charset named
 * by the file.encoding system property. Only the static detectCharset is public; the private
 * instance just holds the copied bytes and the fallback charset.
 */
package com.lantalia.mediaplayer;

import java.nio.charset.Charset;

/**
 * 
 * 텍스트 데이터의 인코딩 방식을 확인하는 기능을 제공하는 클래스
 */
public final class CharsetDetector {
	private Charset charset;
	private byte[] data;
	private boolean usesBom = false;
	
	private CharsetDetector(byte[] d) {
		data = d;
		charset = defaultCharset();
	}

	private static Charset defaultCharset() {
		return Charset.forName(System.getProperty("file.encoding")); 
	}
	
	/**
	 * Only the first size bytes of data are examined, so size must not exceed data.length. The BOM
	 * checks read indexes 0 to 2, so at least three bytes are expected.
	 */
	public static Charset detectCharset(byte[] data, int size) {
		byte[] realData = new byte[size];
		System.arraycopy(data, 0, realData, 0, size);
		
		CharsetDetector detector = new CharsetDetector(realData);  
		
		// Both branches set the fallback to the file.encoding charset, which is returned when the
		// scan rejects UTF-8.
		Charset guess = defaultCharset();
		
		if (guess != null) {
			detector.charset = guess;
		} else {
			detector.charset = defaultCharset();
		}

		byte[] utf8BomBytes = new byte[] {(byte)0xEF, (byte)0xBB, (byte)0xBF}; 
		byte[] utf16leBomBytes = new byte[] {(byte)0xFF, (byte)0xFE};
		byte[] utf16beBomBytes = new byte[] {(byte)0xFE, (byte)0xFF};
		  
		// The three-byte UTF-8 mark is tested before the two-byte marks. Because it starts with a
		// different byte from either UTF-16 mark, the order matters only for readability.
		if (detector.data[0] == utf8BomBytes[0] &&
			detector.data[1] == utf8BomBytes[1] &&
			detector.data[2] == utf8BomBytes[2]) {
			return Charset.forName("UTF-8");
		} else if (detector.data[0] == utf16leBomBytes[0] && detector.data[1] == utf16leBomBytes[1]) {
			return Charset.forName("UTF-16LE");
		} else if (detector.data[0] == utf16beBomBytes[0] && detector.data[1] == utf16beBomBytes[1]) {
			return Charset.forName("UTF-16BE");
		}

        int ptr = 0;
        boolean highBit = false, isUTF8 = true;
        int data_length = detector.data.length;
        // Each step reads up to six bytes ahead, so the last six bytes are never scanned. A high
        // byte that appears only there leaves highBit false.
        while (ptr < (data_length - 6)) {
            byte
                d1 = detector.data[ptr],
                d2 = detector.data[ptr + 1],
                d3 = detector.data[ptr + 2],
                d4 = detector.data[ptr + 3],
                d5 = detector.data[ptr + 4],
                d6 = detector.data[ptr + 5];
            // A negative signed byte is 0x80 or above unsigned. Each range below is a lead byte
            // that must be followed by that many continuation bytes, and ptr skips over them. For
            // example, ED 95 9C: ED is -0x13, which falls in the three-byte range, and 95 and 9C
            // are continuation bytes, so ptr advances by 2 and then by 1.
            if (d1 < 0) {
                highBit = true;
                if (-0x40 <= d1 && d1 <= -0x21) {
                    if (isContinuationByte(d2))
                        ptr++;
                    else
                        isUTF8 = false;
                } else if (-0x20 <= d1 && d1 <= -0x11) {
                    if (isContinuationByte(d2) && isContinuationByte(d3))
                        ptr += 2;
                    else
                        isUTF8 = false;
                } else if (-0x10 <= d1 && d1 <= -0x09) {
                    if (isContinuationByte(d2) && isContinuationByte(d3) &&
                        isContinuationByte(d4))
                        ptr += 3;
                    else
                        isUTF8 = false;
                } else if (-0x8 <= d1 && d1 <= -0x5) {
                    if (isContinuationByte(d2) && isContinuationByte(d3) &&
                        isContinuationByte(d4) && isContinuationByte(d5))
                        ptr += 4;
                    else
                        isUTF8 = false;
                } else if (-0x4 <= d1 && d1 <= -0x3) {
                    if (isContinuationByte(d2) && isContinuationByte(d3) &&
                        isContinuationByte(d4) && isContinuationByte(d5) &&
                        isContinuationByte(d6))
                        ptr += 5;
                    else
                        isUTF8 = false;
                } else
                    isUTF8 = false;
            }
            if (!isUTF8)
                break;
            ptr++;
        }
        // usesBom is never set in this class, so pure 7-bit data always returns US-ASCII.
        if (!highBit) {
            if (!detector.usesBom)
                return Charset.forName("US-ASCII");
        } else if (isUTF8) {
            return Charset.forName("UTF-8");
        }
        
        return detector.charset;
	}
	
    /**
     * Continuation bytes are 0x80 to 0xBF, which is -0x80 to -0x41 as signed Java bytes.
     */
    private static boolean isContinuationByte(byte b) {
        return (-0x80 <= b && b <= -0x41);
    }
}
