package com.lanrilor.sdk.certificate.scep;

/**
 * What a SCEP enrollment needs: the server URL, the challenge password, the subject and the key to
 * request. Built with {@link Builder}; the three required values go to its constructor.
 */
public final class SCEPEnrollmentDataModel {

    private final String enrollmentUrl;
    private final String challenge;
    private final String subjectName;
    private final String subjectAlternativeName;
    private final int keyUsageFlags;
    private final int keySize;
    private final String keyType;

    private SCEPEnrollmentDataModel(Builder builder) {
        enrollmentUrl = builder.enrollmentUrl;
        challenge = builder.challenge;
        subjectName = builder.subjectName;
        subjectAlternativeName = builder.subjectAlternativeName;
        keyUsageFlags = builder.keyUsageFlags;
        keySize = builder.keySize;
        keyType = builder.keyType;
    }

    public String getEnrollmentUrl() {
        return enrollmentUrl;
    }

    public String getChallenge() {
        return challenge;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSubjectAlternativeName() {
        return subjectAlternativeName;
    }

    public int getKeyUsageFlags() {
        return keyUsageFlags;
    }

    public int getKeySize() {
        return keySize;
    }

    public String getKeyType() {
        return keyType;
    }

    public static final class Builder {
        private final String enrollmentUrl;
        private final String challenge;
        private final String subjectName;
        private String subjectAlternativeName;
        private int keyUsageFlags;
        private int keySize;
        private String keyType;

        public Builder(String enrollmentUrl, String challenge, String subjectName) {
            this.enrollmentUrl = enrollmentUrl;
            this.challenge = challenge;
            this.subjectName = subjectName;
        }

        public Builder setSubjectAlternativeName(String subjectAlternativeName) {
            this.subjectAlternativeName = subjectAlternativeName;
            return this;
        }

        public Builder setKeyUsageFlags(int keyUsageFlags) {
            this.keyUsageFlags = keyUsageFlags;
            return this;
        }

        public Builder setKeySize(int keySize) {
            this.keySize = keySize;
            return this;
        }

        public Builder setKeyType(String keyType) {
            this.keyType = keyType;
            return this;
        }

        public SCEPEnrollmentDataModel build() {
            return new SCEPEnrollmentDataModel(this);
        }
    }
}
