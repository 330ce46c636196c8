/*
 * Runs purchases and PIN-based subscriptions for a phone number against a remote HTTP API, doing
 * each request in an AsyncTask's doInBackground and reporting in onPostExecute on the UI thread.
 * startTelcelPurchase posts a purchase whose parameters sit in the query string and keeps that URL
 * in a field; on a reply of 0 it hands off to checkTelcelPurchaseStatus, which re-requests the
 * same URL by GET until it reads a final code or runs out of tries.
 * startTelcelSubscriptionPurchase and confirmPIN send form-encoded bodies built in the shared
 * parameters list. The first reports through Listener and the second through ResponseServer. The
 * fields URL, responseString, listener, responseserver and counter belong to the instance, so
 * calls made on one object share them.
 */
package com.obroria.retos.telcel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class TelcelPurchaseWebServiceHelper {
    /**
     * Prefix for the purchase and status URLs; the send_pin and confirm_pin requests spell out the
     * same host and port in their own literals.
     */
    private static final String BASE_URL = "http://service.example:56484/api/";
    /**
     * These query fragments each start with "&", so they can only follow the "number=" parameter
     * that opens the purchase query string.
     */
    private static final String APP_ID_URL = "&appId=";
    private static final String TELCOM_URL = "&telcomId=";
    private static final String SKU_URL = "&sku=";
    private static final String TOKEN_URL = "&token=";
    /**
     * Set by startTelcelPurchase and later split by checkTelcelPurchaseStatus, so polling depends
     * on a purchase request having been built first.
     */
    private String URL;
    /**
     * Raw body of the latest successful reply, parsed as an integer in the onPostExecute methods;
     * a request that fails or returns a non-200 status leaves the earlier value, or null, in
     * place.
     */
    private String responseString;

    private Listener listener;
    private ResponseServer responseserver;

    /**
     * Counts status polls; each onPostExecute sets it back to 0, and checkTelcelPurchaseStatus
     * increments it once per call.
     */
    private int counter;

    /**
     * Holds the form pairs that the subscription and PIN requests encode as their POST bodies.
     */
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();

    /**
     * Receives the status integer chosen by confirmPIN, which passes either 2 or 3 depending on
     * the server's code.
     */
    public interface ResponseServer {
        void responseStatus(int responseStatus);
    }

    /**
     * Receives a single yes-or-no outcome from the purchase and subscription flows.
     */
    public interface Listener {
        void purchaseStatus(boolean status);
    }

    /**
     * Posts a purchase request and interprets the numeric reply; a reply of 0 does not finish the
     * flow but starts polling, so the listener is called later from checkTelcelPurchaseStatus.
     */
    public void startTelcelPurchase(final RetosActivity activity, final String phoneNumber, final String SKU, final int telcomId, final String token, final Listener listener) {
        this.listener = listener;
        new AsyncTask<Void, Void, Void>() {
            int statusCode;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Removes underscores from the SKU by splitting on them and concatenating the
                    // pieces, e.g. "gem_pack_10" becomes "gempack10".
                    String[] separador = SKU.split("_");
                    String Sku = "";
                    for (String aSeparador : separador) {
                        Sku += aSeparador;
                    }
                    // For number 5550001, telcomId 7, SKU "gem_pack_10" and token "abc" this
                    // yields
                    // ".../purchase?number=5550001&appId=3&telcomId=7&sku=gempack10&token=abc".
                    URL = BASE_URL + "purchase?number=" + phoneNumber + APP_ID_URL + "3" + TELCOM_URL + telcomId + SKU_URL + Sku + TOKEN_URL + token;
                    HttpPost httpPost = new HttpPost(URL);
                    DefaultHttpClient mHttpClient = new DefaultHttpClient();
                    HttpResponse httpResponse = mHttpClient.execute(httpPost);
                    // If execute throws, statusCode keeps its default 0, so onPostExecute skips
                    // all listener calls.
                    statusCode = httpResponse.getStatusLine().getStatusCode();
                    responseString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    Retos.d("purchaseurl : " + URL);
                    Retos.d("response string" + responseString);
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Resetting here gives the polling that may follow its full ten attempts.
                counter = 0;
                if (listener != null) {
                    if (statusCode == HttpStatus.SC_OK) {
                        // Both -2 and -1 report false with the same transaction-error toast, 0
                        // starts polling, and any other value calls nothing.
                        if (Integer.parseInt(responseString) == -2) {

                            listener.purchaseStatus(false);
                            Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_transaction_error), Toast.LENGTH_SHORT).show();

                        } else if (Integer.parseInt(responseString) == -1) {

                            listener.purchaseStatus(false);
                            Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_transaction_error), Toast.LENGTH_SHORT).show();

                        } else if (Integer.parseInt(responseString) == 0) {

                            checkTelcelPurchaseStatus();

                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the server to send a PIN to the phone number; a parsed 0 reports true, which confirmPIN
     * is expected to follow with that PIN.
     */
    public void startTelcelSubscriptionPurchase(final RetosActivity activity, final String phoneNumber, final int telcomId, final Listener listener) {
        this.listener = listener;
        new AsyncTask<Void, Void, Void>() {
            int statusCode;
            int errorCode;
            @Override
            protected Void doInBackground(Void... voids) {
                // Appends three pairs that become the url-encoded body, e.g.
                // "number=5550001&appId=2&telcomId=7".
                parameters.add(new BasicNameValuePair("number", phoneNumber));
                parameters.add(new BasicNameValuePair("appId", "2"));
                parameters.add(new BasicNameValuePair("telcomId", String.valueOf(telcomId)));
                Retos.d("parametros" + parameters);
                String URL = "http://service.example:56484/api/send_pin";
                HttpPost httpPost = new HttpPost(URL);
                Retos.d("URL" + BASE_URL);
                // The header matches the UrlEncodedFormEntity set next, which encodes the pairs as
                // UTF-8.
                httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DefaultHttpClient mHttpClient = new DefaultHttpClient();
                HttpParams parms = mHttpClient.getParams();
                // Connect and read each time out after 5000 ms, so execute throws an IOException
                // rather than waiting indefinitely.
                HttpConnectionParams.setConnectionTimeout(parms, 5000);
                HttpConnectionParams.setSoTimeout(parms, 5000);
                HttpResponse httpResponse = null;
                try {
                    httpResponse = mHttpClient.execute(httpPost);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only a 200 reply updates responseString; any other status is reported through
                // responseserver with the value 3.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    try {
                        responseString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    responseserver.responseStatus(3);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                counter = 0;
                    Retos.d("Responsesend : " + responseString);
                // An empty body is skipped; -2 shows the invalid-number toast and -1 the
                // transaction-error toast, both reporting false, and 0 reports true.
                if (listener != null && !responseString.equalsIgnoreCase("")) {
                    if (Integer.parseInt(responseString) == -2) {

                        listener.purchaseStatus(false);
                        Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_invalid_number), Toast.LENGTH_SHORT).show();

                    } else if (Integer.parseInt(responseString) == -1) {

                        listener.purchaseStatus(false);
                        Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_transaction_error), Toast.LENGTH_SHORT).show();

                    } else if (Integer.parseInt(responseString) == 0) {

                        listener.purchaseStatus(true);

                    }
                }
            }
        }.execute();
    }

    /**
     * Posts the PIN the user entered and maps the server's reply onto responseStatus values 2 or 3
     * for the caller.
     */
    public void confirmPIN(final RetosActivity activity, final String phoneNumber, final int appId, final int telcomID, final String pin, final ResponseServer responseserver) throws ExecutionException, InterruptedException {
        this.responseserver = responseserver;
        new AsyncTask<Void, Void, Void>() {
            int statusCode;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // Four pairs form the body, e.g. "number=5550001&appId=2&telcomId=7&pin=1234".
                    parameters.add(new BasicNameValuePair("number",phoneNumber));
                    parameters.add(new BasicNameValuePair("appId", String.valueOf(appId)));
                    parameters.add(new BasicNameValuePair("telcomId", String.valueOf(telcomID)));
                    parameters.add(new BasicNameValuePair("pin",pin));
                    String URL = "http://service.example:56484/api/confirm_pin";
                    HttpPost httpPost = new HttpPost(URL);
                    httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
                    httpPost.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));
                    DefaultHttpClient mHttpClient = new DefaultHttpClient();
                    HttpParams parms = mHttpClient.getParams();
                    HttpConnectionParams.setConnectionTimeout(parms, 5000);
                    HttpConnectionParams.setSoTimeout(parms, 5000);
                    HttpResponse httpResponse = mHttpClient.execute(httpPost);
                    /**
                     * Checking response
                     */
                    statusCode = httpResponse.getStatusLine().getStatusCode();

                    // A non-200 status leaves responseString as it was, and onPostExecute then
                    // decides from that value.
                    if(statusCode == 200){
                        responseString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                        Retos.d(responseString);
                    }
                    Retos.d("reponseConfirm" + responseString + "statusCode" + statusCode);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                counter = 0;
                Retos.d("responseconfirm" + responseString);
               // A null response, for example when no 200 reply has ever been read, reports 3 with
               // the transaction-error toast.
               if (responseString != null) {
                   if (responseserver != null && !responseString.equalsIgnoreCase("")){
                    // Codes -15 and 0 report 2. Codes -14 and -2 report 3 with the PIN toast, and
                    // -1 reports 3 with the transaction-error toast.
                    if (Integer.parseInt(responseString) == -15) {

                        responseserver.responseStatus(2);

                    } else if (Integer.parseInt(responseString) == -14) {

                        responseserver.responseStatus(3);
                        Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_pin_expired_incorrect), Toast.LENGTH_SHORT).show();

                    } else if (Integer.parseInt(responseString) == -2) {

                        responseserver.responseStatus(3);
                        Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_pin_expired_incorrect), Toast.LENGTH_SHORT).show();

                    } else if(Integer.parseInt(responseString) == -1) {

                        responseserver.responseStatus(3);
                        Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_transaction_error), Toast.LENGTH_SHORT).show();

                    } else if (Integer.parseInt(responseString) == 0) {
                           // Saves the confirmed number under "phoneNumber" in private
                           // preferences; apply writes it asynchronously, so the callback below
                           // does not wait for the disk write.
                           SharedPreferences preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
                           SharedPreferences.Editor editor = preferences.edit();
                           editor.putString("phoneNumber", phoneNumber).apply();
                           responseserver.responseStatus(2);

                       }
                   }
                }  else {
                   responseserver.responseStatus(3);
                   Toast.makeText(activity.getApplication().getBaseContext(), activity.getResources().getString(R.string.toast_transaction_error), Toast.LENGTH_SHORT).show();
               }
            }
        }.execute();
    }
    /**
     * Polls the purchase URL until the server returns a final code, with each round started from
     * the previous round's onPostExecute.
     */
    private void checkTelcelPurchaseStatus() {
        // The post-increment compares the old value, so after a reset to 0 the counts 0 through 9
        // allow ten requests, and the eleventh call reports false.
        if (counter++ < 10) {

            new AsyncTask<Void, Void, Void>() {
                int purchaseCode = 0;

                @Override
                protected Void doInBackground(Void... voids) {
                    // The stored purchase URL splits on "&" into five pieces: base path with
                    // number, appId, telcomId, sku and token.
                    String[] tmp = URL.split("&");
                    if (tmp.length >= 3) {

                        // Joining the five pieces back with "&" rebuilds the purchase URL, which
                        // is then sent as a GET instead of a POST.
                        String responseURL = tmp[0] + "&" + tmp[1] + "&" + tmp[2] + "&" + tmp[3] + "&" + tmp[4];
                        Retos.d("responseURL =" + responseURL);

                        try {
                            HttpGet httpget = new HttpGet(responseURL);
                            DefaultHttpClient mHttpClient = new DefaultHttpClient();
                            HttpResponse httpResponse = mHttpClient.execute(httpget);
                            String response = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
                            // If the request throws an IOException, purchaseCode keeps its initial
                            // 0, which counts as still pending and leads to another poll.
                            purchaseCode = Integer.parseInt(response);
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    } else {
                        purchaseCode = -1;// ERROR
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // A code of 0 means pending and schedules another poll, 1 reports true, and -1
                    // or any other code reports false.
                    switch (purchaseCode) {
                        case 0:
                            try {
                                // The one-second pause spaces consecutive polls, so the ten tries
                                // span at least about ten seconds plus request time.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            checkTelcelPurchaseStatus();
                            break;
                        case 1:
                            listener.purchaseStatus(true);
                            break;
                        case -1:
                            listener.purchaseStatus(false);
                            break;
                        default:
                            listener.purchaseStatus(false);
                            break;
                    }
                }
            }.execute();
        } else {
            // Reached once ten polls have all returned 0, so a purchase that stays pending is
            // reported as false.
            listener.purchaseStatus(false);
        }
    }
}
