/*
 * Holds three certificate renewal settings that are fixed once built: how long before expiry to
 * rotate, a rotation percentage, and the minimum validity period. Builder starts from defaults of
 * 90 days, 67 and 180 days, and lets callers override any of them with chained setters. build
 * passes the builder to the private constructor, which copies its values. equals, hashCode and
 * toString let instances be used as values.
 */
package com.lanrilor.mutualtls;

import android.text.format.DateUtils;

/**
 * Specifies when a certificate should be renewed and how much validity is required
 * to perform mutual TLS.
 */
public class CertificateRenewalPolicy {

    /**
     * DAY_IN_MILLIS is 86,400,000, so 90 days is 7,776,000,000 ms and 180 days is 15,552,000,000
     * ms. Both exceed the int range, which is why these are long.
     */
    private static final long DEFAULT_ROTATE_CERT_BEFORE_EXP_MILLIS = DateUtils.DAY_IN_MILLIS * 90;
    private static final long DEFAULT_MIN_VALIDITY_PERIOD_MILLIS = DateUtils.DAY_IN_MILLIS * 180;
    private static final int DEFAULT_ROTATE_PERCENTAGE = 67;

    private long rotateCertBeforeExpMillis;
    private int rotatePercentage;
    private long minCertValidityPeriodMillis;

    private CertificateRenewalPolicy(Builder builder) {
        rotateCertBeforeExpMillis = builder.rotateCertBeforeExpMillis;
        rotatePercentage = builder.rotatePercentage;
        minCertValidityPeriodMillis = builder.minCertValidityPeriodMillis;
    }

    public long getMinCertValidityPeriodMillis() {
        return minCertValidityPeriodMillis;
    }

    public long getRotateCertBeforeExpMillis() {
        return rotateCertBeforeExpMillis;
    }

    /**
     * The stored int is widened to float, so 67 comes back as 67.0.
     */
    public float getRotatePercentage() {
        return rotatePercentage;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        CertificateRenewalPolicy renewalPolicy = (CertificateRenewalPolicy) obj;
        // rotateCertBeforeExpMillis, rotatePercentage and minCertValidityPeriodMillis are all
        // compared. hashCode uses only rotateCertBeforeExpMillis and rotatePercentage, which
        // stays consistent with this comparison.
        return this.rotateCertBeforeExpMillis == renewalPolicy.rotateCertBeforeExpMillis && this.rotatePercentage == renewalPolicy.rotatePercentage
                && this.minCertValidityPeriodMillis == renewalPolicy.minCertValidityPeriodMillis;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into 32 bits by XORing its two halves. For the 90-day default (1
        // * 2^32 + 3,481,032,704) the fold is 3,481,032,705, which the int cast turns into
        // -813,934,591.
        int result = (int) (rotateCertBeforeExpMillis ^ (rotateCertBeforeExpMillis >>> 32));
        result = 31 * result + rotatePercentage;
        return result;
    }

    @Override
    public String toString() {
        return "CertificateRenewalPolicy{" +
                "rotateCertBeforeExpMillis=" + rotateCertBeforeExpMillis +
                ", minCertValidityPeriodMillis=" + minCertValidityPeriodMillis +
                ", rotatePercentage=" + rotatePercentage +
                '}';
    }

    /**
     * Each field starts at its default, so build() with no setters gives the default policy.
     * Setters store values as given and return the builder for chaining.
     */
    public static class Builder {
        private long rotateCertBeforeExpMillis = DEFAULT_ROTATE_CERT_BEFORE_EXP_MILLIS;
        private int rotatePercentage = DEFAULT_ROTATE_PERCENTAGE;
        private long minCertValidityPeriodMillis = DEFAULT_MIN_VALIDITY_PERIOD_MILLIS;

        public CertificateRenewalPolicy.Builder setRotatePercentage(int rotatePercentage) {
            this.rotatePercentage = rotatePercentage;
            return this;
        }

        public Builder setMinCertValidityPeriodMillis(long minCertValidityPeriodMillis) {
            this.minCertValidityPeriodMillis = minCertValidityPeriodMillis;
            return this;
        }

        public CertificateRenewalPolicy build() {
            return new CertificateRenewalPolicy(this);
        }

        public Builder setRotateCertBeforeExpMillis(long rotateCertBeforeExpMillis) {
            this.rotateCertBeforeExpMillis = rotateCertBeforeExpMillis;
            return this;
        }
    }
}
