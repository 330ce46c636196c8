/*
 * Sets up the game's ads. The constructor narrows the 320-wide banner space to the screen width.
 * load registers the Tapjoy, AdMob and SuperSonic providers, starts a background fetch of weights
 * for each network, then replays lifecycle callbacks. The fetched weights are written onto the
 * registered providers from a worker thread, and the next interstitial is prepared on the main
 * thread once that fetch ends.
 */
package com.obroria.retosnovelas.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retos.ads.providers.admob.AdMobAdsProvider;
import com.obroria.retos.ads.providers.nextext.NextextAdsProvider;
import com.obroria.retos.ads.providers.tapjoy.TapjoyAdsProvider;
import com.obroria.retos.data.JSONStringIO;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelasAdsManager extends AdsManager {

    private static final String ADNETS_URL ="http://www.ads.example/retonovelas/rn_ad_networks.json";
    private JSONStringIO jsonStringIO;
    volatile int test;


    public NovelasAdsManager(NovelasActivity activity) {
        super();


        View bs320 = activity.bannerSpace.findViewById(R.id.bannerspace_320);
        // Shrinks the banner space only when its measured width is wider than the screen in
        // pixels, so 960 measured on a 720 screen becomes 720.
        if(bs320.getMeasuredWidth()>activity.getWidthPX()) {
            bs320.getLayoutParams().width = (int) activity.getWidthPX();
            bs320.requestLayout();
        }


        this.jsonStringIO = new JSONStringIO(activity);
    }

    @Override
    public void load(Activity activity) {
        super.load(activity);

        new NextextAdsProvider();


        //agregar ading networks aquí y crear su archivo :(
        //--------------------------------------------------------------------------------------------
        addAdsProvider(new TapjoyAdsProvider());
        addAdsProvider(new AdMobAdsProvider());
        addAdsProvider(new SuperSonicAdsProvider());


        //--------------------------------------------------------------------------------------------

        new ReadJsonTask().execute();

        // onCreate and onStart always run here, while onResume runs only when the activity already
        // reports itself active.
        onCreate(activity);
        onStart(activity);


        if(((NovelasActivity)activity).isActive()){
            onResume(activity);
        }



    }

    /**
     * Matches each entry to the first provider whose getName equals its name, ignoring case, and
     * skips entries with no match. Banner and interstitial weights are required: a missing one
     * throws, which leaves earlier entries applied and later ones unread.
     */
    private void readWeightsFromJson(JSONArray adnets) throws JSONException {
        int size = adnets.length();

        for(int i =0;i<size;i++){
            JSONObject adnet =adnets.getJSONObject(i);

            for (AdsProvider adProvider : adsProviders) {
                if(adProvider.getName().equalsIgnoreCase(adnet.getString("name"))){
                    adProvider.setBannerWeight(adnet.getInt("banner_weight"));
                    adProvider.setInterstitialWeight(adnet.getInt("interstitial_weight"));
                    //si no está el campo queda en 1
                    adProvider.setMoreAppsWeight(adnet.optInt("more_apps_weight",1));
                    break;
                }
            }

        }
    }


    private class ReadJsonTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            String mediaJsonString = jsonStringIO.getRemoteJsonString(ADNETS_URL);
            if(mediaJsonString!=null) {
                try {
                    JSONArray mediaArray;
                    mediaArray = new JSONArray(mediaJsonString);

                    readWeightsFromJson(mediaArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs even when the fetch or the parse failed, so the interstitial is prepared with
            // whatever weights the providers already hold.
            prepareNextInterstitial();
        }
    }


}
