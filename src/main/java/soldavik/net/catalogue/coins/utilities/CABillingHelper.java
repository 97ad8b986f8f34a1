/*
 * Connects to the Play Billing library and turns in-app purchases into the ad-free preference. The
 * constructor starts a connection. When setup succeeds, GetAllSkus loads details for the listed
 * products into skuDetailsListAll, and its callback runs CheckPayedAds, which passes purchase
 * history through setSuccessPayment. New purchases arrive in onPurchasesUpdated, which records and
 * acknowledges them. buyRemoveAds and CheckPayedAds need skuDetailsListAll to be filled first, and
 * every callback is asynchronous.
 */
package soldavik.net.catalogue.coins.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CABillingHelper implements PurchasesUpdatedListener {

    /**
     * Shared instance created by getInstance. It keeps the context and activity from its first
     * creation, and later calls with another activity still return this instance.
     */
    private static CABillingHelper mInstance;
    Context context;
    Activity activity;
    CAAppPreferences mAppPreferences;
    private BillingClient billingClient;
    public Boolean isConnected = false;
    public Boolean isStarted = false;
    /**
     * Product ids queried as in-app items. Only "remove_ads" changes a preference in
     * setSuccessPayment.
     */
    public List<String> skus = Arrays.asList("remove_ads", "support_1");
    /**
     * Filled asynchronously by GetAllSkus; each successful query appends to it.
     */
    ArrayList<SkuDetails> skuDetailsListAll = new ArrayList<SkuDetails>();

    public CABillingHelper(Context context, Activity activity) {

        this.context = context;
        this.activity = activity;
        mAppPreferences = CAAppPreferences.getInstance(this.context);
        this.setupBillingConnection();
    }

    public static CABillingHelper getInstance(Context context, Activity activity) {

        if (mInstance == null) {
            mInstance = new CABillingHelper(context.getApplicationContext(), activity);
        }
        return mInstance;
    }

    /**
     * Builds a new client on every call, replacing the previous one, and registers this object for
     * purchase updates. isStarted becomes true on any setup result, while isConnected and the
     * product query follow only an OK response.
     */
    public void setupBillingConnection() {

        billingClient =
                BillingClient.newBuilder(this.context)
                        .enablePendingPurchases().setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isStarted = true;
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    isConnected = true;
                    GetAllSkus();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isConnected = false;

            }
        });
    }

    /**
     * Returns whether the asynchronous query was sent; false means the client was not ready. The
     * callback runs CheckPayedAds even when the product list comes back null.
     */
    public boolean GetAllSkus() {

        if (billingClient.isReady()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skus)
                    .setType(BillingClient.SkuType.INAPP)
                    .build();

            billingClient.querySkuDetailsAsync(params,
                    new SkuDetailsResponseListener() {

                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                            if (skuDetailsList != null) {
                                for (SkuDetails detail : skuDetailsList) {
                                    skuDetailsListAll.add(detail);
                                }
                            }
                            CheckPayedAds();
                        }
                    });
            return true;
        }
        return false;
    }


    /**
     * Returns false without querying while no product details are loaded. Each history record's
     * product ids go through setSuccessPayment, so a restored "remove_ads" purchase turns ads off
     * again, and one toast appears per record.
     */
    public boolean CheckPayedAds() {


        if (billingClient.isReady() && skuDetailsListAll.size() > 0) {

            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecords != null) {

                                for (PurchaseHistoryRecord record : purchaseHistoryRecords) {
                                    setSuccessPayment(record.getSkus());
                                }
                            }
                        }
                    });
            return  true;
        }
        return false;
    }

    /**
     * Opens the Play purchase screen for each loaded product whose id equals sku; an unknown sku
     * does nothing. If products were never loaded or the client is not ready, it restarts the
     * connection and shows an error toast, and the user has to try again later.
     */
    public void buyRemoveAds(String sku) {


        if (billingClient.isReady()) {

            if (skuDetailsListAll.size()>0) {
                for (SkuDetails detail : skuDetailsListAll) {
                    if( detail.getSku().equals(sku) )
                    {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(detail).build();
                        this.billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            }
            else {
                setupBillingConnection(); // try to setup billing
                Toast.makeText(this.context, "Payment error", Toast.LENGTH_LONG).show();
            }
        } else {
            setupBillingConnection();
            Toast.makeText(this.context, "Internet connection error", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only purchases in the PURCHASED state are applied and acknowledged. Any response code other
     * than OK shows the connection toast.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            if (purchases != null) {

                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        setSuccessPayment(purchase.getSkus());
                        acknowledge(purchase);
                    }
                }
            }
            else {
                     Toast.makeText(this.context, "Payment error", Toast.LENGTH_LONG).show();
            }
        } else {
               Toast.makeText(this.context, "Internet connection error", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Skips purchases that are already acknowledged. Play Billing refunds purchases that stay
     * unacknowledged, and the response here is ignored.
     */
    private void acknowledge(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                }
            });
        }
    }

    /**
     * Only a "remove_ads" entry saves the ad flag as false. Other products, such as "support_1",
     * only show the thank-you toast, which also appears when the list is empty.
     */
    public void setSuccessPayment(ArrayList<String> sukcess_skus) {

        for ( String skus : sukcess_skus)
        {   if (skus.equals("remove_ads"))  mAppPreferences.saveAdv(false);

        }
        Toast.makeText(this.context, "Thank you, payment accepted", Toast.LENGTH_LONG).show();
    }

}
