/* Stand-in for the Facebook SDK's GameRequestContent (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;
    private final String to;

    private GameRequestContent(Builder builder) {
        message = builder.message;
        to = builder.to;
    }

    public String getMessage() {
        return message;
    }

    /** The recipients' ids, comma-separated, or null. */
    public String getTo() {
        return to;
    }

    public static final class Builder {
        private String message;
        private String to;

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
