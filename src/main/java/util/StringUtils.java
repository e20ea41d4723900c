package util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same as {@link #equals(Object, Object)}. */
    public static boolean isEqual(Object a, Object b) {
        return equals(a, b);
    }

    /** The length, 0 for null. */
    public static int getLength(CharSequence text) {
        return text == null ? 0 : text.length();
    }
}
