/*
 * Holds one category's image URLs for drawing without repeats: each drawn URL moves from
 * imagesPool to usedImagesPool, and resetPool moves them all back. text, type and weight describe
 * the category.
 */
package com.obroria.retosnovelas.bonusround.choosesides;

import java.util.ArrayList;
import java.util.Random;

public class BonusRoundChooseSidesPool {
    public int id;
    public String text;
    public String type;
    public int weight;
    public ArrayList<String> imagesPool;
    public ArrayList<String> usedImagesPool;

    public  BonusRoundChooseSidesPool(int id){
        this.id = id;
        imagesPool = new ArrayList<String>();
        usedImagesPool = new ArrayList<String>();
    }

    public void resetPool(){
        imagesPool.addAll(usedImagesPool);
        usedImagesPool.clear();
    }

    public boolean isPoolUsedUp(){
        return imagesPool.size() == 0;
    }

    public boolean contains(String url){
        return imagesPool.contains(url) || usedImagesPool.contains(url);
    }

    public String getRandomImageURL(){
        String imageURL = null;
        // Returns null once the pool is used up.
        if(imagesPool.size() > 0){
            Random random = new Random();
            int index = random.nextInt(imagesPool.size());
            imageURL = imagesPool.get(index);
            usedImagesPool.add(imageURL);
            imagesPool.remove(index);
        }
        return imageURL;
    }
}
