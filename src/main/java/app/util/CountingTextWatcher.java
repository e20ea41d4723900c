/*
 * Caps an EditText at a fixed number of characters and keeps an optional counter label in the form
 * "length/max", for example "12/40". The constructor writes the starting count. After each edit,
 * onTextChanged trims any overflow and refreshes the label; the before and after callbacks do
 * nothing.
 */
package app.util;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

public class CountingTextWatcher implements TextWatcher {
    private final EditText editText;
    private final TextView counterView;
    private final int maxLength;

    public CountingTextWatcher(int i, EditText editText, TextView textView) {
        this.maxLength = i;
        this.editText = editText;
        this.counterView = textView;
        if (textView != null) {
            textView.setText(editText.length() + "/" + i);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        CharSequence text = this.editText.getText();
        if (text == null) {
            return;
        }
        // Calling setText fires this watcher again. On that second pass the length equals the
        // maximum, so no further trimming happens and only the counter updates. The cursor is then
        // moved to the end of the trimmed text.
        if (text.length() > this.maxLength) {
            this.editText.setText(text.toString().substring(0, this.maxLength));
            Selection.setSelection(this.editText.getText(), this.editText.length());
        }
        if (this.counterView != null) {
            this.counterView.setText(this.editText.length() + "/" + this.maxLength);
        }
    }
}
