// Stand-in for the socialview library's SocialEditText: an EditText for posts with @mentions and #hashtags.
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class SocialEditText extends AppCompatEditText {

    public SocialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
