/*
 * Holds one link string; with no @SerializedName, Gson maps it to the JSON key taken from the
 * field name, "href".
 */
package com.bradaria.peoplesearch.model;

public class HrefLink {

    private String href;

    public String getHref() {
        return href;
    }

    @Override
    public String toString() {
        return "ClassPojo [href = " + href + "]";
    }

    public void setHref(String href) {
        this.href = href;
    }
}
