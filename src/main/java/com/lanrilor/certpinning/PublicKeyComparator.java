/*
 * Decides whether two public keys are the same key. Algorithm names must match, RSA and EC keys
 * are compared by their numeric parts, and any other key by its encoded bytes.
 */
package com.lanrilor.certpinning;

import androidx.annotation.NonNull;

import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;

/**
 * Helper class to compare public keys
 */
class PublicKeyComparator {
  /**
   * @param p1 first public key
   * @param p2 second public key
   * @return true if these keys represent the same value, false otherwise.
   */
  static boolean keysMatch(@NonNull PublicKey p1, @NonNull PublicKey p2) {
    if (!p1.getAlgorithm().equals(p2.getAlgorithm())) {
      return false;
    }

    if (p1 instanceof RSAPublicKey && p2 instanceof  RSAPublicKey) {
      return rsaKeysMatch((RSAPublicKey) p1, (RSAPublicKey) p2);
    }

    if (p1 instanceof ECPublicKey && p2 instanceof  ECPublicKey) {
      return ecKeysMatch((ECPublicKey) p1, (ECPublicKey) p2);
    }

    // Also reached when the algorithm names match but the keys are not both RSA or both EC.
    return Arrays.equals(p1.getEncoded(), p2.getEncoded());
  }

  private static boolean ecKeysMatch(ECPublicKey p1, ECPublicKey p2) {
    // compare w values
    if (!p1.getW().equals(p2.getW())) {
      return false;
    }

    // compare params
    ECParameterSpec params1 = p1.getParams();
    ECParameterSpec params2 = p2.getParams();

    // Beyond the point W, the order, generator, cofactor and curve must all agree, so an equal
    // point under different domain parameters does not match.
    if (!params1.getOrder().equals(params2.getOrder())) {
      return false;
    }

    if (!params1.getGenerator().equals(params2.getGenerator())) {
      return false;
    }

    if (params1.getCofactor() != params2.getCofactor()) {
      return false;
    }

    return params1.getCurve().equals(params2.getCurve());
  }

  private static boolean rsaKeysMatch(RSAPublicKey p1, RSAPublicKey p2) {
    // Exponent and modulus fully define an RSA public key, so differences in encoding are ignored.
    if (!p1.getPublicExponent().equals(p2.getPublicExponent())) {
      return false;
    }
    return p1.getModulus().equals(p2.getModulus());
  }
}
