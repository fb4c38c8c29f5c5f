/*
 * A Gson model for a user's profile and subscription details. It does not extend BaseResponse.
 * Every field has a non-null default that is kept when its key is missing but replaced by null
 * when the JSON value is null. Several field names differ from their JSON keys, so the
 * annotations, not the names, decide what is read.
 */
package com.obberen.app.models;

import com.google.gson.annotations.SerializedName;

public final class UserVO {
    @SerializedName("user_id")
    private String userId = "";
    @SerializedName("name")
    private String userName = "";
    @SerializedName("email")
    private String email = "";
    @SerializedName("phone")
    private String phone = "";
    /**
     * This availability flag is kept as raw text from the server. Callers must compare its string
     * value rather than treat it as a boolean.
     */
    @SerializedName("password_available")
    private String passwordAvailable = "";
    @SerializedName("image_url")
    private String imageUrl = "";
    @SerializedName("gender")
    private String gender = "";
    @SerializedName("join_date")
    private String joinDate = "";
    @SerializedName("last_login")
    private String lastLogin = "";
    /**
     * The expiry and other dates are stored as unparsed strings. Nothing in this class checks
     * their format or relates them to remainingDays.
     */
    @SerializedName("expire_date")
    private String expireDate = "";
    /**
     * This is the only numeric field. It is a boxed Integer defaulting to 0, so unboxing after a
     * JSON null would throw.
     */
    @SerializedName("remaining_days")
    private Integer remainingDays = 0;
    /**
     * This is filled from the "is_premium" key even though the field is named planType. The string
     * is stored as sent.
     */
    @SerializedName("is_premium")
    private String planType = "";
    @SerializedName("plan_name")
    private String planName = "";
    /**
     * This reads the generic "description" key into the plan description. Any other description in
     * the user JSON would land here too.
     */
    @SerializedName("description")
    private String planDesc = "";
    @SerializedName("expire_message")
    private String expireMessage = "";

    public final String getEmail() {
        return this.email;
    }

    public final String getExpireDate() {
        return this.expireDate;
    }

    public final String getExpireMessage() {
        return this.expireMessage;
    }

    public final String getGender() {
        return this.gender;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getJoinDate() {
        return this.joinDate;
    }

    public final String getLastLogin() {
        return this.lastLogin;
    }

    public final String getPasswordAvailable() {
        return this.passwordAvailable;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getPlanDesc() {
        return this.planDesc;
    }

    public final String getPlanName() {
        return this.planName;
    }

    /**
     * This returns the value read from "is_premium", since the field behind it is annotated with
     * that key.
     */
    public final String getPlanType() {
        return this.planType;
    }

    public final Integer getRemainingDays() {
        return this.remainingDays;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public final void setExpireMessage(String expireMessage) {
        this.expireMessage = expireMessage;
    }

    public final void setGender(String gender) {
        this.gender = gender;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setJoinDate(String joinDate) {
        this.joinDate = joinDate;
    }

    public final void setLastLogin(String lastLogin) {
        this.lastLogin = lastLogin;
    }

    public final void setPasswordAvailable(String passwordAvailable) {
        this.passwordAvailable = passwordAvailable;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setPlanDesc(String planDesc) {
        this.planDesc = planDesc;
    }

    public final void setPlanName(String planName) {
        this.planName = planName;
    }

    public final void setPlanType(String planType) {
        this.planType = planType;
    }

    public final void setRemainingDays(Integer remainingDays) {
        this.remainingDays = remainingDays;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }
}
