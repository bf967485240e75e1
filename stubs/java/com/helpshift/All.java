/* Stand-in for Helpshift's All: the provider with all of Helpshift's features (see Core). */
package com.helpshift;

public final class All {
    private static final All instance = new All();

    public static All getInstance() {
        return instance;
    }
}
