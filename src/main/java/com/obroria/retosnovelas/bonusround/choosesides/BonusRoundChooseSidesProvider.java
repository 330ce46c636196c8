/*
 * Builds choose-sides bonus rounds from the content's bonus round pools, as a singleton that
 * rebuilds its state on every content change. contentUpdated groups the pools by type into
 * available and used lists and totals each type's weight. getNextBonusRound then picks a type by
 * weight, draws two different pools of that type and fills the round with images taken at random
 * from either side. A drawn pool moves to the used list and returns only when its type runs short,
 * so pools rotate before repeating. init must run before getInstance returns a non-null value.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.Content;
import com.obroria.retosnovelas.bonusround.BonusRound;
import com.obroria.retosnovelas.bonusround.BonusRoundProvider;
import com.obroria.retosnovelas.data.content.NovelasContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class BonusRoundChooseSidesProvider extends BonusRoundProvider implements Content.Observer {

    /**
     * Target image count per round; it also sets the list capacities and the point below which the
     * two drawn pools are reset.
     */
    public static int bonusRoundSize = 4;

    private static BonusRoundChooseSidesProvider ourInstance;

    private ArrayList<String> poolTypes = new ArrayList<String>();
    private HashMap<String, Integer> poolTypeWeights = new HashMap<String, Integer>();
    /**
     * Per type, the pools still waiting to be drawn. choosePool moves a pool from here to
     * usedPoolsMap, and chooseType moves them all back.
     */
    private HashMap<String, ArrayList<BonusRoundChooseSidesPool>> availablePoolsMap = new HashMap<String, ArrayList<BonusRoundChooseSidesPool>>();
    private HashMap<String, ArrayList<BonusRoundChooseSidesPool>> usedPoolsMap = new HashMap<String, ArrayList<BonusRoundChooseSidesPool>>();
    /**
     * Sum of weights over types with at least two pools, which are the same types chooseType
     * walks, so its random value always falls inside one of them.
     */
    private int poolTypeWeightsSum;
    private BonusRoundChooseSidesPool[] pools;

    public static BonusRoundProvider getInstance() {
        return ourInstance;
    }

    public static void init(RetosActivity activity) {
	    ourInstance = new BonusRoundChooseSidesProvider(activity);
    }

    private BonusRoundChooseSidesProvider(RetosActivity activity) {
        // Registering and then building at once makes the provider usable right after init, and it
        // rebuilds on each later change.
        activity.content.addObserver(this);
        contentUpdated(activity.content);
    }

    private String chooseType() {
        Random reader = new Random();
        // Draws a point in [0, sum) and adds eligible weights in poolTypes order until the total
        // passes it. For example, weights A=3 and B=5 give a sum of 8; a draw of 4 is not below 3
        // but is below 8, so B is chosen. A sum of zero makes nextInt throw
        // IllegalArgumentException.
        int remainingWeight = reader.nextInt(poolTypeWeightsSum);
        int i = 0;
        int tempWeight = 0;
        String chosenType = "";

        for (; i < poolTypes.size(); i++) {
            // A round needs two different pools of one type, so types with fewer than two pools
            // are skipped.
            if (availablePoolsMap.get(poolTypes.get(i)).size() + usedPoolsMap.get(poolTypes.get(i)).size() < 2) {
                continue;
            }
            tempWeight += poolTypeWeights.get(poolTypes.get(i));

            if (remainingWeight < tempWeight) {
                chosenType = poolTypes.get(i);
                break;
            }
        }

        // Recycle the used pools of this type when fewer than two remain
        if (availablePoolsMap.get(chosenType).size() < 2) {
            // The chosen type has at least two pools overall, so moving every used one back leaves
            // two or more for the two choosePool calls.
            availablePoolsMap.get(chosenType).addAll(usedPoolsMap.get(chosenType));
            usedPoolsMap.get(chosenType).clear();
        }

        return chosenType;
    }

    private BonusRoundChooseSidesPool choosePool(String type) {
        Random reader = new Random();
        // Draws uniformly and moves the pick to the used list, so the second draw in
        // getNextBonusRound cannot return the same pool.
        BonusRoundChooseSidesPool chosenPool = availablePoolsMap.get(type).get(reader.nextInt(availablePoolsMap.get(type).size()));

        usedPoolsMap.get(type).add(chosenPool);
        availablePoolsMap.get(type).remove(chosenPool);

        return chosenPool;
    }

    private void clearPools() {
        for (String type : poolTypes) {
            availablePoolsMap.get(type).clear();
            usedPoolsMap.get(type).clear();
        }

        poolTypes.clear();
        poolTypeWeights.clear();
    }

    private void buildPools() {
        for (BonusRoundChooseSidesPool pool : pools) {

            if (!poolTypes.contains(pool.type)) {
                poolTypes.add(pool.type);
                poolTypeWeights.put(pool.type, 0);
                availablePoolsMap.put(pool.type, new ArrayList<BonusRoundChooseSidesPool>());
                usedPoolsMap.put(pool.type, new ArrayList<BonusRoundChooseSidesPool>());
            }

            availablePoolsMap.get(pool.type).add(pool);
            poolTypeWeights.put(pool.type, poolTypeWeights.get(pool.type) + pool.weight);
        }

        poolTypeWeightsSum = 0;
        for (int i = 0; i < poolTypes.size(); i++) {
            if (availablePoolsMap.get(poolTypes.get(i)).size() < 2) {
                continue;
            }
            poolTypeWeightsSum += poolTypeWeights.get(poolTypes.get(i));
        }
    }

    @Override
    public BonusRound getNextBonusRound() {
        String type = chooseType();
        BonusRoundChooseSidesPool sideAPool = choosePool(type);
        BonusRoundChooseSidesPool sideBPool = choosePool(type);

        // Both pools are reset before drawing when their combined images fall short of a full
        // round.
        if (sideAPool.imagesPool.size() + sideBPool.imagesPool.size() < bonusRoundSize) {
            sideAPool.resetPool();
            sideBPool.resetPool();
        }

        BonusRoundChooseSides bonusRound = new BonusRoundChooseSides();
        bonusRound.sideAImageURLs = new ArrayList<String>(bonusRoundSize);
        bonusRound.sideBImageURLs = new ArrayList<String>(bonusRoundSize);
	    Random random = new Random();
        for (int i = 0; i < bonusRoundSize; i++) {
	        String url = null;
            boolean isSideA;
	        // Retry while the picked image belongs to both pools
	        do {
		        isSideA = random.nextInt(2) == 0;

		        // Side B is used when the coin says B and B has images left, or when A is used up.
		        // When both are used up, url is null and the round ends short. In every other
		        // case, side A is used.
		        if ((!isSideA && !sideBPool.isPoolUsedUp()) || sideAPool.isPoolUsedUp()) {
			        if (!sideBPool.isPoolUsedUp()) {
				        isSideA = false;
				        url = sideBPool.getRandomImageURL();
			        } else {
				        url = null;
			        }
		        } else {
					isSideA = true;
			        url = sideAPool.getRandomImageURL();
		        }
	        } while (url != null && sideAPool.contains(url) && sideBPool.contains(url));

            if (url == null) {
                break;
            }
            if (isSideA) {
                bonusRound.sideAImageURLs.add(url);
            } else {
                bonusRound.sideBImageURLs.add(url);
            }
        }
        bonusRound.leftText = sideAPool.text;
        bonusRound.rightText = sideBPool.text;

        // A round with no images is discarded, and a new type and pair of pools are drawn by
        // recursion.
        if (bonusRound.sideAImageURLs.size() == 0 && bonusRound.sideBImageURLs.size() == 0) {
            return getNextBonusRound();
        }

        return bonusRound;
    }

	@Override
	public void contentUpdated(Content content) {
		// Clearing first also empties the used lists, so the rotation starts over with the new
		// content.
		pools = ((NovelasContent)content).bonusRoundPools;
		clearPools();
		buildPools();
	}
}
