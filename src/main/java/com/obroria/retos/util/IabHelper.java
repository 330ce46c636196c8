/*
 * Wraps InAppBillingService in the callback style of a billing helper. startSetup creates the
 * service and checks billing support. Inventory queries, purchases and consumes then call the
 * service directly on the caller's thread and hand their result to answer, which posts the
 * listener call to the main looper. asyncInProgress is raised when an operation starts and lowered
 * in its callback just before the listener runs, so a listener may start the next operation.
 * dispose drops the service, which makes answer discard callbacks still queued. startSetup must
 * run first, since service is null before it.
 */
package com.obroria.retos.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing helper over the billing service. The service answers at once, so each operation
 * runs straight away and its listener is called afterwards on the main looper, one operation at a
 * time (see isAvailableForAsync).
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private Context context;
    private InAppBillingService service;
    /**
     * Bound to the main looper, so every listener runs on the UI thread whatever thread started
     * the operation.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private boolean setupDone = false;
    private boolean asyncInProgress = false;

    /**
     * Remembered by launchPurchaseFlow so that handleActivityResult can tell its own result from
     * other activity results.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    /**
     * The service here signs nothing, so the public key is not used to check purchases.
     */
    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        service = new InAppBillingService(context);
        final int response = service.isBillingSupported();
        // Any response other than 0 leaves setupDone false, so isAvailableForAsync stays false.
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        answer(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Billing not supported."));
            }
        });
    }

    /**
     * Callbacks still pending are dropped.
     */
    public void dispose() {
        setupDone = false;
        service = null;
        purchaseListener = null;
    }

    /**
     * True when setup succeeded and no other operation is running.
     */
    public boolean isAvailableForAsync() {
        return setupDone && !asyncInProgress;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        asyncInProgress = true;
        final Inventory inventory = new Inventory();
        IabResult queryResult = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        try {
            // A JSONException from any purchase stops the loop; the listener still gets the
            // inventory filled so far, together with the bad-response result.
            for (String purchaseData : service.getPurchases()) {
                inventory.addPurchase(new Purchase(purchaseData));
            }
            if (querySkuDetails) {
                // Owned SKUs are asked for along with the extra ones; a SKU in both lists just
                // overwrites its own details entry.
                List<String> skus = new ArrayList<String>(inventory.getAllOwnedSkus());
                if (moreSkus != null) {
                    skus.addAll(moreSkus);
                }
                for (String details : service.getSkuDetails(skus)) {
                    inventory.addSkuDetails(new SkuDetails(details));
                }
            }
        } catch (JSONException e) {
            queryResult = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        final IabResult result = queryResult;
        answer(new Runnable() {
            public void run() {
                asyncInProgress = false;
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * The purchase screen's result comes back through handleActivityResult, as an activity result
     * would.
     */
    public void launchPurchaseFlow(Activity activity, String sku, final int requestCode, OnIabPurchaseFinishedListener listener) {
        asyncInProgress = true;
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        final Intent data = service.buy(sku);
        // A missing response code counts as 0, so the purchase is taken as OK; for 7 (already
        // owned) the result code becomes RESULT_CANCELED.
        final int resultCode = data.getIntExtra(InAppBillingService.RESPONSE_CODE, 0) == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        answer(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Returns false when the result is not the one of a running purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // An unknown request code, or a second delivery after the listener was cleared, returns
        // false and changes nothing.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so a listener that starts a new purchase flow keeps
        // its new listener.
        purchaseListener = null;
        asyncInProgress = false;

        // Three cases: RESPONSE_CODE 0 with RESULT_OK parses INAPP_PURCHASE_DATA. Code 7 with
        // RESULT_CANCELED reports 7 through the second branch. With no data the response is -1002,
        // which also takes the second branch.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA)));
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            // e.g. 1 user cancelled, 4 item unavailable, 7 item already owned
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed."), null);
        } else {
            // Reached only for RESULT_CANCELED with a response of 0, which launchPurchaseFlow
            // never produces; it maps to -1005.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    /**
     * listener may be null.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        asyncInProgress = true;
        // A null purchase is never sent to the service and reports item not owned.
        final int response = purchase != null ? service.consumePurchase(purchase.getToken()) : InAppBillingService.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        answer(new Runnable() {
            public void run() {
                asyncInProgress = false;
                if (listener != null) {
                    listener.onConsumeFinished(purchase, new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Successful consume." : "Error consuming."));
                }
            }
        });
    }

    /**
     * Calls back on the main looper, unless the helper was disposed meanwhile.
     */
    private void answer(final Runnable callback) {
        final InAppBillingService serviceAtCall = service;
        handler.post(new Runnable() {
            public void run() {
                // Comparing with the service seen at call time also drops callbacks from before a
                // dispose that was followed by a new startSetup.
                if (service != null && service == serviceAtCall) {
                    callback.run();
                }
            }
        });
    }
}
