/* Stand-in for the Facebook SDK's ShareLinkContent (see com.facebook.FacebookSdk). */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final String title;
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        title = builder.title;
        contentUrl = builder.contentUrl;
    }

    @Override
    public String toString() {
        return "link '" + title + "' " + contentUrl;
    }

    public static final class Builder {
        private String title;
        private Uri contentUrl;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
