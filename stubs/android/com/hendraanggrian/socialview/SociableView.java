// Stand-in for the socialview library's SociableView: a text view that finds #hashtags and @mentions.
package com.hendraanggrian.socialview;

public interface SociableView {
}
