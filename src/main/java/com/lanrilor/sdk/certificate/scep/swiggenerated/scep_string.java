/*
 * Wraps a native scep_string structure held by the JNI layer, exposing its data text and data_len
 * through SCEPClientJNI calls that pass the stored pointer. swigCMemOwn decides whether delete
 * frees the native memory or only drops the pointer.
 */
package com.lanrilor.sdk.certificate.scep.swiggenerated;

public class scep_string {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected scep_string(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(scep_string obj) {
    // A null wrapper maps to pointer 0 rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing ownership before the native free and zeroing the pointer afterwards make a second
   * delete, including the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SCEPClientJNI.delete_scep_string(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  protected void finalize() {
    delete();
  }

  public String getData() {
    return SCEPClientJNI.scep_string_data_get(swigCPtr, this);
  }

  public long getData_len() {
    return SCEPClientJNI.scep_string_data_len_get(swigCPtr, this);
  }

  public void setData(String data) {
    SCEPClientJNI.scep_string_data_set(swigCPtr, this, data);
  }

  public void setData_len(long data_len) {
    SCEPClientJNI.scep_string_data_len_set(swigCPtr, this, data_len);
  }

  public scep_string() {
    this(SCEPClientJNI.new_scep_string(), true);
  }

}
