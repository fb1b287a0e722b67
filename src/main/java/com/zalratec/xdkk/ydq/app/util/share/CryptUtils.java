/*
 * INERT ON PURPOSE. The app hides some of its own strings (ShareUtil's package names) behind
 * encoded text that a working CryptUtils would decode. No decoder is written here and nothing is
 * decoded: decode() returns its input unchanged, so those checks only ever see the encoded text.
 */
package com.zalratec.xdkk.ydq.app.util.share;

public class CryptUtils {

    public static CryptUtils getInstance(String key) {
        return new CryptUtils();
    }

    /**
     * Returns the text unchanged (see the note at the top).
     */
    public String decode(String text) {
        return text;
    }
}
