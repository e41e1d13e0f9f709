// Stand-in for the socialview library's OnSocialClickListener: a tap on a #hashtag or @mention.
package com.hendraanggrian.socialview;

import android.support.annotation.NonNull;

public interface OnSocialClickListener {

    void onSocialClick(@NonNull SociableView view, @NonNull CharSequence text);
}
