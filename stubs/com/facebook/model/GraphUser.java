// Stand-in for the Facebook SDK 3.x: the Graph user object of a "me" request.
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    public String getId() {
        return getInnerJSONObject().optString("id", null);
    }

    public String getBirthday() {
        return getInnerJSONObject().optString("birthday", null);
    }
}
