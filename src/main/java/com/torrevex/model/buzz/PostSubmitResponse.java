/*
 * Read-only status and new post id; no code here assigns them.
 */
package com.torrevex.model.buzz;

public class PostSubmitResponse {

    private int post_id;
    private boolean status;
    public boolean isStatus() {
        return status;
    }

    public int getPost_id() {
        return post_id;
    }
}
