/*
 * A Gson model for one video's details. Unlike the list models, it does not extend BaseResponse.
 * Every field has a non-null default that holds only when the key is missing; an explicit JSON
 * null replaces it. Flag-like values are a mix of raw Strings and a Boolean, so callers must
 * interpret each one as typed.
 */
package com.obberen.app.models;

import com.google.gson.annotations.SerializedName;

public final class MovieDetailVO {
    @SerializedName("videos_id")
    private Integer videosId = 0;
    @SerializedName("title")
    private String title = "";
    @SerializedName("description")
    private String description = "";
    /**
     * This flag is stored as the raw string from the server, not parsed into a boolean. Callers
     * have to compare the text themselves.
     */
    @SerializedName("is_tvseries")
    private String isTvSeries = "";
    /**
     * Like the series flag, this stays a String. The getter named isAdult returns this text, not a
     * boolean.
     */
    @SerializedName("is_adult")
    private String isAdult = "";
    @SerializedName("release")
    private String releaseDate = "";
    @SerializedName("runtime")
    private String runtime = "";
    /**
     * This is a boxed Long that defaults to 0 when absent. Unboxing it after a JSON null would
     * throw a NullPointerException.
     */
    @SerializedName("last_watch_time")
    private Long lastWatchTime = 0L;
    @SerializedName("video_quality")
    private String videoQuality = "";
    @SerializedName("imdb_rating")
    private String imdbRating = "";
    @SerializedName("thumbnail_url")
    private String thumbnailUrl = "";
    @SerializedName("poster_url")
    private String posterUrl = "";
    /**
     * This is the only true Boolean among the flags, and it defaults to FALSE. A JSON null would
     * still make isFav return null.
     */
    @SerializedName("is_fav")
    private Boolean isFav = Boolean.FALSE;

    public final String getDescription() {
        return this.description;
    }

    public final String getImdbRating() {
        return this.imdbRating;
    }

    public final Long getLastWatchTime() {
        return this.lastWatchTime;
    }

    public final String getPosterUrl() {
        return this.posterUrl;
    }

    public final String getReleaseDate() {
        return this.releaseDate;
    }

    public final String getRuntime() {
        return this.runtime;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getVideoQuality() {
        return this.videoQuality;
    }

    public final Integer getVideosId() {
        return this.videosId;
    }

    /**
     * This returns the String field despite the boolean-style name. Its setter is setAdult,
     * following the same naming.
     */
    public final String isAdult() {
        return this.isAdult;
    }

    public final Boolean isFav() {
        return this.isFav;
    }

    public final String isTvSeries() {
        return this.isTvSeries;
    }

    public final void setAdult(String isAdult) {
        this.isAdult = isAdult;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFav(Boolean isFav) {
        this.isFav = isFav;
    }

    public final void setImdbRating(String imdbRating) {
        this.imdbRating = imdbRating;
    }

    public final void setLastWatchTime(Long lastWatchTime) {
        this.lastWatchTime = lastWatchTime;
    }

    public final void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public final void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public final void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTvSeries(String isTvSeries) {
        this.isTvSeries = isTvSeries;
    }

    public final void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    public final void setVideosId(Integer videosId) {
        this.videosId = videosId;
    }
}
