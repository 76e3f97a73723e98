/* Stand-in for the outside codec, which cannot be had: turns message bytes into text for storage and back. */
package cmn;

import android.util.Base64;

public final class Codec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
