/*
 * Callback that receives a slot name and its parameter map.
 */
package com.ralnelia.lohsy.sdk;

import java.util.Map;

public interface SlotHandler {
    public abstract void slotHandled(String slot, Map<String, Object> params);
}
