package com.bradaria.peoplesearch.model;

/**
 * One row of the recently visited people list. email holds the key the row is found by (the
 * user's resource id), and model the whole Resource as Gson JSON.
 */
public class UserSummaryModel {

    private String email;
    private String name;
    private String role;
    private String givenName;
    private String familyName;
    private String imageUrl;
    private String callUser;
    private String createdDate;
    private String updatedDate;
    private String model;

    public UserSummaryModel() {
    }

    public UserSummaryModel(String email, String name, String role, String givenName, String familyName,
                            String imageUrl, String callUser, String createdDate, String updatedDate,
                            String model) {
        this.email = email;
        this.name = name;
        this.role = role;
        this.givenName = givenName;
        this.familyName = familyName;
        this.imageUrl = imageUrl;
        this.callUser = callUser;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.model = model;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCallUser() {
        return callUser;
    }

    public void setCallUser(String callUser) {
        this.callUser = callUser;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }
}
