/*
 * Connects to Google Play Billing and turns off ads once the remove_ads product is found
 * purchased. Construction starts the connection, and a successful setup queries details for the
 * two in-app products in skus. That response then queries purchase history, so each step runs only
 * after the previous asynchronous answer. Product details collect in skuDetailsListAll, which
 * buyRemoveAds needs before it can start a purchase flow. Purchase results return to
 * onPurchasesUpdated because this object is the client's listener, and both that path and the
 * history path end in setSuccessPayment, which writes the ad setting in CAAppPreferences.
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

public class BillingHelperV2 implements PurchasesUpdatedListener {
/**
 * isStarted becomes true as soon as setup answers, whatever the result. isConnected is true only
 * after an OK setup and becomes false again after a disconnect.
 */
public Boolean isConnected = false, isStarted = false;
    Activity activity;
    Context context;
    private BillingClient billingClient;
    private static BillingHelperV2 mInstance= null;

    /**
     * Appended to on each details response and never cleared, so repeated queries add the same
     * products again.
     */
    ArrayList<SkuDetails> skuDetailsListAll = new ArrayList<>();

    public List<String> skus = Arrays.asList("remove_ads","support_1");

    CAAppPreferences mAppPreferences;

    public BillingHelperV2(Context context, Activity activity){
        this.context = context;
        this.activity = activity;
        mAppPreferences = CAAppPreferences.getInstance(context);
        setupBillingConnection();
    }

    /**
     * Returns the first instance ever made, so a later call keeps the Activity passed the first
     * time.
     */
    public static BillingHelperV2 getInstance(Context context, Activity activity){
        if(mInstance == null)
        {
            mInstance = new BillingHelperV2(context.getApplicationContext(), activity);
        }
        return mInstance;
    }

    public void setupBillingConnection() {
        // Each call builds a new client and replaces the old one, and reconnecting repeats the
        // details and history queries.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                isStarted = true;

                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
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
     * True means only that the request was sent. Details arrive later, and CheckPayedAds runs
     * after every response, even one with no details.
     */
    public boolean GetAllSkus(){
        if(billingClient.isReady()){
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                    .setSkusList(skus)
                    .setType(BillingClient.SkuType.INAPP)
                    .build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    skuDetailsListAll.add(skuDetails);
                                }
                            }
                            CheckPayedAds();
                        }

            });
            return  true;
        }else{
            return  false;
        }
    }

    public boolean CheckPayedAds(){

        if(billingClient.isReady()){
            // Purchase history is looked up only once product details are present; otherwise the
            // method returns false without retrying.
            if(skuDetailsListAll != null && skuDetailsListAll.size() > 0){
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (PurchaseHistoryRecord purchase : list) {
                                // Every history record is handled, so each one shows the thank-you
                                // toast, and any record containing remove_ads disables ads again.
                                setSuccessPayment(purchase.getSkus());
                            }
                        }
                    }
                });
                return true;
            } else{
                return false;
            }
        }else {
            return  false;
        }
    }

    public void buyRemoveAds(String sku) {
        if(billingClient.isReady()){
            if(skuDetailsListAll != null && skuDetailsListAll.size() > 0){
                // Starts the purchase flow for each stored entry whose product id matches. With no
                // details, or with no connection, it reconnects and shows an error toast instead.
                for(SkuDetails item : skuDetailsListAll){
                    if(item.getSku().equals(sku)){
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(item).build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            } else{
                setupBillingConnection();
                Toast.makeText(context, "Payment error", Toast.LENGTH_LONG).show();
            }
        } else {
            setupBillingConnection();
            Toast.makeText(context, "Internet connection error", Toast.LENGTH_LONG).show();
        }
    }

    void handlePurchase(Purchase purchase) {
        // Acknowledges a purchase only when its state is 1 and it has not been acknowledged yet.
        // The acknowledgement response is read but not used.
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    billingResult.getResponseCode();
                    billingResult.getDebugMessage();
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if(list != null){
                for (Purchase purchase : list) {
                    handlePurchase(purchase);
                    // Every returned purchase goes through handlePurchase first, and only those in
                    // the PURCHASED state then change the ad setting.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        setSuccessPayment(purchase.getSkus());
                    }
                }
            } else{
                Toast.makeText(context, "Payment error", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any non-OK response code, including one for a purchase the user cancelled, shows
            // this connection message.
            Toast.makeText(context, "Internet connection error", Toast.LENGTH_LONG).show();
        }
    }

    public void setSuccessPayment(ArrayList<String> skus){
        for (String sku : skus)
        {
            // Only remove_ads changes state, and saving false makes AdmobHelper.onButtonClick skip
            // ads. The toast below shows for any list, even an empty one or one without that
            // product.
            if(sku.equals("remove_ads")){
                mAppPreferences.saveAdv(false);
            }
        }
        Toast.makeText(context, "Thank you for your purchase", Toast.LENGTH_LONG).show();
    }
}
