/*
 * An immutable value: every field is final, set once in the constructor and exposed through
 * getters, and shouldRedirect is the only computed answer. getImageName returns the digest, so a
 * cached image is found by its content hash rather than by its URL.
 */
package com.ralnelia.lohsy.sdk.aas;

/**
 * One ad record from the ad server, as AasClient.requestAd reads it. The image is cached under
 * its digest (the MD5 hex of its bytes), so the digest is also the image's file name.
 */
public final class AdInfo {

    /**
     * Bit flags; only the lowest bit is read in this class.
     */
    private final int modifiers;
    /**
     * Milliseconds, reported as is by getDuration.
     */
    private final int duration;
    private final String imageUrl;
    private final String link;
    private final String description;
    private final int width;
    private final int height;
    private final int backgroundColor;
    private final String digest;

    public AdInfo(int modifiers, int duration, String imageUrl, String link, String description,
                  String content, int width, int height, int backgroundColor, String digest) {
        this.modifiers = modifiers;
        this.duration = duration;
        this.imageUrl = imageUrl;
        this.link = link;
        this.description = description;
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.digest = digest;
    }

    /**
     * Bit 1 of the modifiers asks for the link to be opened once the ad has been shown.
     */
    public boolean shouldRedirect() {
        // For example, modifiers of 3 or 1 give true and 2 or 0 give false; higher bits never
        // change the answer.
        return (this.modifiers & 1) != 0;
    }

    /**
     * Milliseconds the ad stays up; 0 or less shows no progress form.
     */
    public int getDuration() {
        return this.duration;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getImageName() {
        return this.digest;
    }

    public String getLink() {
        return this.link;
    }

    public String getDescription() {
        return this.description;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }
}
