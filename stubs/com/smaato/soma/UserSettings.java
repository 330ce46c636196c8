// Stand-in for the Smaato SOMA SDK: targeting settings of an ad request.
package com.smaato.soma;

public class UserSettings {
    private String searchQuery;

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }
}
