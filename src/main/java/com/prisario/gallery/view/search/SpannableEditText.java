package com.prisario.gallery.view.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.SearchKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Search field whose text is split into search words at white space.
 */
public class SpannableEditText extends AppCompatEditText {

    public SpannableEditText(Context context) {
        super(context);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<SearchKey> getSearchKeyList() {
        List<SearchKey> keys = new ArrayList<>();
        CharSequence text = getText();
        if (text != null) {
            for (String word : text.toString().trim().split("\\s+")) {
                if (!word.isEmpty()) {
                    keys.add(new SearchKey(word));
                }
            }
        }
        return keys;
    }
}
