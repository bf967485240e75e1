/*
 * The keys for PTController.setShare; Facebook is the only channel listed.
 */
package com.ralnelia.lohsy.sdk;

public enum PTShareType {
	Facebook
}
