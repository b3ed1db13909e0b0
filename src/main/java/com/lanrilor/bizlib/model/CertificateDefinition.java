package com.lanrilor.bizlib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Parcelable description of a certificate: its encoded data, key store type,
 * password and related attributes.
 */

public class CertificateDefinition implements Parcelable {

    /**
     * Required by Parcelable to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<CertificateDefinition> CREATOR = new Parcelable.Creator<CertificateDefinition>() {

        public CertificateDefinition createFromParcel(Parcel in) {
            return new CertificateDefinition(in);
        }

        public CertificateDefinition[] newArray(int size) {
            return new CertificateDefinition[size];
        }
    };


    /**
     * -1 marks the int fields as unset.
     */
    private int format = -1;
    private int flags = -1;
    private int version = -1;
    private String name = "";
    private String password = "";
    private String certificateName = "";
    private String encodedData = "";
    private String keyStoreType = "";
    private String provider = "";
    private String hash = "";
    private String alias = "";
    private boolean exportable = false;
    private boolean enabled = true;


    /**
     * Leaves every field at its initializer defaults.
     */
    protected CertificateDefinition() {
    }
    public String getHash() {
        return hash;
    }

    /**
     * Get Certificate Definition Decoded data.
     * @return byte array with a decoded form of the cert.
     */
    public byte[] getDecodedData(){
        // Flag 0 is Base64.DEFAULT. An empty string yields an empty array; malformed input throws
        // IllegalArgumentException.
        return Base64.decode(encodedData,0);
    }
    public String getEncodedData(){
        return encodedData;
    }
    public String getAlias(){
        return alias;
    }
    public boolean isExportable(){
        return exportable;
    }

    public int getFormat() {
        return format;
    }

    public String getProvider() {
        return provider;
    }

    public String getPassword() {
        return password;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getKeyStoreType() {
        return keyStoreType;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The order of these nine entries is the wire format; the Parcel constructor reads them
        // back by the same indices.
        String[] data = new String[9];
        data[0] = certificateName;
        data[1] = encodedData;
        data[2] = keyStoreType;
        data[3] = password;
        data[4] = provider;
        data[5] = name;
        data[6] = alias;
        data[7] = hash;
        // format travels as text, e.g. -1 is written as "-1" and parsed back to -1.
        data[8] = Integer.toString(format);
        dest.writeStringArray(data);
    }

    /*
    ** Setter for fields of CertificateDefinition
    */
    public void setFormat(int format) {
        this.format = format;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setEncodedData(String encodedData) {
        this.encodedData = encodedData;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public void setKeyStoreType(String keyStoreType) {
        this.keyStoreType = keyStoreType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
    public void setExportable(boolean exportable){
        this.exportable = exportable;
    }
    public void setEnabled(boolean enable) { this.enabled = enable; }

    /**
     * Copy a CertificateDefinition to another one; the exportable flag is not copied.
     * @param credDefinition objet to copy.
     */
    public CertificateDefinition(CertificateDefinition credDefinition){
        // A null source leaves every field at its initializer defaults.
        if(credDefinition == null){
            return;
        }

        format = credDefinition.getFormat();
        name = credDefinition.getName();
        password = credDefinition.getPassword();
        certificateName = credDefinition.getCertificateName();
        encodedData = credDefinition.getEncodedData();
        keyStoreType = credDefinition.getKeyStoreType();
        provider = credDefinition.getProvider();
        hash = credDefinition.getHash();
        alias = credDefinition.getAlias();
        enabled = credDefinition.isEnabled();
    }

    /**
     *
     * @param certificateName name of the certificate.
     * @param encodedData base64 encoded data.
     * @param keyStoreType Type of the keystore.
     * @param password password of the certificate.
     * @param provider Provider of the certificate.
     * @param credentialName name of the credential.
     * @param alias the alias of the cert.
     * @param hash Hash String representation value.
     * @param format int representing the format.
     * @param isEnabled boolean is enabled
     */
    public CertificateDefinition(String certificateName, String encodedData, String keyStoreType, String password, String provider, String credentialName, String alias, String hash, int format, boolean isEnabled)
    {
        this.certificateName = certificateName;
        this.encodedData = encodedData;
        this.keyStoreType = keyStoreType;
        this.password = password;
        this.provider = provider;
        name = credentialName;
        this.alias = alias;
        this.hash = hash;
        this.format = format;
        enabled = isEnabled;
    }

    /**
     * Fixes the key store type to PKCS12; every field not set here keeps its default.
     */
    public CertificateDefinition(String encodedData, String password) {
        super();

        this.keyStoreType = "PKCS12";
        this.encodedData = encodedData;
        this.password = password;
    }

    public CertificateDefinition(Parcel reader) {
        // The array length must equal the nine strings written by writeToParcel. exportable and
        // enabled are not in the array, so they keep their defaults of false and true.
        String[] data = new String[9];
        reader.readStringArray(data);
        certificateName = data[0];
        encodedData = data[1];
        keyStoreType = data[2];
        password = data[3];
        provider = data[4];
        name = data[5];
        alias = data[6];
        hash = data[7];
        format = Integer.parseInt(data[8]);
    }

}
