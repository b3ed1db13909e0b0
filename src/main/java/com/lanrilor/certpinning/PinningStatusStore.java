/*
 * Contract for reading, setting and clearing the pinning failed, active, required and strict state
 * and the ETag.
 */
package com.lanrilor.certpinning;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface PinningStatusStore {
  boolean isFailed();

  Boolean getFailedFlag();

  void setFailed(boolean failed);

  boolean isActive();

  String getEtag();

  boolean isRequired();

  Boolean getStrictFlag();

  void clear();
}
