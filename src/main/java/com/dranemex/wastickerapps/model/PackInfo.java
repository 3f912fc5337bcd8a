/*
 * Holds a pack's name, author and website as given to the constructor; only the name and website
 * have getters.
 */
package com.dranemex.wastickerapps.model;

public class PackInfo {
    private String packName;
    private String packAuthor;
    private String packWebsite;

    public PackInfo(String packName, String packAuthor, String packWebsite) {
        this.packName = packName;
        this.packAuthor = packAuthor;
        this.packWebsite = packWebsite;
    }

    public String getPackName() {
        return packName;
    }

    public String getPackWebsite() {
        return packWebsite;
    }
}
