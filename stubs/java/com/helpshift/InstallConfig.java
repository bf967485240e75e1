/* Stand-in for Helpshift's InstallConfig (see Core): the install options, none set by the code. */
package com.helpshift;

public final class InstallConfig {
    public static final class Builder {
        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
