/*
 * Wraps an HrefLink in the field self; toString embeds that link's own toString, or the text
 * "null" when it is unset.
 */
package com.bradaria.peoplesearch.model;

public class SelfReference {

    private HrefLink self;

    public SelfReference() {

    }

    public HrefLink getSelf() {
        return self;
    }

    @Override
    public String toString() {
        return "ClassPojo [self = " + self + "]";
    }

    public void setSelf(HrefLink self) {
        this.self = self;
    }
}
