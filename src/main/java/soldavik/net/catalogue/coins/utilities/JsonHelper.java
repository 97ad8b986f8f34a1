/*
 * Fetches coin catalogue data from a remote service by form POST and keeps it in the local store
 * behind CABLHelper, answering from that store when it already has data. FillCountries refreshes
 * the list of themes and FillCountry the coins of one section; each reads the store first and
 * downloads only when the store is empty or, for themes, on a periodic refresh. sendPost, sendGet
 * and encodeParams do the HTTP work. Both fill methods replace the shared mBLHelper field with a
 * new helper for the given context before using it.
 */
package soldavik.net.catalogue.coins.utilities;

import android.content.Context;
import android.util.Log;

import soldavik.net.catalogue.coins.model.JsonResult;
import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.model.SignTheme;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Base address, taken from the catalogue.service.url system property when that property is
     * set.
     */
    private static final String SERVICE_URL = System.getProperty("catalogue.service.url", "https://catalog-service.example/api/v1/");
    /**
     * Ends with the section parameter, so a section id can be appended directly.
     */
    private static final String URL_COINS = SERVICE_URL + "?action=coins_get_elements&code=YOUR_API_CODE&section=";
    public JsonHelper(){
    }
    private static final String URL_COUNTRIES = SERVICE_URL + "?action=coins_get_countries&code=YOUR_API_CODE";

    /**
     * Reassigned on every fill call, so it always belongs to the context of the latest call.
     */
    CABLHelper mBLHelper;

    public ArrayList<Sign> FillCountry(Context ctx, long section_id, String lang){
        JSONObject sendPostJSON = new JSONObject();
        ArrayList<Sign> result = null;
        mBLHelper = new CABLHelper(ctx);
        // A non-empty lang goes to GetSignsByName together with the section id; an empty one reads
        // the whole section list.
        if(!lang.isEmpty())
            result = mBLHelper.GetSignsByName(lang, section_id);
        else
            result = mBLHelper.GetSignsList(section_id);
        // Downloads only when the store has nothing for this section and filter; any failure in
        // the request or the parsing leaves the first, empty result.
        if (result.size() == 0) {
            try {
                String results = sendPost(URL_COINS + section_id, sendPostJSON, null);
                JSONArray jarr = new JSONArray(results);
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    try {
                        // Apostrophes are stripped from NAME and PREVIEW_TEXT, and absent optional
                        // fields are stored as empty strings. ID, PREVIEW_PICTURE, DETAIL_PICTURE
                        // and NAME are required: an element missing one of them is skipped by the
                        // catch below without stopping the rest.
                        mBLHelper.InsertCoin(section_id, obj.getLong("ID"), obj.getString("PREVIEW_PICTURE"), obj.getString("DETAIL_PICTURE"),
                                obj.getString("NAME").replace("'", ""), (obj.has("PREVIEW_TEXT") ? obj.getString("PREVIEW_TEXT").replace("'", "") : ""), (obj.has("COUNTRY") ? obj.getString("COUNTRY") : ""),
                                (obj.has("TYPE") ? obj.getString("TYPE") : ""), (obj.has("YEAR") ? obj.getString("YEAR") : ""), (obj.has("VALUE") ? obj.getString("VALUE") : ""),
                                (obj.has("METAL") ? obj.getString("METAL") : ""), (obj.has("SHAPE") ? obj.getString("SHAPE") : ""), (obj.has("ORIENT") ? obj.getString("ORIENT") : ""),
                                (obj.has("DEMON") ? obj.getString("DEMON") : ""), (obj.has("WEIGHT") ? obj.getString("WEIGHT") : ""), (obj.has("DIAMETER") ? obj.getString("DIAMETER") : ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Re-reads the store once through the same filter and returns what it holds, which
                // is empty when nothing downloaded matches.
                result = !lang.isEmpty() ? mBLHelper.GetSignsByName(lang, section_id) : mBLHelper.GetSignsList(section_id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }

    public ArrayList<SignTheme> FillCountries(Context ctx){
        JSONObject sendPostJSON = new JSONObject();
        mBLHelper = new CABLHelper(ctx);
        ArrayList<SignTheme> result = mBLHelper.GetSignThemeList(false);
        // Refreshes when the store holds no themes or the launch counter is a multiple of 50, such
        // as 100; on other launches the stored list is returned as it is.
        if (result.size() == 0 || CAAppPreferences.getInstance(ctx).getLaunched()%50 == 0) {
            try {
                if (result.size() > 0) {
                    // Before a refresh every stored theme and its signs are deleted, so a failed
                    // download after this point returns an empty list.
                    for (SignTheme st : result) {
                        mBLHelper.DeleteSignsByTheme(st.getId());
                        mBLHelper.DeleteTheme(st.getId());
                    }
                    result.clear();
                }
                String results = sendPost(URL_COUNTRIES, sendPostJSON, null);
                JSONArray jarr = new JSONArray(results);
                for(int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    SignTheme st = new SignTheme(obj.getLong("ID"),obj.getString("NAME"), obj.getString("PICTURE"), obj.getInt("UF_VERSION"));
                    SignTheme st_def = mBLHelper.GetSignThemeById(st.getId());
                    // A theme is written when it is not stored or its stored version is lower; the
                    // downloaded theme is added to the result either way.
                    if((st_def!=null && st_def.getVersion() < st.getVersion()) || st_def == null )
                        mBLHelper.saveSignTheme(st.getId(),st.getname(),st.getpicture(),st.getVersion());
                    result.add(st);
                }
                Log.d("RESULT REQ", results);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    private JsonResult makeCountriesList(JSONObject responseBody) {
        JsonResult result = JsonResult.JsonObjectToResult(responseBody);
        try {
            // On a zero code the NAME values are read from data.user.services; on any other code
            // the response's error_message is copied into the result.
            if (result.code == 0){
                ArrayList<String> list = new ArrayList<String>();
                JSONArray jarr = responseBody.getJSONObject("data").getJSONObject("user").getJSONArray("services");
                for(int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = jarr.getJSONObject(i);
                    list.add(obj.getString("NAME"));
                }

            } else {
                result.error_message = responseBody.getString("error_message");
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the body on HTTP 200 and null on any other status, while network and I/O errors
     * propagate. The TOKEN header is sent only for a non-empty token, and both the connect and the
     * read time out after 20 seconds.
     */
    public static String sendPost(String sURL, JSONObject postParam, String token) throws Exception {

        URL url = new URL(sURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if(token!=null && !token.isEmpty())
            conn.addRequestProperty("TOKEN", token);
        conn.setReadTimeout(20000);
        conn.setConnectTimeout(20000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);

        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        // The body is the form encoding of postParam, which is empty when it has no keys.
        writer.write(JsonHelper.encodeParams(postParam));

        writer.flush();
        writer.close();
        os.close();
        // Reading the status completes the request after the body has been written.
        int responseCode=conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer response = new StringBuffer("");
            String line="";
            // The whole body is returned, its lines joined without the line breaks.
            while((line = br.readLine()) != null) {
                response.append(line);
            }

            br.close();
            return response.toString();
        }
        else{
            return null;
        }
    }

    /**
     * Unlike sendPost, a non-200 status gives an empty string rather than null, and no timeouts
     * are set.
     */
    public static String sendGet(String url) throws IOException {

        URL obj = new URL(url);
        HttpURLConnection con = (HttpURLConnection) obj.openConnection();

        // optional default is GET
        con.setRequestMethod("GET");

        int responseCode = con.getResponseCode();
        System.out.println("Response Code :: " + responseCode);

        if (responseCode == HttpURLConnection.HTTP_OK) { // success
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String inputLine;
            StringBuffer response = new StringBuffer();

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();

            return response.toString();

        } else {
            return "";
        }
    }

    /**
     * Joins key=value pairs with & in key iteration order, URL-encoding both sides as UTF-8 after
     * calling toString on the value; e.g. {"q":"a b"} becomes q=a+b.
     */
    private static String encodeParams(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while(itr.hasNext()){
            String key= itr.next();
            Object value = params.get(key);
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }
}
