// Stand-in for the second ad network's error: holds a code and a message.
package com.facebook.ads;

public class AdError {
    public final int code;
    public final String message;

    /**
     * Public fields here; the real class gives these through getErrorCode and getErrorMessage.
     */
    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
