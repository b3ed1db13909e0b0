/*
 * Holds three optional feature switches that Gson parses from the "Account", "People" and
 * "Product" keys. It implements java.io.Serializable rather than Parcelable, so Java serialization
 * carries it instead of a Parcel.
 */
package com.bradaria.peoplesearch.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Features implements Serializable {

    /**
     * A boxed Boolean lets callers tell a missing key (null) apart from an explicit false.
     */
    @SerializedName("Account")
    @Expose
    private Boolean account;
    @SerializedName("People")
    @Expose
    private Boolean people;
    @SerializedName("Product")
    @Expose
    private Boolean product;

    public Boolean getAccount() {
        return account;
    }

    public Boolean getPeople() {
        return people;
    }

    public Boolean getProduct() {
        return product;
    }

    public Features() {
    }

    public void setAccount(Boolean account) {
        this.account = account;
    }

    public void setPeople(Boolean people) {
        this.people = people;
    }

    public void setProduct(Boolean product) {
        this.product = product;
    }
}
