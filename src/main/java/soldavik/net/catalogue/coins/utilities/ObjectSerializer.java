/*
 * Turns a Serializable object into a string of letters and back, using Java serialization and a
 * text form with two letters per byte.
 */
package soldavik.net.catalogue.coins.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {
    public static String serialize(Serializable object)
            throws IOException {
        // A null object and any serialization failure both give the empty string.
        if (object == null) return "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.close();

            return encodeBytes(baos.toByteArray());
        }
        catch (Exception e) {
            return "";
        }
    }

    public static Object deserialize(String string) throws IOException {
        // Empty or null input gives null; a failed read, including malformed text, returns the
        // empty string instead of an object.
        if (string == null || string.length() == 0) return null;
        try {
            ByteArrayInputStream bais =
                    new ByteArrayInputStream(decodeBytes(string));
            ObjectInputStream ois = new ObjectInputStream(bais);

            return ois.readObject();
        }
        catch (Exception e) {
            return "";
        }
    }


    /** encode each byte as two letters 'a'..'p', one per nibble */
    public static String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF drops sign extension, so byte 0xFF (-1) becomes "pp" and 0x3F becomes
            // "dp".
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }
        return strBuf.toString();
    }

    /** decode pairs of letters 'a'..'p' back into bytes */
    public static byte[] decodeBytes(String str) {
        // Input must have even length; an odd length throws at the last charAt.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i+=2)
        {
            char c = str.charAt(i);
            bytes[i/2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i+1);
            // Adding the low nibble restores the byte after the shift overflows: "pp" gives
            // (byte)240, which is -16, plus 15, which is -1.
            bytes[i/2] += (c - 'a');
        }
        return bytes;
    }
}
