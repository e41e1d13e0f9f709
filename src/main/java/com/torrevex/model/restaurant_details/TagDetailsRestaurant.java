/*
 * Pairs a phrase with a vanityUrl string in a serializable bean; both start null and are stored as
 * given without checks.
 */
package com.torrevex.model.restaurant_details;

import java.io.Serializable;

public class TagDetailsRestaurant implements Serializable {

    private String phrase;
    private String vanityUrl;

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getVanityUrl() {
        return vanityUrl;
    }

    public void setVanityUrl(String vanityUrl) {
        this.vanityUrl = vanityUrl;
    }
}
