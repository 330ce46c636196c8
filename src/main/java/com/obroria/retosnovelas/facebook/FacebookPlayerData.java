/*
 * Holds the player's Facebook ID, name and location and hands them to a Listener. The Graph API is
 * queried only when any of the three values is null or empty. The request reads id, name and
 * location for the user ID known to FacebookManager, so that ID must already be known. Results are
 * stored in the public fields and reported to the listener, or didFail is called.
 */
package com.obroria.retosnovelas.facebook;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPlayerData {

    /**
     * Filled from the manager's current user ID, not from the "id" returned in the response.
     */
    public String facebookID;
    public String name;
    public String location;

    private FacebookManager manager;

    public FacebookPlayerData(FacebookManager manager) {
        this.manager = manager;
    }

    public void fetchPlayerData(final Listener listener){

        // Cached values are used only when all three are non-empty. A player without a location on
        // Facebook keeps it null or "", so every call makes a new request.
        if(name != null && !name.equals("")
                && location != null && !location.equals("")
                && facebookID != null && !facebookID.equals("")){

            listener.didFetchPlayerData(facebookID, name, location);

        } else {

            Bundle params = new Bundle();
            params.putString("fields", "id,name,location");

            Request request = new Request(Session.getActiveSession(),
                    manager.getCurrentUserID(),
                    params,
                    HttpMethod.GET,
                    new Request.Callback() {
                        public void onCompleted(Response response) {
                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                listener.didFail();
                            } else {

                                JSONObject playerJSON = response.getGraphObject().getInnerJSONObject();

                                // The ID is stored before parsing, so it stays set even if the
                                // name is missing and didFail follows.
                                facebookID = manager.getCurrentUserID();

                                try {
                                    // A missing name throws JSONException, which is reported as
                                    // didFail.
                                    name = playerJSON.getString("name");

                                    // Location is optional. A missing object leaves the previous
                                    // value, and an object without a name gives "".
                                    if(playerJSON.optJSONObject("location") != null){
                                        location = playerJSON.
                                                getJSONObject("location").optString("name","");

                                    }

                                    listener.didFetchPlayerData(facebookID, name, location);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    listener.didFail();
                                }

                            }
                        }
                    }
            );
            Request.executeBatchAsync(request);

        }

    }

    public interface Listener {
        void didFetchPlayerData(String facebookID, String name, String location);
        void didFail();
    }

}
