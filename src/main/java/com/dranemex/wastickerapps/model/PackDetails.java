/*
 * Holds a sticker pack's name, identifier, publisher, publisher website and tray icon file name,
 * all set once by the constructor. Only the identifier, name and tray icon file can be read back.
 */
package com.dranemex.wastickerapps.model;

public class PackDetails {
    private String name;
    private String packIdentifier;
    private String publisher;
    private String publisherWebsite;
    private String trayIconFile;

    public PackDetails(String name, String packIdentifier, String publisher,
                       String publisherWebsite, String trayIconFile) {
        this.name = name;
        this.packIdentifier = packIdentifier;
        this.publisher = publisher;
        this.publisherWebsite = publisherWebsite;
        this.trayIconFile = trayIconFile;
    }

    public String getPackIdentifier() {
        return packIdentifier;
    }

    /**
     * Returns the name field.
     */
    public String getPackName() {
        return name;
    }

    public String getTrayIconFile() {
        return trayIconFile;
    }
}
