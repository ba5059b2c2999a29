/*
 * Declares the HTTP endpoints the app calls on its backend, as a Retrofit service interface.
 * Retrofit builds the implementation, and each method returns a Call that sends one request
 * relative to the base URL of the Retrofit instance. The response is converted to the declared
 * type by that instance's converter. Most VOD routes follow one scheme repeated for every
 * category: lists, recent, most watched, genres, years, related and rented. Browsing runs from a
 * category's genre or year list, to a genre's year list, to a paged page of media for the chosen
 * genre and year.
 */
package co.dalnetro.iptv.app.api;

import co.dalnetro.iptv.models.Channel;
import co.dalnetro.iptv.models.MainNavItem;
import co.dalnetro.iptv.models.RadioChannel;
import co.dalnetro.iptv.models.Subscription;
import co.dalnetro.iptv.models.Video;
import co.dalnetro.iptv.models.VideoGroup;
import co.dalnetro.iptv.models.music.Singer;
import co.dalnetro.iptv.models.music.Song;
import co.dalnetro.iptv.models.vod.ServerResponse;
import co.dalnetro.iptv.models.vod.VodGenerItem;
import co.dalnetro.iptv.models.vod.VodListsResponse;
import co.dalnetro.iptv.models.vod.VodMedia;
import co.dalnetro.iptv.models.vod.VodSearchResponse;
import co.dalnetro.iptv.models.vod.VodUiResponse;
import co.dalnetro.iptv.models.vod.VodYearItem;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * An instance comes from Retrofit.create(AppApi.class). Each returned Call can be executed or
 * enqueued only once; clone it to repeat a request.
 */
public interface AppApi {

    /**
     * The result is an untyped JsonObject, so callers read fields by name, and a missing field
     * surfaces there rather than in the converter.
     */
    @GET("me")
    Call<JsonObject> getMe();

    @GET("payments")
    Call<JsonObject> getPayments();

    /**
     * The alias is substituted into the path and percent-encoded. A null alias makes Retrofit
     * throw IllegalArgumentException when the request is built.
     */
    @GET("ui/{alias}")
    Call<List<MainNavItem>> getNavItems(@Path("alias") String alias);

    @GET("channels")
    Call<List<Channel>> getChannels();

    @GET("radio")
    Call<List<RadioChannel>> getRadioChannels();

    /**
     * The three fields go in an application/x-www-form-urlencoded body. sourceId is sent as
     * decimal text, so 42 becomes source_id=42.
     */
    @FormUrlEncoded
    @POST("activity")
    Call<JsonObject> sendActivity(@Field("activity_type") String actionType,
                                  @Field("source_type") String sourceType,
                                  @Field("source_id") int sourceId);

    /**
     * Same endpoint and field as getVideos; only the declared result type differs. The caller
     * picks the method by the shape the server returns for that dir, and a mismatched shape fails
     * in the converter and reaches the callback's onFailure.
     */
    @FormUrlEncoded
    @POST("vod")
    Call<List<VideoGroup>> getVod(@Field("search_dir") String dir);

    /**
     * The body is parsed as a flat list of Video rather than groups; the request sent is identical
     * to getVod.
     */
    @FormUrlEncoded
    @POST("vod")
    Call<List<Video>> getVideos(@Field("search_dir") String dir);

    /**
     * The source_type query is part of the path literal, so every call sends it and no parameter
     * can change it.
     */
    @GET("subscriptions/media?source_type=media")
    Call<List<Video>> getLibrary();

    /**
     * The list arrives wrapped in ServerResponse, so callers unwrap it before use.
     */
    @GET("subscriptions/{type}")
    Call<ServerResponse<List<Subscription>>> getSubscriptions(@Path("type") String type);

    /**
     * The id is an Integer, so a null value passes the compiler but makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @GET("purchase/{medium}")
    Call<Video> purchaseVideo(@Path("medium") Integer mediumId);

    /**
     * Fixed path with no parameters; the reply is left as a raw JsonObject.
     */
    @GET("update/190040001/zad")
    Call<JsonObject> checkUpdate();

    @POST("auth/client")
    @FormUrlEncoded
    Call<JsonObject> auth(@Field("username") String username, @Field("password") String password);

    @GET("music/singers")
    Call<List<Singer>> getSingers();

    /**
     * A null singerId throws when the request is built, as with every boxed path parameter.
     */
    @GET("music/singers/{singer_id}/songs")
    Call<List<Song>> getSongs(@Path("singer_id") Integer singerId);

    /**
     * Returns the featured VOD layout as a single VodUiResponse object, not a list.
     */
    @GET("ui/vod")
    Call<VodUiResponse> getVodFeaturedMedia();
    /**
     * Fetches one media item by id. Callers use it to get a fresh copy of a VodMedia they already
     * hold.
     */
    @GET("media/{mediaId}")
    Call<VodMedia> updateMedia(@Path("mediaId") Integer mediaId);
    // VOD MEDIA
    @GET("media/movies")
    Call<VodListsResponse> getMoviesMediaLists();
    /**
     * Each category has three matching routes: a lists overview, recent, and
     * most-watched-this-month. Adding a category means adding all three.
     */
    @GET("media/movies/recent")
    Call<List<VodMedia>> getRecentMovies();
    @GET("media/movies/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedMovies();
    @GET("media/short-movies")
    Call<VodListsResponse> getShortMoviesMediaLists();
    @GET("media/short-movies/recent")
    Call<List<VodMedia>> getRecentShortMovies();
    @GET("media/short-movies/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedShortMovies();
    @GET("media/programs")
    Call<VodListsResponse> getProgramsMediaLists();
    @GET("media/programs/recent")
    Call<List<VodMedia>> getRecentPrograms();
    @GET("media/programs/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedPrograms();
    @GET("media/plays")
    Call<VodListsResponse> getPlaysMediaLists();

    @GET("media/plays/recent")
    Call<List<VodMedia>> getRecentPlays();

    @GET("media/plays/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedPlays();

    @GET("media/series")
    Call<VodListsResponse> getSeriesMediaLists();

    @GET("media/series/recent")
    Call<List<VodMedia>> getRecentSeries();

    @GET("media/series/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedSeries();

    /**
     * Returns the episodes of one season as a plain list, with no ServerResponse wrapper.
     */
    @GET("media/season-episodes/{seasonId}")
    Call<List<VodMedia>> getSeasonEpisodes(@Path("seasonId") int seasonId);

    @GET("media/arabic-movies")
    Call<VodListsResponse> getArabicMoviesMediaLists();

    @GET("media/arabic-movies/recent")
    Call<List<VodMedia>> getRecentArabicMovies();

    @GET("media/arabic-movies/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedArabicMovies();

    @GET("media/arabic-series")
    Call<VodListsResponse> getArabicSeriesMediaLists();

    @GET("media/arabic-series/recent")
    Call<List<VodMedia>> getRecentArabicSeries();

    @GET("media/arabic-series/most-watched-this-month")
    Call<List<VodMedia>> getMostViewedArabicSeries();

    // genres
    @GET("media/movies/by-genres")
    Call<List<VodGenerItem>> getMoviesByGeners();

    /**
     * These genre lists are the first step of genre browsing; ids from the returned items feed the
     * by-genres/{generId} calls.
     */
    @GET("media/plays/by-genres")
    Call<List<VodGenerItem>> getPlaysByGeners();

    @GET("media/programs/by-genres")
    Call<List<VodGenerItem>> getProgrammsByGeners();

    @GET("media/series/by-genres")
    Call<List<VodGenerItem>> getSeriesByGeners();

    @GET("media/short-movies/by-genres")
    Call<List<VodGenerItem>> getShortMoviesByGeners();

    @GET("media/arabic-movies/by-genres")
    Call<List<VodGenerItem>> getArabicMoviesByGeners();

    @GET("media/arabic-series/by-genres")
    Call<List<VodGenerItem>> getArabicSeriesByGeners();

    // genre years
    @GET("media/movies/by-genres/{generId}")
    Call<List<VodYearItem>> getMoviesByGener(@Path("generId") int generId);

    /**
     * Returns the year entries available within one genre. A chosen year id then goes to the
     * matching ...ByGenerForYear call.
     */
    @GET("media/plays/by-genres/{generId}")
    Call<List<VodYearItem>> getPlaysByGener(@Path("generId") int generId);

    @GET("media/programs/by-genres/{generId}")
    Call<List<VodYearItem>> getProgrammsByGener(@Path("generId") int generId);

    @GET("media/series/by-genres/{generId}")
    Call<List<VodYearItem>> getSeriesByGener(@Path("generId") int generId);

    @GET("media/short-movies/by-genres/{generId}")
    Call<List<VodYearItem>> getShortMoviesByGener(@Path("generId") int generId);

    @GET("media/arabic-movies/by-genres/{generId}")
    Call<List<VodYearItem>> getArabicMoviesByGener(@Path("generId") int generId);

    @GET("media/arabic-series/by-genres/{generId}")
    Call<List<VodYearItem>> getArabicSeriesByGener(@Path("generId") int generId);

    // genre items
    @GET("media/movies/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getMoviesByGenerForYear(@Path("generId") int generId,
                                                                 @Path("yearId") int yearId,
                                                                 @QueryMap HashMap<String, String> queryParams);

    /**
     * Each map entry is appended as a query parameter, for example a map holding page=2 adds
     * ?page=2. HashMap iteration order is unspecified, so parameter order can vary. A null key or
     * value, or a null map, makes Retrofit throw IllegalArgumentException.
     */
    @GET("media/plays/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getPlaysByGenerForYear(@Path("generId") int generId,
                                                                @Path("yearId") int yearId,
                                                                @QueryMap HashMap<String, String> queryParams);

    @GET("media/programs/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getProgramsByGenerForYear(@Path("generId") int generId,
                                                                   @Path("yearId") int yearId,
                                                                   @QueryMap HashMap<String, String> queryParams);

    @GET("media/series/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getSeriesByGenerForYear(@Path("generId") int generId,
                                                                 @Path("yearId") int yearId,
                                                                 @QueryMap HashMap<String, String> queryParams);

    @GET("media/short-movies/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getShortMoviesByGenerForYear(@Path("generId") int generId,
                                                                      @Path("yearId") int yearId,
                                                                      @QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-movies/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getArabicMoviesByGenerForYear(@Path("generId") int generId,
                                                                       @Path("yearId") int yearId,
                                                                       @QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-series/by-genres/{generId}/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getArabicSeriesByGenerForYear(@Path("generId") int generId,
                                                                       @Path("yearId") int yearId,
                                                                       @QueryMap HashMap<String, String> queryParams);


    // YEAR
    @GET("media/movies/by-years")
    Call<List<VodYearItem>> getMoviesByYears();

    /**
     * Year lists for a category, the starting point of year browsing. Their ids feed the matching
     * ...ByYear call.
     */
    @GET("media/plays/by-years")
    Call<List<VodYearItem>> getPlaysByYears();

    @GET("media/programs/by-years")
    Call<List<VodYearItem>> getProgramsByYears();

    @GET("media/series/by-years")
    Call<List<VodYearItem>> getSeriesByYears();

    @GET("media/short-movies/by-years")
    Call<List<VodYearItem>> getShortMoviesByYears();

    @GET("media/arabic-movies/by-years")
    Call<List<VodYearItem>> getArabicMoviesByYears();

    @GET("media/arabic-series/by-years")
    Call<List<VodYearItem>> getArabicSeriesByYears();
    // year items

    @GET("media/movies/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getMoviesByYear(@Path("yearId") int yearId,
                                                         @QueryMap HashMap<String, String> queryParams);

    /**
     * Like the genre-and-year calls, but filtered by year alone. Paging or filtering values go
     * through queryParams, and the result is wrapped in ServerResponse.
     */
    @GET("media/plays/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getPlaysByYear(@Path("yearId") int yearId,
                                                        @QueryMap HashMap<String, String> queryParams);

    @GET("media/programs/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getProgramsByYear(@Path("yearId") int yearId,
                                                           @QueryMap HashMap<String, String> queryParams);

    @GET("media/series/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getSeriesByYear(@Path("yearId") int yearId,
                                                         @QueryMap HashMap<String, String> queryParams);

    @GET("media/short-movies/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getShortMoviesByYear(@Path("yearId") int yearId,
                                                              @QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-movies/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getArabicMoviesByYear(@Path("yearId") int yearId,
                                                               @QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-series/by-years/{yearId}")
    Call<ServerResponse<List<VodMedia>>> getArabicSeriesByYear(@Path("yearId") int yearId,
                                                               @QueryMap HashMap<String, String> queryParams);
    // related items
    @GET("media/movies/related/{movieId}")
    Call<ServerResponse<List<VodMedia>>> getMovieRelatedItems(@Path("movieId") int movieId);
    /**
     * Related items for one program, wrapped in ServerResponse. Every category uses the same
     * related/{id} pattern.
     */
    @GET("media/programs/related/{programId}")
    Call<ServerResponse<List<VodMedia>>> getProgramRelatedItems(@Path("programId") int programId);

    @GET("media/plays/related/{playId}")
    Call<ServerResponse<List<VodMedia>>> getPlayRelatedItems(@Path("playId") int playId);

    @GET("media/series/related/{seriesId}")
    Call<ServerResponse<List<VodMedia>>> getSeriesRelatedItems(@Path("seriesId") int seriesId);

    @GET("media/short-movies/related/{shortMovieId}")
    Call<ServerResponse<List<VodMedia>>> getShortMovieRelatedItems(@Path("shortMovieId") int shortMovieId);

    @GET("media/arabic-movies/related/{arabicMovieId}")
    Call<ServerResponse<List<VodMedia>>> getArabicMovieRelatedItems(@Path("arabicMovieId") int arabicMovieId);

    @GET("media/arabic-series/related/{arabicSeriesId}")
    Call<ServerResponse<List<VodMedia>>> getArabicSerieRelatedItems(@Path("arabicSeriesId") int arabicSeriesId);

    /**
     * The query text becomes a single path segment. Retrofit percent-encodes it, so spaces and
     * slashes cannot split the path.
     */
    @GET("media/search/{SearchQuery}")
    Call<VodSearchResponse> doVodSearch(@Path("SearchQuery") String searchQuery);
    // rented
    @GET("media/movies/rented")
    Call<List<VodMedia>> getRentedMovies(@QueryMap HashMap<String, String> queryParams);

    /**
     * Rented lists take a query map but return a plain list, unlike the wrapped genre and year
     * pages. The same null rules for map keys and values apply.
     */
    @GET("media/plays/rented")
    Call<List<VodMedia>> getRentedPlays(@QueryMap HashMap<String, String> queryParams);

    @GET("media/programs/rented")
    Call<List<VodMedia>> getRentedProgrammes(@QueryMap HashMap<String, String> queryParams);

    @GET("media/series/rented")
    Call<List<VodMedia>> getRentedSeries(@QueryMap HashMap<String, String> queryParams);

    @GET("media/short-movies/rented")
    Call<List<VodMedia>> getRentedShortMovies(@QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-movies/rented")
    Call<List<VodMedia>> getRentedArabicMovies(@QueryMap HashMap<String, String> queryParams);

    @GET("media/arabic-series/rented")
    Call<List<VodMedia>> getRentedArabicSeries(@QueryMap HashMap<String, String> queryParams);
    /**
     * Same path as purchaseVideo, but the reply is parsed as VodMedia, so callers from the VOD
     * screens get the model they already use.
     */
    @GET("purchase/{medium}")
    Call<VodMedia> purchaseVodMedia(@Path("medium") Integer mediumId);

}
