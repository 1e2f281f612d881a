package com.pelvara.nuforce.com.pelvara.nuforce.dlna_events;

/**
 * The song now playing, for the players' title and detail lines.
 */
public class UpdatePlayingSongEvent {
    public String mTitle;
    public String mAuthor;
    public UpdatePlayingSongEvent(String title,String author)
    {
        mTitle=title;
        mAuthor=author;
    }
}
