// Stand-in for Google Play services ads: a search ad request with its query.
package com.google.android.gms.ads.search;

public final class SearchAdRequest {
    private final String query;

    private SearchAdRequest(String query) {
        this.query = query;
    }

    public static final class Builder {
        private String query;

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public SearchAdRequest build() {
            return new SearchAdRequest(query);
        }
    }
}
