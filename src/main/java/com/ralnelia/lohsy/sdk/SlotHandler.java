package com.ralnelia.lohsy.sdk;

import java.util.Map;

/**
 * Callback invoked when a slot is handled, with a string and a value map.
 */
public interface SlotHandler {
    public abstract void slotHandled(String s, Map<String, Object> m);
}
