package app.dialog3;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import applocker.password.safe.fingerprint.locker.R;

/**
 * A dialog built from DialogParams: optional icon, title, message, a custom content view and a
 * negative / positive button bar. The params object is kept, so listeners set on it after the
 * dialog was created are still used (both are read when the event happens).
 */
public class DialogBuilder extends CommonBaseDialog {

    public DialogBuilder(Context context, DialogParams params) {
        super(context, prepare(params));
        // Dialog's own dismiss listener fires once, when the dialog is really gone.
        setOnDismissListener(dialog -> {
            if (params.dismissListener != null) {
                params.dismissListener.onDismiss(dialog);
            }
        });
    }

    private static DialogParams prepare(DialogParams params) {
        if (params.styleRes != 0) {
            params.defaultStyle = params.styleRes;
        }
        if (params.cornerRadius > 0 && params.cornerRadii == null) {
            params.cornerRadii = new float[8];
            Arrays.fill(params.cornerRadii, params.cornerRadius);
        }
        if (params.keyListener != null) {
            params.onKeyListener = params.keyListener;
        }
        return params;
    }

    /** Creates the dialog without showing it. */
    public static DialogBuilder createDialog(Context context, DialogParams params) {
        return new DialogBuilder(context, params);
    }

    public static DialogBuilder create(Context context, DialogParams params) {
        return createDialog(context, params);
    }

    public static DialogBuilder build(Context context, DialogParams params) {
        return createDialog(context, params);
    }

    public static DialogBuilder show(Context context, DialogParams params) {
        DialogBuilder dialog = createDialog(context, params);
        dialog.show();
        return dialog;
    }

    public static DialogBuilder showDialog(Context context, DialogParams params) {
        return show(context, params);
    }

    @Override
    protected View createContentView(Context context, DialogConfig config) {
        DialogParams p = (DialogParams) config;
        LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_builder, null);
        ViewGroup.MarginLayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.setMargins(p.marginLeft, p.marginTop, p.marginRight, p.marginBottom);
        root.setLayoutParams(rootParams);

        ImageView iconView = root.findViewById(R.id.dialog_builder_icon);
        if (p.icon != null) {
            iconView.setImageDrawable(p.icon);
            if (p.iconColor != 0) {
                iconView.setColorFilter(p.iconColor);
            }
            iconView.setVisibility(View.VISIBLE);
        }
        TextView titleView = root.findViewById(R.id.dialog_builder_title);
        if (!TextUtils.isEmpty(p.title)) {
            titleView.setText(p.title);
            titleView.setVisibility(View.VISIBLE);
            setColor(titleView, p.titleColor, p.textColor);
        }
        if (p.titlePaddingTop >= 0) {
            titleView.setPadding(titleView.getPaddingLeft(), p.titlePaddingTop, titleView.getPaddingRight(), titleView.getPaddingBottom());
        }
        TextView messageView = root.findViewById(R.id.dialog_builder_message);
        if (p.messagePaddingTop >= 0) {
            messageView.setPadding(messageView.getPaddingLeft(), p.messagePaddingTop, messageView.getPaddingRight(), messageView.getPaddingBottom());
        }
        if (!TextUtils.isEmpty(p.message)) {
            messageView.setText(p.message);
            messageView.setVisibility(View.VISIBLE);
            setColor(messageView, p.messageColor, p.contentColor != 0 ? p.contentColor : p.textColor);
        }
        View content = p.contentView != null ? p.contentView : p.customView;
        if (content != null) {
            FrameLayout contentFrame = root.findViewById(R.id.dialog_builder_content);
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            contentFrame.setPadding(p.contentPaddingLeft, Math.max(p.contentTopMargin, p.contentTopOffset),
                    p.contentPaddingRight, p.contentPaddingBottom);
            contentFrame.addView(content);
            contentFrame.setVisibility(View.VISIBLE);
        }

        View buttons = root.findViewById(R.id.dialog_builder_buttons);
        if (p.buttonPaddingTop >= 0) {
            ((ViewGroup.MarginLayoutParams) buttons.getLayoutParams()).topMargin = p.buttonPaddingTop;
        }
        for (View side : new View[]{titleView, messageView, buttons}) {
            side.setPadding(p.paddingLeft >= 0 ? p.paddingLeft : side.getPaddingLeft(), side.getPaddingTop(),
                    p.paddingRight >= 0 ? p.paddingRight : side.getPaddingRight(), side.getPaddingBottom());
        }

        boolean hasNegative = !TextUtils.isEmpty(p.negativeText);
        boolean hasPositive = !TextUtils.isEmpty(p.positiveText);
        if (hasNegative || hasPositive) {
            buttons.setVisibility(View.VISIBLE);
            if (p.dividerColor != 0) {
                View divider = root.findViewById(R.id.dialog_builder_divider);
                divider.setBackgroundColor(p.dividerColor);
                divider.setVisibility(View.VISIBLE);
            }
        }
        if (hasNegative) {
            TextView negative = root.findViewById(R.id.dialog_builder_negative);
            bindButton(negative, p.negativeText, DialogInterface.BUTTON_NEGATIVE,
                    firstColor(p.negativeTextColor, p.negativeColor, p.secondaryColor),
                    p.negativeBackground != null ? p.negativeBackground : p.leftButtonBackground,
                    p.negativeButtonColor);
        }
        if (hasPositive) {
            TextView positive = root.findViewById(R.id.dialog_builder_positive);
            bindButton(positive, p.positiveText, DialogInterface.BUTTON_POSITIVE,
                    firstColor(p.positiveTextColor, p.positiveColor, p.primaryColor, p.buttonColor, p.accentColor),
                    p.positiveBackground != null ? p.positiveBackground : p.rightButtonBackground,
                    p.positiveButtonColor);
        }
        return root;
    }

    private void bindButton(TextView button, CharSequence text, int which, int textColor, Drawable background, int backgroundColor) {
        DialogParams p = (DialogParams) config;
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if (textColor != 0) {
            button.setTextColor(textColor);
        }
        if (background == null && p.normalDrawable != null) {
            StateListDrawable states = new StateListDrawable();
            if (p.pressedDrawable != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, p.pressedDrawable.getConstantState() != null
                        ? p.pressedDrawable.getConstantState().newDrawable().mutate() : p.pressedDrawable);
            }
            states.addState(new int[0], p.normalDrawable.getConstantState() != null
                    ? p.normalDrawable.getConstantState().newDrawable().mutate() : p.normalDrawable);
            background = states;
        }
        if (background != null) {
            // One drawable may be given to several buttons, so each gets its own copy.
            button.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable().mutate() : background);
        } else if (backgroundColor != 0) {
            button.setBackground(new ColorDrawable(backgroundColor));
        }
        button.setOnClickListener(v -> onButtonClick(which));
    }

    /**
     * The button's own listener runs first, then the shared onClickListener. A button without a
     * listener closes the dialog, and autoDismiss closes it after any click.
     */
    private void onButtonClick(int which) {
        DialogParams p = (DialogParams) config;
        DialogInterface.OnClickListener listener = which == DialogInterface.BUTTON_POSITIVE ? p.positiveListener : p.negativeListener;
        if (listener != null) {
            listener.onClick(this, which);
        }
        if (p.onClickListener != null) {
            p.onClickListener.onClick(this, which);
        }
        if ((listener == null && p.onClickListener == null) || p.autoDismiss) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    private static void setColor(TextView view, int color, int fallback) {
        int c = color != 0 ? color : fallback;
        if (c != 0) {
            view.setTextColor(c);
        }
    }

    private static int firstColor(int... colors) {
        for (int c : colors) {
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * What a DialogBuilder shows. Built with the centred base style (cancelable, dimmed, 90% of
     * the screen wide, white background); colour fields left at 0 keep the layout's colours.
     */
    public static class DialogParams extends CommonBaseDialog.DialogConfig {
        public CharSequence title;
        public CharSequence message;
        public Drawable icon;
        public View contentView;
        /** Used as the content when contentView is not set. */
        public View customView;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /** Told about every button click, after the button's own listener. */
        public DialogInterface.OnClickListener onClickListener;
        /** Called once the dialog is dismissed; read at that moment. */
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        /** Closes the dialog after every button click. */
        public boolean autoDismiss;
        /** Theme of the dialog window, 0 for the default. */
        public int styleRes;
        public float cornerRadius;

        public int titleColor;
        public int messageColor;
        public int contentColor;
        public int textColor;
        public int iconColor;
        public int dividerColor;
        public int primaryColor;
        public int secondaryColor;
        public int accentColor;
        public int buttonColor;
        public int positiveColor;
        public int negativeColor;
        public int positiveTextColor;
        public int negativeTextColor;
        public int positiveButtonColor;
        public int negativeButtonColor;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable leftButtonBackground;
        public Drawable rightButtonBackground;
        /** Button background states, used when no button background is given. */
        public Drawable normalDrawable;
        public Drawable pressedDrawable;
        // This dialog has no neutral button; styles still set these.
        public int neutralTextColor;
        public int neutralButtonColor;
        public Drawable neutralBackground;

        public int contentTopMargin;
        public int contentPaddingLeft;
        public int contentPaddingRight;
        public int contentPaddingBottom;
        /** Same use as contentTopMargin; the larger of the two is the content's top padding. */
        public int contentTopOffset;
        // The values below are -1 to keep the layout's own padding.
        public int paddingLeft = -1;
        public int paddingRight = -1;
        public int titlePaddingTop = -1;
        public int messagePaddingTop = -1;
        public int buttonPaddingTop = -1;

        public DialogParams() {
            applyStyle(false);
        }
    }
}
