// Stand-in for the spyglass library's QueryToken: the text typed after an @ that suggestions are looked up for.
package com.linkedin.android.spyglass.tokenization;

public class QueryToken {

    private final String tokenString;

    public QueryToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
