/*
 * Single test deciding whether a given NamedParams is accepted.
 */
package com.ralnelia.lohsy.sdk;

public interface ParamsFilter {
	boolean accept(NamedParams params);
}
