package com.teltatia.launcher.bean;

/** A live TV channel as the server lists it; sort is its 1-based number in the list. */
public class Live {
    private String channelTitle;
    private String subtitle;
    private String channelVideoUrl;
    private int sort;

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getChannelVideoUrl() {
        return channelVideoUrl;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
