/*
 * Registry of named typefaces plus one default typeface, reachable through a static instance that
 * each constructor call replaces; RetosActivity creates one in onCreate.
 */
package com.obroria.retos;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class AppTypeFaces {
    
    private Context context;    
    private HashMap<String, Typeface> typeFaces;
    private Typeface defaultAppTypeFace;
    
    public static AppTypeFaces ourInstance = null;
    public static AppTypeFaces getInstance() { return ourInstance; }    
    
    public AppTypeFaces(Context context) {    
	    this.context = context;
	    ourInstance = this;
	    
	    typeFaces = new HashMap<String, Typeface>();	    
    }

    public void addTypeFace(String name, Typeface typeFace) {
		// The first registration for a name wins; later adds with the same name are ignored.
		if (!typeFaces.containsKey(name)) {
			typeFaces.put(name, typeFace);
		}
	}
    
    public Typeface getTypeFace(String name) {
    	// Returns null for a name that was never added.
    	return typeFaces.get(name);
    }
    
    public void setDefaultAppTypeFace(Typeface defaultAppTypeFace) {
    	this.defaultAppTypeFace = defaultAppTypeFace;
    }
    
    public Typeface getDefaultAppTypeFace() {
    	return defaultAppTypeFace;
    }    
}
