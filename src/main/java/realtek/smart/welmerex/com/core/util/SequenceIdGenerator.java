/*
 * Lazily creates one shared generator that returns random UUID strings, with or without hyphens,
 * and a short hex string from the clock.
 */
package realtek.smart.welmerex.com.core.util;

import java.util.Date;
import java.util.UUID;

/**
 * <pre>
 *
 * 说明：序列号生成器
 *
 * 用于生成 UUID 字符串和基于时间戳的十六进制字符串
 * </pre>
 */

public class SequenceIdGenerator {
    private static SequenceIdGenerator generator = null;

    public static SequenceIdGenerator getInstance() {
        if (generator == null)
            generator = new SequenceIdGenerator();
        return generator;
    }

    /**
     * 生成字母数字，长度为 36 个，包括删除线
     *
     * @return
     */
    public String next() {
        return UUID.randomUUID().toString();
    }
    /**
     * 生成字母数字，长度为 36-4=32 个，不包括删除线
     * @return
     */
    public String nextTrimAll() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * 由当前时间戳生成最多 8 个长度的十六进制字符串
     *
     * @return
     */
    public String next8() {
        // Keeps the low 32 bits of the epoch millis. toHexString drops leading zeros, so the
        // result can be shorter than 8 digits.
        return Integer.toHexString((int) new Date().getTime());
    }

    public String nextWithoutHyphens() {
        // Gives the same 32-character result as nextTrimAll, using a literal replace instead of a
        // regex.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
