/*
 * Lazily creates one Retrofit client for Api.BASE_URL with Gson conversion and keeps the Api proxy
 * it builds; because getInstance is synchronized, concurrent first calls share one instance.
 */
package soldavik.net.catalogue.coins.utilities;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static RetrofitClient instance = null;
    private final Api myApi;

    private RetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // The callbacks fill views, so the replies are handed to the main thread.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        // Built once in the constructor, so every caller of getMyApi gets the same proxy.
        myApi = retrofit.create(Api.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public Api getMyApi() {
        return myApi;
    }
}
