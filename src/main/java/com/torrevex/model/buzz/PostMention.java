/*
 * A read-only holder for one mentioned user, with id, name, avatar and type, exposed through
 * getters and no setters.
 */
package com.torrevex.model.buzz;

public class PostMention {

    private int userid;
    private String name;
    private String avatar;
    private String type;

    public int getUserid() {
        return userid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }
}
