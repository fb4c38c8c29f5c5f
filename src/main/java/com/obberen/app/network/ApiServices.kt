package com.obberen.app.network

import com.obberen.app.network.base.BaseResponse
import com.obberen.app.network.responses.ActorResponse
import com.obberen.app.network.responses.EmptyResponse
import com.obberen.app.network.responses.FilmResponse
import com.obberen.app.network.responses.GenreResponse
import com.obberen.app.network.responses.HomeResponse
import com.obberen.app.network.responses.LiveSportResponse
import com.obberen.app.network.responses.LiveTvResponse
import com.obberen.app.network.responses.LoginResponse
import com.obberen.app.network.responses.MoreFilterResponse
import com.obberen.app.network.responses.MovieDetailResponse
import com.obberen.app.network.responses.SearchFilmResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's REST API, relative to the base URL (".../rest-api/v140/"). Writes are form-encoded
 * POSTs, reads are GETs with query parameters. The user of a request is not a parameter: the
 * auth interceptor sends it in the User-Id header.
 */
interface ApiServices {

    /**
     * The device id and token are sent with the credentials, so the account is tied to this
     * device.
     */
    @FormUrlEncoded
    @POST("login")
    fun login(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("device_id") deviceId: String,
        @Field("device_token") deviceToken: String
    ): Call<LoginResponse>

    /**
     * A reply with only the base fields.
     */
    @FormUrlEncoded
    @POST("update_device_token")
    fun updateDeviceToken(
        @Field("device_token") deviceToken: String,
        @Field("device_id") deviceId: String,
        @Field("device_info") deviceInfo: String
    ): Call<BaseResponse>

    /**
     * Returns the same shape as login, so one user model serves both.
     */
    @GET("user_details")
    fun getUserData(): Call<LoginResponse>

    @GET("home_content")
    fun getHomeList(): Call<HomeResponse>

    /** An empty videosId clears the whole continue-watching row. */
    @FormUrlEncoded
    @POST("clear_continue_watching")
    fun clearWatchedData(@Field("videos_id") videosId: String): Call<EmptyResponse>

    /**
     * endPoint: "movies", "tvseries", "top_rated", "favorite", "adults", or "content_by_genre_id" /
     * "content_by_country_id" / "content_by_star_id" with id (-1 when unused).
     */
    @GET("{end_point}")
    fun getFilmList(
        @Path("end_point") endPoint: String,
        @Query("page") page: Int,
        @Query("id") id: Int
    ): Call<FilmResponse>

    /** type "0" = movies, "1" = TV series (the same values as is_tvseries). */
    @GET("recent_watch_list")
    fun getRecentWatchList(
        @Query("type") type: String,
        @Query("page") page: Int
    ): Call<FilmResponse>

    /** type "movie" or "tvseries". */
    @GET("single_details")
    fun getMovieDetail(
        @Query("type") type: String,
        @Query("id") id: Int
    ): Call<MovieDetailResponse>

    /**
     * Only the base fields come back; the code tells whether the film was added.
     */
    @FormUrlEncoded
    @POST("add_favorite")
    fun addFavoriteMovie(@Field("videos_id") videosId: Int): Call<EmptyResponse>

    /**
     * The counterpart of add_favorite, with the same video id and the same empty reply.
     */
    @FormUrlEncoded
    @POST("remove_favorite")
    fun removeFavoriteMovie(@Field("videos_id") videosId: Int): Call<EmptyResponse>

    /**
     * type is numeric here, unlike the string types of the read calls.
     */
    @FormUrlEncoded
    @POST("submit_report")
    fun reportMovieIssue(
        @Field("type") type: Int,
        @Field("title") title: String,
        @Field("message") message: String
    ): Call<BaseResponse>

    @GET("filter_data")
    fun getMoreFilterData(): Call<MoreFilterResponse>

    /** Unset filters arrive as "", "-1", "null" or "0.0"; each such value means "any". */
    @GET("search")
    fun getSearchMovie(
        @Query("q") q: String,
        @Query("genre_id") genreId: String,
        @Query("country_id") countryId: String,
        @Query("year") year: String,
        @Query("min_rating") minRating: String,
        @Query("max_rating") maxRating: String
    ): Call<SearchFilmResponse>

    /**
     * Paged from 1, like the other list calls.
     */
    @GET("live_sport")
    fun getLiveSport(@Query("page") page: Int): Call<LiveSportResponse>

    @GET("live_tv_by_category")
    fun getLiveTvChannelList(@Query("page") page: Int): Call<LiveTvResponse>

    /**
     * Booleans and numbers go out through their string form, so is_end is "true" or "false".
     */
    @FormUrlEncoded
    @POST("update_watch_time")
    fun updateWatchMovieTime(
        @Field("videos_id") videosId: Int,
        @Field("watch_time") watchTime: Long,
        @Field("season_id") seasonId: Int,
        @Field("episode_id") episodeId: Int,
        @Field("is_end") isMovieEnd: Boolean,
        @Field("video_type") videoType: String,
        @Field("last_watch_time_text") lastWatchTimeText: String
    ): Call<EmptyResponse>

    /**
     * title and message are sent as given.
     */
    @FormUrlEncoded
    @POST("movie_request")
    fun addMovieRequest(
        @Field("title") title: String,
        @Field("message") message: String
    ): Call<BaseResponse>

    /**
     * Unlike the other calls, this one also sends user_id as a field.
     */
    @FormUrlEncoded
    @POST("adult_verify")
    fun requestAdult(
        @Field("api_key") apiKey: String,
        @Field("otp") otp: String,
        @Field("user_id") userId: String
    ): Call<BaseResponse>

    /**
     * status is sent as "true" or "false".
     */
    @FormUrlEncoded
    @POST("update_notification_status")
    fun updateReceiveNotificationStatus(@Field("status") status: Boolean): Call<BaseResponse>

    /** endPoint "all_genre" or "all_country". */
    @GET("{end_point}")
    fun getGenreOrCountryList(
        @Path("end_point") endPoint: String,
        @Query("page") page: Int
    ): Call<GenreResponse>

    /** All stars at once: the actor list filters them by name on the device. */
    @GET("all_star")
    fun getActorList(): Call<ActorResponse>
}
