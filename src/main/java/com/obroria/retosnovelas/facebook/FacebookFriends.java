/*
 * Fetches the current user's friend list with the "installed" field and keeps the raw data array,
 * then extracts the IDs of friends that carry that field. fetchFriends must report success before
 * getFriendIDs is called, because the array is null until then. The user ID comes from
 * FacebookManager and must already be known when the request is built.
 */
package com.obroria.retosnovelas.facebook;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriends {

    private FacebookManager manager;
    /**
     * Raw "data" array from the last successful fetch. A failed fetch leaves the previous array in
     * place.
     */
    private JSONArray friendsJSONArray;

    public FacebookFriends(FacebookManager manager) {
        this.manager = manager;
    }

    public void fetchFriends(final FacebookManager.FbRequestListener listener){
        Bundle params = new Bundle();
        params.putString("fields", "installed");

        Request request = new Request(Session.getActiveSession(),
                manager.getCurrentUserID() + "/friends",
                params,
                HttpMethod.GET,
                new Request.Callback() {
                    // The listener gets false for a Graph error or a response without a "data"
                    // array. It gets true only after the array is stored.
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if(error != null){
                            listener.fbRequestDidFinish(false);
                        } else {
                            try {
                                friendsJSONArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
                                listener.fbRequestDidFinish(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.fbRequestDidFinish(false);
                            }
                        }
                    }
                }
        );
        Request.executeBatchAsync( request );
    }

    public ArrayList<String> getFriendIDs(){
        ArrayList<String> friendIDs = new ArrayList<>();
        int length = friendsJSONArray.length();

        for(int i = 0; i < length; i++) {
            try {
                JSONObject obj = friendsJSONArray.getJSONObject(i);
                // Only the presence of the key is checked, not its value. An entry that fails to
                // parse is logged and skipped, so the loop still finishes.
                if(obj.has("installed")) {
                    friendIDs.add(obj.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return friendIDs;
    }
}
