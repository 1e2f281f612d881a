package com.pelvara.nuforce.com.pelvara.nuforce.entity;

import com.orm.SugarRecord;

/**
 * One stored song of the playlist; mURI is where its file is served.
 */
public class SongEntity extends SugarRecord {
    public String mTitle;
    public String mAuthor;
    public String mURI;

    public SongEntity() {
    }
}
