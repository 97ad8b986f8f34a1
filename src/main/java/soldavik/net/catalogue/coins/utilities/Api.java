/*
 * Declares the catalogue's HTTP endpoints for Retrofit. Each method issues a GET relative to
 * BASE_URL with a fixed action query string, and its Query parameters are appended to that string.
 * The base URL comes from the catalogue.api.url system property, with a built-in default when the
 * property is not set.
 */
package soldavik.net.catalogue.coins.utilities;

import soldavik.net.catalogue.coins.model.v2.Banknote;
import soldavik.net.catalogue.coins.model.v2.Country;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface Api {

    String BASE_URL = System.getProperty("catalogue.api.url", "https://catalog-api.example/api/v1/");

    /**
     * Resolving ../../ against a BASE_URL that ends in a slash drops its last two path segments,
     * so the picture folders sit two levels above the API path.
     */
    String BASE_PIC_URL = java.net.URI.create(BASE_URL).resolve("../../assets/coins/coins/").toString();

    String BASE_COUNTRY_PIC_URL = java.net.URI.create(BASE_URL).resolve("../../assets/coins/countries/").toString();

    @GET( "?action=GET_BANKNOTES&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> getBanknotes(@Query( "bcountry" ) int bcountry, @Query( "name" ) String name );

    @GET( "?action=GET_RANDOM_COUNTRY_BANKNOTES&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> getRandomBanknotes( @Query( "bcountry" ) int bcountry );

    @GET( "?action=GET_BANKNOTE&CODE=YOUR_API_CODE" )
    Call<Banknote> getBanknote(@Query( "bid" ) int bid );

    @GET( "?action=GET_BANKNOTES_IDS&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> getBanknotesIds(@Query( "ids" ) String ids );

    @GET( "?action=GET_LATEST&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> getLatestBanknotes();

    @GET( "?action=GET_RARE&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> getRareBanknotes();

    @GET( "?action=GET_COUNTRIES&CODE=YOUR_API_CODE" )
    Call<List<Country>> getCountries(@Query( "name" ) String name );

    @GET( "?action=SEARCH_BANKNOTES&CODE=YOUR_API_CODE" )
    Call<List<Banknote>> searchBanknotes(@Query( "name" ) String name );
}
