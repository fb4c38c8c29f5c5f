/*
 * A Gson model for one live TV category, holding its title, its category id as a string, and the
 * channels it contains.
 */
package com.obberen.app.models;

import com.google.gson.annotations.SerializedName;
import com.obberen.app.network.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public final class LiveTvParentVO extends BaseResponse {
    @SerializedName("title")
    private String headerTitle = "";
    /**
     * This id is kept as a String, unlike the Integer ids in the film models. Any comparison must
     * therefore use string equality.
     */
    @SerializedName("live_tv_category_id")
    private String categoryID = "";
    /**
     * The list defaults to empty when "channels" is missing, but an explicit JSON null leaves it
     * null.
     */
    @SerializedName("channels")
    private List<LiveTvVO> tvList = new ArrayList();

    public final String getCategoryID() {
        return this.categoryID;
    }

    public final String getHeaderTitle() {
        return this.headerTitle;
    }

    public final List<LiveTvVO> getTvList() {
        return this.tvList;
    }

    public final void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public final void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public final void setTvList(List<LiveTvVO> tvList) {
        this.tvList = tvList;
    }
}
