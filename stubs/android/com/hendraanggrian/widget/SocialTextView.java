// Stand-in for the socialview library's SocialTextView: colours the #hashtags and @mentions in its text and makes them clickable.
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.hendraanggrian.socialview.OnSocialClickListener;
import com.hendraanggrian.socialview.SociableView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialTextView extends AppCompatTextView implements SociableView {

    private static final Pattern HASHTAG_PATTERN = Pattern.compile("(?<!\\w)#(\\w+)");
    private static final Pattern MENTION_PATTERN = Pattern.compile("(?<!\\w)@(\\w+)");

    private int hashtagColor;
    private int mentionColor;
    private OnSocialClickListener hashtagListener;
    private OnSocialClickListener mentionListener;

    public SocialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHashtagColor(int color) {
        hashtagColor = color;
        setText(getText().toString());
    }

    public void setMentionColor(int color) {
        mentionColor = color;
        setText(getText().toString());
    }

    public void setOnHashtagClickListener(OnSocialClickListener listener) {
        hashtagListener = listener;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnMentionClickListener(OnSocialClickListener listener) {
        mentionListener = listener;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null) {
            super.setText(text, type);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // The colours are 0 while the super constructor sets the first text; spans then take the link colour.
        addSpans(spannable, HASHTAG_PATTERN, hashtagColor, true);
        addSpans(spannable, MENTION_PATTERN, mentionColor, false);
        super.setText(spannable, BufferType.SPANNABLE);
    }

    private void addSpans(SpannableString spannable, Pattern pattern, final int color, final boolean hashtag) {
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            final String word = matcher.group(1);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    OnSocialClickListener listener = hashtag ? hashtagListener : mentionListener;
                    if (listener != null) {
                        listener.onSocialClick(SocialTextView.this, word);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint paint) {
                    super.updateDrawState(paint);
                    if (color != 0) {
                        paint.setColor(color);
                    }
                    paint.setUnderlineText(false);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
