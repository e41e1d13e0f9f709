// Stand-in for the spyglass library's RichEditorView: a text editor for mentions (the app declares one but never sets it up).
package com.linkedin.android.spyglass.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RichEditorView extends LinearLayout {

    public RichEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
