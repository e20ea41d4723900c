/*
 * Shows a thin, non-focusable strip of editing shortcuts just above a given screen Y, acting on
 * the EditText passed in at construction. The constructor builds the dialog and its content once.
 * createView inflates the layout and wires paste and the two cursor buttons to onClick, and
 * addHelpButtons appends the quick-insert buttons. show places the strip so its bottom edge meets
 * the anchor Y, and updatePosition moves it later; both record that Y for getAnchorY. Each action
 * edits the EditText's text or selection directly, and any selection is replaced before text is
 * inserted.
 */
package app.menu2;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import applocker.password.safe.fingerprint.locker.R;

import theme.ThemeManager;

import util.DensityUtils;

public class InputHelperWindow implements View.OnClickListener {
    /**
     * Quick-insert strings in button order. Indices 1 and 2 get wider padding, and the last entry
     * gets no divider after it, so reordering the array changes the layout.
     */
    private static final String[] quickInserts = new String[]{"www.", "/", ".", ".com", ".org"};
    private final AlertDialog dialog;
    private EditText editText;
    private Context context;
    /**
     * Last Y passed to show or updatePosition; it stays 0 until one of them runs.
     */
    private int anchorY;

    public InputHelperWindow(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(createView());
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A dim amount of zero leaves the content behind the strip undimmed.
            window.setDimAmount(0f);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.type = 1000;
            lp.gravity = Gravity.TOP;
            // Not focusable, so the edited text keeps focus and the keyboard
            lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // Fixed 48 dp height. show and updatePosition subtract the same 48 dp from the anchor,
            // which puts the strip directly above it.
            lp.height = DensityUtils.dpToPx(this.context, 48);
            window.setAttributes(lp);
        }
    }

    private void addHelpButtons(LinearLayout group) {
        // Builds one TextView per quick insert, with 1 x 24 dp divider views between them: five
        // labels give five buttons and four dividers.
        for (int i = 0; i < quickInserts.length; i++) {
            final String label = quickInserts[i];
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.btn_click_bg_circle_48dp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A selection is deleted before inserting, so the label replaces it, and the
                    // selection start is then the collapsed cursor. Example: with "b" selected in
                    // "abc", tapping ".com" yields "a.comc".
                    if (editText.hasSelection()) {
                        editText.getText().delete(editText.getSelectionStart(), editText.getSelectionEnd());
                    }
                    editText.getText().insert(editText.getSelectionStart(), label);
                }
            });
            textView.setGravity(Gravity.CENTER);
            // The one-character labels "/" and "." get 18 dp side padding instead of 10 dp, which
            // makes their buttons wider.
            textView.setPadding(label.equals(quickInserts[1]) || label.equals(quickInserts[2]) ? DensityUtils.dpToPx(context, 18) : DensityUtils.dpToPx(context, 10), 0,
                    label.equals(quickInserts[1]) || label.equals(quickInserts[2]) ? DensityUtils.dpToPx(context, 18) : DensityUtils.dpToPx(context, 10), 0);
            textView.setText(label);
            textView.setTextColor(ThemeManager.getInstance().getTextColor());
            textView.setTextSize(16);
            group.addView(textView, params);
            // Compared by value with the last array entry; because the labels are distinct, only
            // the final button is left without a trailing divider.
            if (!label.equals(quickInserts[quickInserts.length - 1])) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, -2);
                p.width = DensityUtils.dpToPx(context, 1);
                p.height = DensityUtils.dpToPx(context, 24);
                p.gravity = Gravity.CENTER_VERTICAL;
                View view = new View(context);
                view.setBackgroundColor(ThemeManager.getInstance().getDividerColor());
                group.addView(view, p);
            }
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.help_input_window, null);
        ThemeManager.getInstance().applyTheme(view);
        view.findViewById(R.id.paste).setOnClickListener(this);
        view.findViewById(R.id.cursor_to_left).setOnClickListener(this);
        view.findViewById(R.id.cursor_to_right).setOnClickListener(this);
        addHelpButtons(view.findViewById(R.id.help_str));
        return view;
    }

    /**
     * Returns the text of the clip's first item only. It returns null when there is no clipboard
     * service, no primary clip, no items, or a first item without text.
     */
    private static String getClipboardText(Context context) {
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clip == null) {
            return null;
        }
        ClipData textClipData = clip.getPrimaryClip();
        if (textClipData != null) {
            if (textClipData.getItemCount() > 0) {
                CharSequence text = textClipData.getItemAt(0).getText();
                return text == null ? null : text.toString();
            }
        }
        return null;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public int getAnchorY() {
        return anchorY;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void show(int anchorY) {
        // Does nothing while the strip is already showing, so a second call does not move it and
        // does not update the stored anchorY.
        if (!dialog.isShowing()) {
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().isNightMode() ? 0xD9333333 : 0xD9EEEEEE));
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.x = 0;
                this.anchorY = anchorY;
                // Example: anchorY 1200 px at density 3 gives 48 dp = 144 px and y = 1056. Because
                // gravity is TOP, the 48 dp strip's bottom edge then lies on the anchor.
                lp.y = anchorY - DensityUtils.dpToPx(context, 48);
                // The flags are assigned again after showing, with the same values as in the
                // constructor.
                lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Applies the new position whether or not the window is showing, using the same 48 dp offset
     * as show.
     */
    public void updatePosition(int anchorY) {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            this.anchorY = anchorY;
            lp.y = anchorY - DensityUtils.dpToPx(context, 48);
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paste) {
            // TextUtils.isEmpty treats null as empty, so a missing or empty clipboard leaves the
            // text untouched. The clipboard is read again for the insert itself.
            if (!TextUtils.isEmpty(getClipboardText(context))) {
                if (editText.hasSelection()) {
                    editText.getText().delete(editText.getSelectionStart(), editText.getSelectionEnd());
                }
                editText.getText().insert(editText.getSelectionStart(), getClipboardText(context));
            }
        } else if (id == R.id.cursor_to_left) {
            // Single-argument setSelection collapses any selection. Both directions step from the
            // selection start and are clamped to 0 and to the text length. Example: a selection of
            // 3..6 becomes a cursor at 2 on left and at 4 on right.
            editText.setSelection(Math.max(0, editText.getSelectionStart() - 1));
        } else if (id == R.id.cursor_to_right) {
            editText.setSelection(Math.min(editText.getText().length(), editText.getSelectionStart() + 1));
        }
    }
}
