package com.obroria.retosnovelas.store;

import com.obroria.retos.telcel.TelcelPurchaseWebServiceHelper;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.data.params.NovelasParams;

import java.util.concurrent.ExecutionException;

/**
 * Asks the Telcel web service whether the number already has the subscription and reports the
 * answer to the SubscriptionManager. It uses the PIN confirmation call without a PIN: the service
 * answers "already subscribed" (status 2) for a subscribed number. The call runs in the
 * background inside the helper, and its answer comes back on the main thread.
 */
public class TelcelSubscriptionConfirmationTask {

    private NovelasActivity activity;
    private String phoneNumber;

    public TelcelSubscriptionConfirmationTask(NovelasActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    public void execute() {
        // Without a number there is nothing to ask.
        if (phoneNumber == null || phoneNumber.equals("")) {
            return;
        }
        try {
            new TelcelPurchaseWebServiceHelper().confirmPIN(activity, phoneNumber, 2, ((NovelasParams) activity.params).telcomId, "", new TelcelPurchaseWebServiceHelper.ResponseServer() {
                @Override
                public void responseStatus(int responseStatus) {
                    SubscriptionManager.getInstance().reportTelcelSubscriptionStatus(responseStatus == 2);
                }
            });
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
