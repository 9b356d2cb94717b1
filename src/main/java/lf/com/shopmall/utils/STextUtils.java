/*
 * Static helpers for validating and formatting strings. They cover phone, account, password, price
 * and email checks, MD5 hex digests, HTML escaping and tag stripping, and Unix-second timestamps
 * turned into date text. Money and file-size formatting and mappings of status codes to scores or
 * labels are also here. No method keeps state between calls, so they can be called in any order.
 */
package lf.com.shopmall.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class STextUtils {
    /**
     * Matches exactly 11 digits, the first being 1 and the second 3, 4, 5, 7 or 8.
     */
    private static final Pattern PHONE_NUMBER_PATTERN = Pattern.compile("^1[34578]\\d{9}$");
    private static final Pattern ACCOUNT_NUMBER_PATTERN = Pattern.compile("/^[a-zA-Z][a-zA-Z0-9]{5,19}$/");

    /**
     * 判断是否是手机号
     *
     * @param value
     * @return
     */
    public static boolean isPhoneNumber(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        Matcher match = PHONE_NUMBER_PATTERN.matcher(value);
        return match.matches();
    }

    public static boolean isAccount(String value) {
        // Needs a leading letter and at least one more letter or digit, with no upper length
        // limit; a null value throws.
        return value.matches("^[A-Za-z][A-Za-z0-9]+$");
    }

    public static boolean isPwd(String s) {
        // Digits only, at least one, so an empty string fails.
        return s.matches("^[0-9]+$");
    }

    /**
     * 32位的MD5加密
     */

    public static final String get32MD5Str(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each digest byte becomes two lowercase hex characters, so the 16-byte MD5 digest gives
        // 32 characters.
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give a single hex digit and get a leading zero, e.g. 0x0A becomes
            // "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();

    }

    /**
     * HTML标签转换成正确的格式
     *
     * @param text
     * @return
     */
    public static String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }

    /**
     * Escapes &, < and > and runs of spaces; every other character, quotes included, is copied
     * unchanged.
     */
    private static void withinStyle(StringBuilder out, CharSequence text,
                                    int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);

            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == ' ') {
                // In a run of spaces all but the last become &nbsp; and the last stays a plain
                // space, e.g. three spaces give "&nbsp;&nbsp; ".
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }

                out.append(' ');
            } else {
                out.append(c);
            }
        }
    }

    /**
     * 去除html标签
     *
     * @param str
     * @return 还原后的文本
     */
    public static String replaceHTML(String str) {
        // Tags are stripped before entities are decoded. &mdash;, &deg;, &ldquo;, &rdquo; and
        // &middot; are removed rather than converted, and &amp; is left as is.
        return str.replaceAll("</?[^>]+>", "")
                .replaceAll("\\&nbsp;", " ").replaceAll("\\&lt;", "<")
                .replaceAll("\\&gt;", ">").replaceAll("\\&mdash;", "")
                .replaceAll("\\&deg;", "").replaceAll("\\&ldquo;", "")
                .replaceAll("\\&rdquo;", "").replaceAll("\\&middot;", "")
                .replaceAll("\\&lsquo;", "\u2018").replaceAll("\\&rsquo;", "\u2019")
                .replaceAll("\\&hellip;", "\u2026");
    }

    // 获取日期时间
    public static String formatDateTime(String date) {
        String str;
        // Null or empty input gives an empty string instead of a parse error.
        if (isEmpty(date)) {
            str = "";
        } else {
            // The input is whole seconds since the epoch as decimal text; multiplying by 1000
            // gives milliseconds, and non-numeric text throws NumberFormatException. The date is
            // rendered in the device's default time zone.
            Date d = new Date(Long.parseLong(date) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINESE);
            str = sdf.format(d);
        }
        return str;
    }


    /**
     * 判断字符串是否为空
     *
     * @param str 字符串
     * @return true为空，否则false
     */
    public static boolean isEmpty(String str) {
        // Only null and "" count as empty; a string of spaces does not.
        return str == null || str.equals("");
    }

    // 获取日期
    public static String formatDateTimeToYMD(String date) {
        String str;
        if (isEmpty(date)) {
            str = "";
        } else {
            // Same seconds-to-milliseconds conversion as formatDateTime, keeping only the date
            // part.
            Date d = new Date(Long.parseLong(date) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINESE);
            str = sdf.format(d);
        }
        return str;
    }

    // 获取时间
    public static String formatDateTimeToTime(String date) {
        String str;
        if (isEmpty(date)) {
            str = "";
        } else {
            // Keeps only the time of day, in 24-hour form.
            Date d = new Date(Long.parseLong(date) * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
                    Locale.CHINESE);
            str = sdf.format(d);
        }
        return str;
    }

    /**
     * 毫秒为单位
     *
     * @return
     */
    public static String toFriendTime(long millisSpace) {

        // The argument is an absolute time in milliseconds, not a span.
        Date d1 = new Date(millisSpace);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time = dateFormat.format(d1);

        long millis = System.currentTimeMillis() - millisSpace;
        // Whole days elapsed, rounded down. Under 24 hours keeps the HH:mm text, 30 hours ago
        // gives "1天前", and a future time gives zero or a negative count and also keeps HH:mm.
        long days = millis / (1000 * 60 * 60 * 24);
        if (days > 0) {
            time = days + "天前";
        }
        return time;

    }

    /**
     * 检测价格格式是否正确
     *
     * @param price 用户输入的价格
     * @return true表示价格输入正确，false表示输入格式错误
     */
    public static boolean checkPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        // Accepts digits with an optional fractional part, e.g. "12" and "12.5", but not ".5",
        // "12." or a sign.
        final Pattern PRICE = Pattern.compile("^\\d+(\\.\\d+)?$");
        Matcher match = PRICE.matcher(price);
        return match.matches();
    }

    public static boolean isValidEmail(String s) {
        Pattern p = Pattern.compile("[a-zA-Z0-9-_]+@[a-zA-Z0-9]+\\.[a-zA-Z0-9]+");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static String doubleToString(double b) {
        // Always two decimals with at least one integer digit, e.g. 3.5 gives "3.50".
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(b);
    }

    public static String doubleToStringGrouped(double b) {
        DecimalFormat df = new DecimalFormat("#,###.00");
        // Below 1 the grouped pattern would drop the leading zero (0.5 as ".50"), so the ungrouped
        // form "0.50" is used instead; 1234.5 gives "1,234.50".
        if (b < 1) {
            return doubleToString(b);
        } else {
            return df.format(b);
        }
    }

    public static int getLevel(String str) {
        int score = 0;
        // Maps "0" to 5, "1" to 3 and any other value, "2" included, to 0; a null argument throws.
        switch (str) {
            case "0":
                score = 5;
                break;
            case "1":
                score = 3;
                break;
            case "2":
                score = 0;
                break;
        }

        return score;
    }

    public static String getStateByComment(String str) {
        // Only "1" gives the in-effect label; every other value falls to the not-in-effect label.
        switch (str) {
            case "0":
                return "未生效";

            case "1":
                return "已生效";
            default:
                return "未生效";
        }
    }

    public static String getNullValues(String s) {
        // Empty, "0" and "0.00" all display as "--"; other zero forms such as "0.0" pass through
        // unchanged.
        if (s.equals("") || s.equals("0") || s.equals("0.00")) {
            return "--";
        } else {
            return s;
        }
    }

    /**
     * 获取四位随机数
     *
     * @return
     */
    public static String getFourRandomDigits() {
        String val = "";
        Random random = new Random();
        for (int i = 0; i < 4; i++) {
            // Each digit is drawn independently from 0 to 9, so leading zeros are kept and the
            // result always has 4 characters.
            val += String.valueOf(random.nextInt(10));
        }
        return val;
    }

    public static String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        // Divides to two decimals, rounding up. For example, 2048 bytes gives 0.01 MB, which is
        // not above 1, so it falls through to "2.0KB"; 1572864 bytes gives "1.5MB".
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        // Exactly 1 MB is not above 1, so it is reported as "1024.0KB".
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    //判断是否是今天
    public static boolean isToday(String time) {
        // Empty input and "0" are treated as not today.
        if (TextUtils.isEmpty(time) || time.equals("0")) return false;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The value is taken as seconds; appending "000" makes it milliseconds as text, e.g.
        // "1700000000" becomes 1700000000000. The parsed number is then formatted directly.
        String dateOneStr = simpleDateFormat.format(Double.parseDouble(time + "000"));//获得需要判断日期的年月日
        String dateTwoStr = simpleDateFormat.format(new Date());
        return dateOneStr.equals(dateTwoStr);
    }

}
