package cn.belnolix.hublink.utils;

public class HexUtil {

    /** Two lower-case hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff"; null gives null. */
    public static String bytesToHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(src.length * 2);
        for (byte b : src) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
