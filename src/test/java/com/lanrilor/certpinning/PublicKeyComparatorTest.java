package com.lanrilor.certpinning;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import org.junit.Test;

/**
 * S10: the pinning trust managers accept a server whose key equals a pinned key by value (a
 * reissued certificate keeps its pin) and refuse any other key.
 */
public class PublicKeyComparatorTest {

    @Test
    public void sameKeyValueMatchesOtherKeyDoesNot() throws Exception {
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(1024);
        PublicKey pinned = rsa.generateKeyPair().getPublic();
        PublicKey reissued = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pinned.getEncoded()));
        assertTrue(PublicKeyComparator.keysMatch(pinned, reissued));
        assertFalse(PublicKeyComparator.keysMatch(pinned, rsa.generateKeyPair().getPublic()));

        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(256);
        assertFalse(PublicKeyComparator.keysMatch(pinned, ec.generateKeyPair().getPublic()));
    }
}
