/*
 * Parses one pool from JSON. id, text, type and the pool array are required and weight is
 * optional, defaulting to 1, and each image URL is queued for download as it is added. On any JSON
 * error it prints the stack trace and returns null, though URLs read before the error stay queued.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import com.obroria.retos.data.content.ImageDownloader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusRoundChooseSidesPoolFactory {
    public BonusRoundChooseSidesPool makePoolWithJsonObject(JSONObject jsonObject, ImageDownloader imageDownloader){
        BonusRoundChooseSidesPool bonusRoundChooseSidesPool;
        try {
            bonusRoundChooseSidesPool = new BonusRoundChooseSidesPool( jsonObject.getInt("id") );

            bonusRoundChooseSidesPool.text = jsonObject.getString("text");
            bonusRoundChooseSidesPool.type = jsonObject.getString("type");
            bonusRoundChooseSidesPool.weight = jsonObject.optInt("weight", 1);

            JSONArray imagesJsonArray = jsonObject.getJSONArray("pool");
            for(int i = 0; i < imagesJsonArray.length(); i++){
                bonusRoundChooseSidesPool.imagesPool.add( imagesJsonArray.getString(i) );
                imageDownloader.addImageToQueue( imagesJsonArray.getString(i) );
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bonusRoundChooseSidesPool = null;
        }
        return bonusRoundChooseSidesPool;
    }
}
