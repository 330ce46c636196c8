/*
 * Static holder for a log tag, a shared current timestamp string, and a logging hook whose body
 * does nothing.
 */
package com.obroria.retos;

public class Retos {
    public static final String TAG = "Retos";

    public static String currentTimeStamp;
    
	public static void setCurrentTimeStamp(String currentTimeStamp) {
		Retos.currentTimeStamp = currentTimeStamp;
	}
	
	public static void d(String message) {
	}
}
