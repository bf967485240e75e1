package com.ralnelia.lohsy.sdk;

/**
 * Constants shared by the classes of the SDK that implement it.
 */
public interface PTConstants {
}
