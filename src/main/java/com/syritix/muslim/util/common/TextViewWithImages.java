package com.syritix.muslim.util.common;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView that shows each "[img src=NAME/]" in its text as the drawable named NAME. The markup
 * stays in the text under an ImageSpan, so getText().toString() still returns it and callers can
 * append to it.
 */
public class TextViewWithImages extends AppCompatTextView {

    /**
     * Group 1 takes only letters, digits and underscores, so "[img src=ic_star/]" gives the name
     * "ic_star", and a name with a space or dot does not match at all.
     */
    private static final Pattern IMAGE_TAG = Pattern.compile("\\[img src=([a-zA-Z0-9_]+)/\\]");

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text shows as empty text instead of failing in SpannableString.
        if (text == null) text = "";
        Spannable spannable = new SpannableString(text);
        Matcher matcher = IMAGE_TAG.matcher(text);
        while (matcher.find()) {
            // A name with no drawable is left as plain text.
            int id = getContext().getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            if (id != 0) {
                // The span covers the whole tag, so all its characters are drawn as the single
                // image.
                spannable.setSpan(new ImageSpan(getContext(), id), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The caller's buffer type is ignored; the text is always stored as spannable.
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
