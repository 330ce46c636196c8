/*
 * Callback fired when a mega pack offer flow has finished, whether it was shown or not.
 */
package com.obroria.retosnovelas.megapack;

public interface MegaPackOfferListener
{
	public void megaPackOfferDone();
}
