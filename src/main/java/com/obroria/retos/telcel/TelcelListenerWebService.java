/*
 * Declares a purchase-status check that accepts a URL string.
 */
package com.obroria.retos.telcel;

public class TelcelListenerWebService {
	public void checkTelcelPurchaseStatus(String URL) {
	}
}
