package util;

import android.text.InputFilter;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Small EditText helpers.
 */
public class EditTextUtils {

    /**
     * Adds a length cap to the filters already set.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] result = Arrays.copyOf(filters, filters.length + 1);
        result[filters.length] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(result);
    }

    public static String getText(EditText editText, boolean trim) {
        String text = editText.getText() == null ? "" : editText.getText().toString();
        return trim ? text.trim() : text;
    }
}
