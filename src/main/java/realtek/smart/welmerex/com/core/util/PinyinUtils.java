/*
 * Converts the Chinese characters in a string to toneless uppercase pinyin and leaves other
 * characters as they are. getDefault configures the shared static output format once and returns a
 * new instance on each call; getPingYin reads that format.
 */
package realtek.smart.welmerex.com.core.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * <pre>
 *
 * 说明： 文字转拼音工具类
 * </pre>
 */

public class PinyinUtils {
    private static HanyuPinyinOutputFormat format = null;

    private PinyinUtils() {
    }

    public static PinyinUtils getDefault() {
        // The format is shared by all instances, so the first call fixes its settings: uppercase,
        // no tone marks, and ü written as v.
        if (format == null) {
            format = new HanyuPinyinOutputFormat();
            //设置大小写
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            //设置音调
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            //设置ü格式
            format.setVCharType(HanyuPinyinVCharType.WITH_V);
        }
        return new PinyinUtils();
    }

    /**
     * 将字符串中的中文字符转换为拼音，其他字符不变
     *
     * @param inputString 中文
     * @return 拼音字符串
     */
    public String getPingYin(String inputString) {
        try {
            char[] input = inputString.trim().toCharArray();
            StringBuilder output = new StringBuilder("");
            for (char curchar : input) {
                // Only characters from U+4E00 to U+9FA5 are converted, each to its first listed
                // reading, so "北京1" becomes BEIJING1. The input is trimmed first.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    output.append(temp[0]);
                } else {
                    output.append(curchar);
                }
            }
            return output.toString();
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // An invalid format combination yields an empty string.
            return "";
        }
    }
}
