// Stand-in for the Facebook SDK 3.x: runs Graph requests in the background and calls each request's callback on the main thread.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends android.os.AsyncTask<Void, Void, List<Response>> {
    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests;
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<>();
        for (Request request : requests) responses.add(request.executeAndWait());
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < requests.length; i++) {
            if (requests[i].callback != null) requests[i].callback.onCompleted(responses.get(i));
        }
    }
}
