/*
 * A Gson model for one named group of search results, holding an id, a header name and its films.
 * It also carries an unannotated selection flag for the UI.
 */
package com.obberen.app.models;

import com.google.gson.annotations.SerializedName;
import com.obberen.app.network.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public final class SearchFilmParentVO extends BaseResponse {
    /**
     * With no annotation, Gson would read this from an "isSelected" key if one were present.
     * Otherwise it stays false.
     */
    private boolean isSelected;

    /**
     * The JSON "id" defaults to 0 when the key is absent. An explicit null makes getId return
     * null.
     */
    @SerializedName("id")
    private Integer id = 0;
    @SerializedName("name")
    private String headerTitle = "";
    /**
     * This reads from "list" only. There are no alternates here, unlike the movie list in
     * FilmParentVO.
     */
    @SerializedName("list")
    private List<FilmVO> movieList = new ArrayList();

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    public final Integer getId() {
        return this.id;
    }

    public final List<FilmVO> getMovieList() {
        return this.movieList;
    }

    public final boolean isSelected() {
        return this.isSelected;
    }

    public final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final void setId(Integer id) {
        this.id = id;
    }

    public final void setMovieList(List<FilmVO> movieList) {
        this.movieList = movieList;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
