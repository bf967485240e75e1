package com.ralnelia.lohsy.ljsomsh.floatwindow;

/**
 * A service that hosts the float window; each one hands itself to FloatWindowManager.setServiceHost
 * when it is created.
 */
public interface FloatServiceHost {
}
