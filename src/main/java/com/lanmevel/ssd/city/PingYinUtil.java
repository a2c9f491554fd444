/*
 * Transliterates a string into toneless lower-case pinyin through pinyin4j, one char at a time.
 */
package com.lanmevel.ssd.city;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PingYinUtil {

    /**
     * Chinese characters become lower-case pinyin without tones (the first reading of each);
     * other characters stay as they are.
     */
    public static String getPingYin(String text) {
        // The format is rebuilt on every call. WITH_V writes ü as v.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder builder = new StringBuilder();
        try {
            for (char c : text.toCharArray()) {
                // pinyin4j returns null for chars that have no pinyin, such as digits or Latin
                // letters. A character with several readings yields several entries, and only the
                // first is kept.
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                // Syllables are joined with no separator, so two characters give one unbroken run
                // of letters.
                builder.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // The checked exception comes only from an invalid format combination, which these
            // fixed settings avoid, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
