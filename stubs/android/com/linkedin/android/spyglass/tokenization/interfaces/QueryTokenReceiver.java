// Stand-in for the spyglass library's QueryTokenReceiver: answers a typed query with suggestion names.
package com.linkedin.android.spyglass.tokenization.interfaces;

import android.support.annotation.NonNull;

import com.linkedin.android.spyglass.tokenization.QueryToken;

import java.util.List;

public interface QueryTokenReceiver {

    List<String> onQueryReceived(@NonNull QueryToken queryToken);
}
