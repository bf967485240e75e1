package com.ralnelia.lohsy.sdk.aas;

/**
 * Base of the AAS clients. AasClient keeps its request and config helpers itself, so nothing is
 * shared here.
 */
public abstract class BaseClient {
}
