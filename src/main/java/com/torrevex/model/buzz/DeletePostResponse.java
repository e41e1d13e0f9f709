/*
 * Read-only status and error pair; nothing in the class assigns either field.
 */
package com.torrevex.model.buzz;

public class DeletePostResponse {

    private boolean status;
    private String error;

    public boolean isStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
