/*
 * A Gson model for one group of films, either a season of episodes or a titled block of movies.
 * Alternate JSON keys let both response shapes fill the same fields.
 */
package com.obberen.app.models;

import com.google.gson.annotations.SerializedName;
import com.obberen.app.network.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public final class FilmParentVO extends BaseResponse {
    /**
     * This field has no annotation, so Gson matches it by its own field name. It mostly holds UI
     * selection state rather than server data.
     */
    private boolean isSelected;

    /**
     * The initializers below stay in place when a key is absent from the JSON, but an explicit
     * JSON null overwrites them with null.
     */
    @SerializedName("seasons_id")
    private Integer seasonId = 0;
    /**
     * This is read from "title" or from "seasons_name". If both keys appear, Gson keeps whichever
     * comes last in the JSON.
     */
    @SerializedName(alternate = {"seasons_name"}, value = "title")
    private String headerTitle = "";
    @SerializedName("type")
    private String filmType = "";
    /**
     * This is filled from "movies" or from "episodes". The setter stores the list it is given
     * rather than a copy.
     */
    @SerializedName(alternate = {"episodes"}, value = "movies")
    private List<FilmVO> movieList = new ArrayList();

    public final String getFilmType() {
        return this.filmType;
    }

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    public final List<FilmVO> getMovieList() {
        return this.movieList;
    }

    public final Integer getSeasonId() {
        return this.seasonId;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setFilmType(String filmType) {
        this.filmType = filmType;
    }

    public final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final void setMovieList(List<FilmVO> movieList) {
        this.movieList = movieList;
    }

    public final void setSeasonId(Integer seasonId) {
        this.seasonId = seasonId;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
