/*
 * Describes one video with its counts, links, thumbnails and owner details; allow_embed defaults
 * to true and isPrivate to false until set.
 */
package com.selvivo.browser.dailymotion.bean;

import java.io.Serializable;
import java.util.List;

import unnamed.JsonName;

public class DailyVideoBean implements Serializable {
    public String id;
    public String title;
    public int views_total;
    public String url;
    public String channel;
    public double aspect_ratio;
    public String created_time;
    public List<String> available_formats;
    public String thumbnail_url;
    public String thumbnail_360_url;
    public int duration;
    public String owner;
    @JsonName(name = "owner.screenname")
    public String owner_screenname;
    @JsonName(name = "owner.avatar_60_url")
    public String avatar_url;
    public boolean allow_embed = true;
    /**
     * Because private is a reserved word in Java, the field takes another name and the annotation
     * carries the key.
     */
    @JsonName(name = "private")
    public boolean isPrivate = false;

    public int playState = 0;
}
