/*
 * Holds the second-level connect result codes, turns them into readable Chinese descriptions, and
 * builds report keys of the form prefix_host_port. makeCode1 and makeCode2 build the prefixes by
 * joining decimal digits as text, with no padding or separators. buildTag and buildGroupTag wrap
 * those prefixes with formatKey. parseAllFail runs each valid entry of an all_fail status through
 * buildTag with code1 1 and CODE2_TUN_ALL_FAIL.
 */
package belnovia;

public abstract class ConnectCodes {
    // =====================================================================
    //  第二级代码（int code2）
    // =====================================================================

    /** 连接成功 */
    public static final int CODE2_SUCCESS = 0;

    /** 节点数据：无可用候选节点 */
    public static final int CODE2_NO_NODE = 11;

    /** tun核心失败（未细分） */
    public static final int CODE2_CORE_FAIL_NO_HOST = 6;

    /** 服务器不可达：连接窗口内无状态响应 */
    public static final int CODE2_UNREACHABLE = 4;

    /** tun核心失败：所有候选节点均失败 */
    public static final int CODE2_TUN_ALL_FAIL = 62;

    /** tun核心失败：无对应host */
    public static final int CODE2_TUN_NO_HOST = 61;

    /** 设备本地：TunVpnService binder 已失效 */
    public static final int CODE2_BINDER_DEAD = 34;

    /** 设备本地：TunVpnService 绑定等待超限 */
    public static final int CODE2_BINDER_TIMEOUT = 33;


    /**
     * Unknown codes are not rejected; for example 99 yields the fallback text with 99 embedded, so
     * any int can be described.
     */
    public static String describeCode(int code) {
        switch (code) {
            case CODE2_SUCCESS:          return "连接成功";
            case CODE2_NO_NODE:          return "节点数据:无可用候选节点";
            case CODE2_BINDER_TIMEOUT:   return "设备本地:TunVpnService绑定等待超限";
            case CODE2_BINDER_DEAD:      return "设备本地:TunVpnService binder已失效";
            case CODE2_UNREACHABLE:      return "服务器不可达:连接窗口内无状态响应";
            case CODE2_TUN_NO_HOST:      return "tun核心失败:无对应host";
            case CODE2_TUN_ALL_FAIL:     return "tun核心失败:所有候选节点均失败";
            case CODE2_CORE_FAIL_NO_HOST: return "tun核心失败(未细分)";
            default:                     return "未登记码(" + code + ")";
        }
    }

    // =====================================================================
    //  报告用 key 构建（格式：{prefix}_{host}_{port}）
    // =====================================================================

    /**
     * 上报用 key：格式 2{code1}{code2}_{host}_{port}
     */
    public static String buildTag(int code1, int code2, String host, int port) {
        return formatKey(makeCode2(code1, code2), host, port);
    }

    /**
     * 上报用 key：格式 1{code1}0_{host}_{port}
     */
    public static String buildGroupTag(int code1, String host, int port) {
        // Example: buildGroupTag(3, "h", 80) builds prefix "130" and returns "130_h_80".
        return formatKey(makeCode1(code1), host, port);
    }

    // key 格式：prefix_host_port，host 空时兜底 "0.0.0.0"
    public static String formatKey(String prefix, String host, int port) {
        // Without the fallback, a null host would print as "null" and an empty one would leave an
        // empty middle segment.
        String h = (host != null && !host.isEmpty()) ? host : "0.0.0.0";
        return prefix + "_" + h + "_" + port;
    }

    /**
     * 解析 all_fail[...] 字符串，转为上报用 tag 列表。
     *
     * <p>逗号分隔的每项以最后两个 '_' 切分：前段为 host，中段为端口（1~65535）。
     * <p>输出每项为 2162_{host}_{port}，多项以 # 分隔。
     * <p>null、非 all_fail 开头、无 [] 包围或无有效项时返回 null。
     */
    public static String parseAllFail(String status) {
        if (status == null || !status.startsWith("all_fail")) {
            return null;
        }
        int start = status.indexOf('[');
        // Taking the last ']' keeps everything between the first '[' and the final ']' as the item
        // list.
        int end = status.lastIndexOf(']');
        if (start < 0 || end <= start) {
            return null;
        }
        String inner = status.substring(start + 1, end);
        String[] items = inner.split(",");
        StringBuilder sb = new StringBuilder();
        // Example: "all_fail[a_b_443_x, c_80_y]" yields "2162_a_b_443#2162_c_80"; the text after
        // each item's last underscore is dropped.
        for (String item : items) {
            String s = item.trim();
            int lastU = s.lastIndexOf('_');
            // Searching from the right lets the host itself contain underscores. An item needs two
            // underscores with at least one character before the first, otherwise prevU is -1 or 0
            // and the item is skipped.
            int prevU = lastU > 0 ? s.lastIndexOf('_', lastU - 1) : -1;
            if (prevU <= 0) {
                continue;
            }
            int port;
            try {
                // A non-numeric port segment skips only that item; the rest of the list is still
                // parsed.
                port = Integer.parseInt(s.substring(prevU + 1, lastU));
            } catch (NumberFormatException ignored) {
                continue;
            }
            if (port <= 0 || port > 65535) {
                continue;
            }
            String host = s.substring(0, prevU);
            if (sb.length() > 0) {
                sb.append('#');
            }
            sb.append(buildTag(1, CODE2_TUN_ALL_FAIL, host, port));
        }
        // Returns null rather than an empty string when no item survives the checks.
        return sb.length() == 0 ? null : sb.toString();
    }

    /** 生成第二级上报子码字符串（用于 tag 拼接）：格式 2{code1}{code2} */
    public static String makeCode2(int code1, int code2) {
        // The numbers are joined as text, so makeCode2(1, 6) is "216" and makeCode2(1, 62) is
        // "2162".
        return "2" + code1 + code2;
    }

    /** 生成第一级上报子码字符串（用于 tag 拼接）：格式 1{code1}0，code2 固定为 0 */
    public static String makeCode1(int code1) {
        return "1" + code1 + "0";
    }
}
