package com.bytedance.push;

/** Stand-in for the push SDK's message body (push service): the fields its listeners read. */
public class PushBody {
    public String title;
    public String text;
    public String imageUrl;
    public String open_url;
    public long id;

    public PushBody(long id, String title, String text, String imageUrl, String openUrl) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
        this.open_url = openUrl;
    }
}
