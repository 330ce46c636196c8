/*
 * Holds the app's tunable settings. loadParamsFromJson fills them from a params JSON object, may
 * replace the weekly promotion album id from another source, and then starts a background lookup
 * of the user's carrier. Required keys use get calls that throw JSONException, while optional ones
 * fall back to defaults. The SKU map is rebuilt from three tier lists on every load.
 */
package com.obroria.retosnovelas.data.params;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.JSONStringIO;
import com.obroria.retos.data.params.Params;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.WeeklyPromotionAlbumIDOverrider;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to handle the parameters needed by the actual application
 * Parameters are defined here as member variables
 */
public class NovelasParams extends Params{

	/**
	 * The response body from this endpoint is stored raw as carrierCode.
	 */
	private static final String IS_CARRIER_URL = "http://carrier.example/t/app/gc.pl";
	/**
	 * Set before the JSON is read, because the SKU tier values come from this activity's resources
	 * and the background thread also uses it.
	 */
	private RetosActivity activity;
	/**
	 * Serves a JSON array of carrier entries that is matched against carrierCode.
	 */
	private final String TELCOMS_URL = "http://content.example/retonovelas/rn_telcoms.json";
	// Main content parameters
	public int contentVersion;
	/**
	 * Can be replaced after parsing by the override step in loadParamsFromJson.
	 */
	public int weeklyPromotionAlbumID;
	public String mediaBaseURL;
	public String contentJSONURL;
	public String shareLinkURL;
	public String playStoreURL;
	public String defaultShareImageURL;

	// Game play params
	public int gameDuration;

	public int heartsRefillSeconds;

	public int numCorrectAnswersForBonusRound;

	// Interstitial params
	public int numIncorrectAnswersForInterstitial;
	
	public int expCoinsLevel1;

	public int expCoinsDelta;

	public int expCoinsCap;

	public int expCoinsPerStar;
	
	public int friendsGameCooldownSeconds; // Used to determine when a friend game will be available again
	public int friendsGameTileCost;
	public int superQuestionProbability;
	public int friendsGameNumTiles;

	public double friendsGameRewardFactor;

	public String crestomatiaText;
	public int shareCoins;
	public int telcomId;
	public int numSecondsTimePenaltyWrongAnswer;
	public int numCoinsCorrectAnswer;
	public int numCoinsBonusRound;
	public int numCoinsSuperAnswer;
	// Terms texts
	public String terms_subscription;
	public String terms_subscription_small;
	public String terms;

	/** Telcel SKUs on runtime */
	public HashMap<String, Integer> telcelSkus;
	
	/** User's Country code */
	public String countryCode;
	
	/** User's carrier code */
	public String carrierCode;
	
	/** Boolean indicates if the user is connected to a MX carrier */
	public boolean isMX;
	
	/** Boolean indicates if the user belongs to Telcel's carrier */
	public boolean isTelcel;
	
	public String phoneNumber;

	public void loadParamsFromJson(RetosActivity activity, JSONObject paramsJson) throws JSONException{

		this.activity = activity;
		// A fresh map on each load, so SKUs from an earlier load do not carry over.
		telcelSkus = new HashMap<String, Integer>();
		getParamsFromJson(paramsJson);
		// Runs after parsing so that a valid override wins over the JSON value.
		checkOverrideWeeklyPromotionAlbumID(activity);
		// Returns right away; carrierCode, telcomId and isTelcel are filled in later on another
		// thread.
		getUserParams();
		paramsUpdated();

	}

	private void getParamsFromJson(JSONObject paramsJson) throws JSONException{
		// Reading stops at the first missing or mistyped key. Fields assigned before it keep their
		// new values and the ones after it keep their old ones.
		contentVersion = paramsJson.getInt("content_version");
		weeklyPromotionAlbumID = paramsJson.getInt("weekly_promotion_album_id");
		mediaBaseURL = paramsJson.getString("media_base_url");
		contentJSONURL = paramsJson.getString("content_json_url");
		shareLinkURL = paramsJson.getString("share_link_url");
		playStoreURL = paramsJson.getString("play_store_url");
		defaultShareImageURL = paramsJson.getString("default_share_image_url");

		gameDuration = paramsJson.getInt("game_duration");
		numCoinsCorrectAnswer = paramsJson.getInt("num_coins_correct_answer");
		numCoinsSuperAnswer = paramsJson.getInt("num_coins_super_answer");
		numCoinsBonusRound = paramsJson.getInt("num_coins_bonus_round");
		numSecondsTimePenaltyWrongAnswer = paramsJson.getInt("num_seconds_time_penalty_wrong_answer");
		numCorrectAnswersForBonusRound = paramsJson.getInt("num_correct_answers_for_bonus_round");
		
		superQuestionProbability = paramsJson.getInt("super_question_prob");

		heartsRefillSeconds = paramsJson.getInt("hearts_refill_seconds");

		expCoinsLevel1 = paramsJson.getInt("exp_coins_level_1");
		expCoinsDelta = paramsJson.getInt("exp_coins_delta");
		expCoinsCap = paramsJson.getInt("exp_coins_cap");
		expCoinsPerStar = paramsJson.getInt("exp_coins_per_star");
		
		friendsGameCooldownSeconds = paramsJson.getInt("friends_game_cooldown_seconds");
		friendsGameTileCost = paramsJson.getInt("friends_game_tile_cost");
		friendsGameNumTiles = paramsJson.getInt("friends_game_num_tiles");
		friendsGameRewardFactor = paramsJson.getDouble("friends_game_reward_factor");
		// Optional keys fall back to defaults: an empty text, 250 share coins and 3 incorrect
		// answers. optString without a fallback gives an empty string.
		crestomatiaText = paramsJson.optString("crestomatia_text", "");
		shareCoins = paramsJson.optInt("share_coins", 250);

		numIncorrectAnswersForInterstitial = paramsJson.optInt("incorrect_answers_for_interstitial", 3);
		terms_subscription = paramsJson.optString("terms_subscription");
		terms_subscription_small = paramsJson.optString("terms_subscription_small");
		terms = paramsJson.optString("terms");

		JSONArray skusTierSubFromJSON = paramsJson.optJSONArray("telcel_skus_subs");
		JSONArray skusTier1FromJSON = paramsJson.optJSONArray("telcel_skus_tier1");
		JSONArray skusTier2FromJSON = paramsJson.optJSONArray("telcel_skus_tier2");
		
		// Tiers are read as tier1, then tier2, then the subscription tier. With the containsKey
		// check, the first tier that lists a SKU decides its value, so a SKU listed in both tier1
		// and the subscription list maps to the tier1 integer.
		if (skusTier1FromJSON != null) {
			for (int i = 0; i < skusTier1FromJSON.length(); i++) {
				String sku = skusTier1FromJSON.getString(i);
				if (!telcelSkus.containsKey(sku)) {
					// Tier values come from integer resources, not from the JSON.
					telcelSkus.put(sku, activity.getResources().getInteger(R.integer.telcel_tier1));
				}
			}
		}
		if (skusTier2FromJSON != null) {
			for (int i = 0; i < skusTier2FromJSON.length(); i++) {
				String sku = skusTier2FromJSON.getString(i);
				if (!telcelSkus.containsKey(sku)) {
					telcelSkus.put(sku, activity.getResources().getInteger(R.integer.telcel_tier2));
				}
			}
		}
		if (skusTierSubFromJSON != null) {
			for (int i = 0; i < skusTierSubFromJSON.length(); i++) {
				String sku = skusTierSubFromJSON.getString(i);
				if (!telcelSkus.containsKey(sku)) {
					telcelSkus.put(sku, activity.getResources().getInteger(R.integer.telcel_tier_sub));
				}
			}
		}
	}
	
	
	private void checkOverrideWeeklyPromotionAlbumID(RetosActivity activity){
		WeeklyPromotionAlbumIDOverrider weeklyPromotionAlbumIDOverrider = new WeeklyPromotionAlbumIDOverrider();
		int fetcherPromotionAlbumID = weeklyPromotionAlbumIDOverrider.getWeeklyPromotionAlbumID(activity);
		// The override is used only when it is zero or more. For example, 12 replaces the JSON id,
		// while -1 keeps it.
		if (fetcherPromotionAlbumID > -1){
			weeklyPromotionAlbumID = fetcherPromotionAlbumID;
		}
	}

	private void getUserParams(){
		// Network reads run off the calling thread. No result is handed back; the fields are
		// simply assigned when the reads finish.
		new Thread(new Runnable() {
			public void run() {
				JSONStringIO io = new JSONStringIO(activity);
				carrierCode = io.getRemoteJsonString(IS_CARRIER_URL);
				try {
					JSONArray telcoms = new JSONArray(io.getRemoteJsonString(TELCOMS_URL));
					for (int i = 0; i < telcoms.length(); i++) {
						// The carrier response is trimmed before comparing. The loop does not stop
						// at a match, so telcomId ends up from the last matching entry, and any
						// match sets isTelcel.
						if (telcoms.getJSONObject(i).getString("carrier_code").equals(carrierCode.trim())) {
							telcomId = telcoms.getJSONObject(i).getInt("telcom_id");
							isTelcel = true;
						}
					}
				} catch (Exception e) {
					// Any failure inside the try, including a bad JSON response, is only printed,
					// and telcomId and isTelcel keep whatever they held.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
