/*
 * Bottom dialog with a single text field whose value is passed to an InputCallback.
 * createContentView lets the callback prepare the field through onInputReady. It limits input to
 * 120 characters with a filter plus a text watcher, and rejects typed or pasted text that
 * TextSanitizer flags. Confirm rejects text starting with a dot and otherwise hands the dialog and
 * text to onSubmit. The keyboard is requested after show() and hidden on dismiss.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.gallery.action.ClickGuard;
import app.gallery.action.TextSanitizer;
import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import app.ids.StringIds;
import app.menu.ui.MenuItemBinder;
import ui.base.BaseBottomDialog;
import util.KeyboardUtils;
import util.ToastUtils;

public class TextInputDialog extends BaseBottomDialog {

    private EditText input;
    private final InputCallback listener;
    /**
     * 1 by default; 2 swaps the title for StringIds.textInputHint.
     */
    private final int inputMode;

    public TextInputDialog(Context context, InputCallback listener) {
        this(context, 1, listener);
    }

    public TextInputDialog(Context context, int inputMode, InputCallback listener) {
        super(context);
        this.listener = listener;
        this.inputMode = inputMode;
    }

    /**
     * InputFilter hook: returning "" drops the inserted text after a toast naming the flagged
     * part, and returning null keeps the change as typed. Only the inserted source is checked, not
     * the whole field.
     */
    private CharSequence filterInput(CharSequence src, int srcBegin, int srcEnd, Spanned outputText, int outputBegin, int outputEnd) {
        String matchedString = TextSanitizer.findInvalidText(src.toString());
        if (matchedString != null && !"".equals(matchedString)) {
            ToastUtils.showText(context, String.format(context.getString(StringIds.blockedTextFormat), matchedString));
            return "";
        }
        return null;
    }

    private void hideKeyboard(DialogInterface dialog) {
        KeyboardUtils.hideSoftInput(input, context);
    }

    @Override
    protected View createContentView() {
        View content = LayoutInflater.from(context).inflate(LayoutIds2.textInput, null);
        MenuItemBinder.bindItem(context, content, new DialogButtonStyle(context), this);
        TextView title = content.findViewById(ResourceIds.inputTitle);
        if (inputMode == 2) {
            title.setText(StringIds.textInputHint);
        }
        input = content.findViewById(ResourceIds.inputEdit);
        input.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a plain caret, start equals end, so the delete below removes one character.
                int start = input.getSelectionStart();
                int end = input.getSelectionEnd();
                // Past 120 characters, drop the character before the cursor
                if (lastText.length() > 120 && start != 0) {
                    ToastUtils.show(context, StringIds.maxLengthReached);
                    s.delete(start - 1, end);
                    // Resetting the text and moving the caret to the end leaves, e.g., 121
                    // characters as 120, which no longer trips the check.
                    input.setText(s);
                    input.setSelection(s.length());
                }
            }
        });
        // The length filter allows 121 characters so that one extra keystroke reaches the watcher,
        // which then shows the limit toast and removes it.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(120 + 1),
                this::filterInput
        });
        // The callback can pre-fill the field here; the caret is then moved to the end of whatever
        // it set.
        listener.onInputReady(input);
        input.setSelection(input.length());
        setOnDismissListener(this::hideKeyboard);
        return content;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click; only confirm is handled further, and the
        // dialog is not dismissed here.
        if (v.getId() == ResourceIds.dialogConfirm) {
            String text = input.getText().toString();
            if (text.startsWith(".")) {
                ToastUtils.show(context, StringIds.noLeadingDot);
                return;
            }

            listener.onSubmit(this, text);
        }
    }

    @Override
    protected boolean isAdjustResize() {
        return true;
    }

    @Override
    public void show() {
        super.show();
        ClickGuard.showSoftInput(input, context);
    }

    public    interface InputCallback {
        void onInputReady(EditText editText);

        void onSubmit(Dialog dialog, String text);
    }
}
