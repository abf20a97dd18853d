/*
 * Converts a dotted IPv4 netmask to its prefix length by comparing it against every canonical mask
 * string.
 */
package reporting;

public abstract class SubnetMaskUtil {

    public static int netmaskToPrefixLength(String netmask) {
        int prefix = 0;
        for (int prefixLength = 1; prefixLength <= 32; prefixLength++) {
            // The binary string of a negative int is always 32 digits, so the four 8-character
            // slices always exist; at p = 32 the shift is zero and the mask is all ones.
            String binaryString = Integer.toBinaryString(-1 << (32 - prefixLength));
            StringBuffer ipStrBuf = new StringBuffer();
            for (int j = 0; j < 4; j++) {
                ipStrBuf.append(Integer.parseInt(binaryString.substring(j * 8, (j + 1) * 8), 2)).append(
                        ".");
            }
            String ipStr = ipStrBuf.substring(0, ipStrBuf.length() - 1).toString();
            if (netmask.equals(ipStr)) {
                prefix = prefixLength;
                break;
            }
        }
        return prefix;
    }


}
