/*
 * Holds one page of video results with its paging counts; getDocuments returns the list field
 * itself.
 */
package com.selvivo.browser.dailymotion.bean;

import java.io.Serializable;
import java.util.List;

public class DailyContentResponse implements Serializable {

    public List<DailyVideoBean> list;

    public int page;
    public int limit;
    public int total;
    /**
     * Starts as true, unlike the other flags, until a value is assigned.
     */
    public boolean has_more = true;
    public boolean explicit;

    public List<DailyVideoBean> getDocuments() {
        return list;
    }
}
