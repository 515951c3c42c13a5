/*
 * Serializable holder for one comment: numeric id, author, text, timestamp, the author's user id
 * and two avatar URLs, all kept in public fields, with a toString that prints every field.
 */
package com.zenvonia.models;

import java.io.Serializable;

public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String author;
    public String text;
    public long timestamp;
    public String userId;
    public String smallAvatarUrl;
    public String largeAvatarUrl;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null field prints as 'null'.
        return "Comment{" +
                "id=" + id +
                ", author='" + author + '\'' +
                ", text='" + text + '\'' +
                ", timestamp=" + timestamp +
                ", userId='" + userId + '\'' +
                ", smallAvatarUrl='" + smallAvatarUrl + '\'' +
                ", largeAvatarUrl='" + largeAvatarUrl + '\'' +
                '}';
    }
}
