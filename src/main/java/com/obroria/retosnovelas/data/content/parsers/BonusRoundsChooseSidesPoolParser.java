/*
 * Reads the bonus_rounds_choose_sides array into an array of choose-sides pools, one per JSON
 * object, and stores it on the content object.
 */
package com.obroria.retosnovelas.data.content.parsers;

import com.obroria.retos.data.content.Content;
import com.obroria.retos.data.content.ImageDownloader;
import com.obroria.retos.data.content.JSONContentParser;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesPool;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesPoolFactory;
import com.obroria.retosnovelas.data.content.NovelasContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BonusRoundsChooseSidesPoolParser implements JSONContentParser{


	protected BonusRoundChooseSidesPool[] bonusRoundPools;

	@Override
	public void parseContent(JSONObject contentJson, ImageDownloader imageDownloader) throws JSONException {
		BonusRoundChooseSidesPoolFactory factory = new BonusRoundChooseSidesPoolFactory();
		// A missing key throws JSONException and leaves bonusRoundPools as it was.
		JSONArray bonusRoundsJsonArray = contentJson.getJSONArray("bonus_rounds_choose_sides");
		int numBonusRoundPools = bonusRoundsJsonArray.length();
		bonusRoundPools = new BonusRoundChooseSidesPool[numBonusRoundPools];
		for (int i = 0; i < numBonusRoundPools; i++){
			// Pools keep their JSON order, since index i maps to index i.
			bonusRoundPools[i] = factory.makePoolWithJsonObject(bonusRoundsJsonArray.getJSONObject(i), imageDownloader);
		}
	}

	@Override
	public void saveToContent(Content content) {
		// Requires a NovelasContent, and parseContent must have run first or the stored array is
		// null.
		NovelasContent novelasContent = (NovelasContent) content;
		novelasContent.bonusRoundPools = bonusRoundPools;
	}

}
