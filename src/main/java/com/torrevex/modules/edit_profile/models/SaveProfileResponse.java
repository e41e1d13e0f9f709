/*
 * Carries a single integer status from the answer to a profile save, exposed through a read-only
 * getter.
 */
package com.torrevex.modules.edit_profile.models;

public class SaveProfileResponse {
    private int status;

    public int getStatus() {
        return status;
    }
}
