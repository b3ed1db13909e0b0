package com.lanrilor.sdk.certificate.scep.swiggenerated;

/**
 * Native entry points of the SCEP client (SWIG). The library that provides them is not loaded in
 * this build, so calls throw UnsatisfiedLinkError.
 */
public class SCEPClientJNI {
    public static final native long new_scep_string();

    public static final native void delete_scep_string(long cPtr);

    public static final native void scep_string_data_set(long cPtr, scep_string self, String data);

    public static final native String scep_string_data_get(long cPtr, scep_string self);

    public static final native void scep_string_data_len_set(long cPtr, scep_string self, long dataLen);

    public static final native long scep_string_data_len_get(long cPtr, scep_string self);
}
