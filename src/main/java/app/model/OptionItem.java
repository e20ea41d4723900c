/*
 * One entry of an option list: an id, a type code, a title and subtitle resolved from string
 * resources, and an optional callback. A resource id of 0 is skipped, leaving the text null or
 * unchanged. Resolving text needs the context held by AppContextHolder. dispatchCallback runs the
 * listener only if one is set, while isChecked, onAttach and onDetach do nothing here.
 */
package app.model;

import android.content.Context;

import util.AppContextHolder;

public class OptionItem {
    private final int id;
    private Callback listener;
    private String subtitle;
    private String title;
    private int type;

    public interface Callback {
        void onAction();
    }

    public OptionItem(int id) {
        this.id = id;
    }

    /**
     * Text is looked up once, here, and is not re-resolved later. Pass 0 for either id to leave
     * that field null.
     */
    public OptionItem(int id, int type, int titleRes, int subtitleRes) {
        this.id = id;
        this.type = type;
        if (titleRes != 0) {
            this.title = AppContextHolder.getInstance().getContext().getResources().getString(titleRes);
        }
        if (subtitleRes != 0) {
            this.subtitle = AppContextHolder.getInstance().getContext().getResources().getString(subtitleRes);
        }
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getType() {
        return this.type;
    }

    public String getTitle() {
        return this.title;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Every base item reports unchecked.
     */
    public boolean isChecked() {
         return false;
    }

    public void dispatchCallback() {
        // Reading the field once means the null check and the call use the same reference, even if
        // setListener runs in between.
        Callback callback = this.listener;
        if (callback != null) {
            callback.onAction();
        }
    }

    public void onAttach(Context context) {
    }

    public void onDetach(Context context) {
    }

    /**
     * 0 keeps the current subtitle rather than clearing it; setSubtitle(null) clears it.
     */
    public void setSubtitleRes(int resId) {
        if (resId != 0) {
            this.subtitle = AppContextHolder.getInstance().getContext().getResources().getString(resId);
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    public void setTitleRes(int resId) {
        if (resId != 0) {
            this.title = AppContextHolder.getInstance().getContext().getResources().getString(resId);
        }
    }


}
