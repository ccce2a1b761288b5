package util;

public class ChangeUtil {
    /** Hex dump of the first len bytes of src; a negative len (read() at end of stream) gives "". */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder sb = new StringBuilder();
        if (src == null) {
            return "";
        }
        // Math.min stops a len past the array's end. Each byte prints as two upper-case hex
        // digits, e.g. "0A FF".
        for (int i = 0; i < Math.min(len, src.length); i++) {
            sb.append(String.format("%02X ", src[i] & 0xFF));
        }
        return sb.toString().trim();
    }
}
