/*
 * Compact bottom dialog with four option buttons that forwards each tap to an OptionsListener and
 * then closes. The view ids map to callbacks in a crossed order: optionOne calls onThirdOption,
 * optionTwo calls onFourthOption, optionThree calls onSecondOption and optionFour calls
 * onFirstOption.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ids.LayoutIds2;
import app.ids.ResourceIds;
import ui.base.BaseBottomDialog;

public class OptionsDialog extends BaseBottomDialog {
    private final OptionsListener listener;

    public OptionsDialog(Context context, OptionsListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected View createContentView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(LayoutIds2.dialogOptions, null);
        content.findViewById(ResourceIds.optionOne).setOnClickListener(this);
        TextView secondaryButton = content.findViewById(ResourceIds.optionTwo);
        secondaryButton.setOnClickListener(this);
        TextView tertiaryButton = content.findViewById(ResourceIds.optionThree);
        tertiaryButton.setOnClickListener(this);
        // Below API 24 the second and third buttons are hidden, leaving options one and four.
        if (Build.VERSION.SDK_INT < 24) {
            secondaryButton.setVisibility(View.GONE);
            tertiaryButton.setVisibility(View.GONE);
        }
        content.findViewById(ResourceIds.optionFour).setOnClickListener(this);
        return content;
    }

    @Override
    public void onClick(View v) {
        // With no listener, this returns before dismiss, so the dialog stays open.
        if (listener == null) {
            return;
        }
        if (v.getId() == ResourceIds.optionOne) {
            listener.onThirdOption();
        } else if (v.getId() == ResourceIds.optionTwo) {
            listener.onFourthOption();
        } else if (v.getId() == ResourceIds.optionThree) {
            listener.onSecondOption();
        } else if (v.getId() == ResourceIds.optionFour){
            listener.onFirstOption();
        }
        // Exceptions thrown by dismiss are discarded, after the callback has already run.
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected boolean isCompact() {
        return true;
    }

    public interface OptionsListener {

        void onFirstOption();

        void onSecondOption();

        void onThirdOption();

        void onFourthOption();
    }

}
