/*
 * Static checks and a filter for names typed by users. stringFilter deletes every character other
 * than ASCII letters, digits and spaces, then trims; the rename dialog counts a name as valid when
 * this leaves it unchanged. isUnRule, containsEmoji and isEmptyStartOrEnd are separate character
 * tests.
 */
package com.lenovo.linkapp.util;

import android.text.TextUtils;

import com.alratec.communication.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 特殊字符判断工具（非法字符）.
 */

public class InputCharCheckUtil {


    /**
     * 只允许字母和数字
     * 字符串中间有空格的true
     *
     */
    public static boolean isUnRule(String source) throws PatternSyntaxException {

        String regEx = "[^a-zA-Z0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(source);
        // find(0) on the next line resets the matcher, so the find() called inside this log line
        // does not change the returned result.
        Logger.i( "isUnRule=" + m.find() + ";" + m.lookingAt() + ";" + m.matches() + ";"  + containsEmoji(source));
        return m.find(0) || m.lookingAt() || m.matches() || containsEmoji(source);
    }

    public static boolean isEmptyStartOrEnd(String str){

        // Null or empty input gives false.
        if (TextUtils.isEmpty(str)){
            return false;
        }
        return str.startsWith(" ") || str.endsWith(" ");

    }
    /**
     * 检测字符串中是否含有emoji，若包含则返回true
     *
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first character that isEmojiCharacter rejects; an empty string gives
        // false.
        int len = source.length();

        for (int i = 0; i < len; i++) {
            if (!isEmojiCharacter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给字符串去除指定字符
     */
    public static String stringFilter(String str) {
        // 只允许字母和数字和空格               // 清除掉所有特殊字符
        String regEx = "[^ a-zA-Z0-9 ]{1,20}";

        // Example: "Room #1!" loses "#" and "!", giving "Room 1". The {1,20} quantifier only
        // groups runs of characters; replaceAll keeps matching, so longer runs are removed too.
        return str.replaceAll(regEx, "").trim();

    }


    /**
     * 判断是否是Emoji
     */

    private static boolean isEmojiCharacter(char codePoint) {
        return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD
                || codePoint >= 0x20
                && codePoint <= 0xD7FF || codePoint >= 0xE000 && codePoint <= 0xFFFD || codePoint >= 0x10000
                && codePoint <= 0x10FFFF;
    }

}
