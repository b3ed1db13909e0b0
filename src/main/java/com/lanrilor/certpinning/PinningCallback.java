/*
 * Callback for pin validation failures, enforced request failures and successful checks that reset
 * pinning.
 */
package com.lanrilor.certpinning;

import java.security.cert.X509Certificate;

interface PinningCallback {
  void onSSLPinningValidationFailure(String host, X509Certificate newCert);

  void onSSLPinningRequestFailure(String host, X509Certificate certInfo);

  void onPinningReset();
}
