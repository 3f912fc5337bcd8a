/*
 * Holds one related app as parsed from the RelatedApps array, read through its three getters.
 */
package com.dranemex.wastickerapps.model;

/**
 * One related app: its title, thumbnail address and store address.
 */
public class AppItem {
    /**
     * Set only in the constructor; there are no setters.
     */
    private String title;
    private String thumbnail;
    private String url;

    public AppItem(String title, String thumbnail, String url) {
        this.title = title;
        this.thumbnail = thumbnail;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }
}
