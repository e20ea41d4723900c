package app.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Readings of a Chinese character (for sort keys), from pinyin4j.
 */
public class PinyinHelper {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** The readings without tone marks; empty when the character has none. */
    public static String[] toPinyin(char c) {
        try {
            String[] result = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return result == null ? new String[0] : result;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return new String[0];
        }
    }
}
