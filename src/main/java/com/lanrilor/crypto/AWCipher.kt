package com.lanrilor.crypto

import android.annotation.SuppressLint
import com.lanrilor.util.AuditLog
import java.nio.ByteBuffer
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import kotlin.jvm.JvmStatic

class AWCipher {

    companion object {
        private val emptyBytes = CryptoConstants.getEmptyBytes()
        private val classTag = CryptoConstants.getClassTag()

        /**
         * Encrypts a [plainText] bytes using the given [key] with AES/GCM.
         *
         * The output bytes contain the following:
         * 1. Header bytes ([emptyBytes])
         * 2. IV size (1 byte)
         * 3. Tag size (1 byte)
         * 4. IV
         * 5. Cipher-text (including the tag)
         *
         * @param plainText byte array to encrypt.
         * @param key that is to be used for encryption.
         * @return byte array containing the cipher text along with the
         * headers mentioned above, or null on error.
         */

        @SuppressLint("NewApi")
        @JvmStatic
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun encrypt(plainText: ByteArray, key: Key): ByteArray? {
            return try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // No IV is passed, so the cipher generates one during init. That IV is read back
                // from cipher.iv and stored in the output so decrypt can rebuild it.
                cipher.init(Cipher.ENCRYPT_MODE, key)

                val cText = cipher.doFinal(plainText)
                ByteBuffer.allocate(emptyBytes.size + 1 + 1 + cipher.iv.size + cText.size)
                        .put(emptyBytes)
                        .put(cipher.iv.size.toByte())
                        .put((cText.size - plainText.size).toByte())
                        .put(cipher.iv)
                        .put(cText)
                        .array()
            } catch (ex: Exception) {
                // Only these crypto exceptions are logged and turned into null. Anything else
                // propagates to the caller.
                when (ex) {
                    is NoSuchAlgorithmException, is NoSuchPaddingException, is InvalidKeyException, is IllegalBlockSizeException, is BadPaddingException -> {
                        AuditLog.warn(classTag, "Error encrypting plain text", ex)
                        null
                    }
                    else -> throw ex
                }
            }
        }

        /**
         * Decrypts a [cipherTextWithHeaders] bytes using the given [key].
         *
         * Expects an array of bytes starting with the following group size header:
         * 1. empty bytes (should be matched by length)
         * 2. iv size (1)
         * 3. tag size (1)
         * followed by iv bytes, and then arbitrary cipher text bytes.
         *
         * @param cipherTextWithHeaders byte array having a header group along with
         * cipher iv and cipher-text appended.
         * @param key that is to be used for decryption.
         * @return decrypted edata as a byte array or null on error. decrypted edata is the
         * cipher-text stripped of the group size header and cipher iv.
         */

        @SuppressLint("NewApi")
        @JvmStatic
        @Throws(
            InvalidAlgorithmParameterException::class,
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun decrypt(cipherTextWithHeaders: ByteArray, key: Key): ByteArray? {
            return try {
                val cipher = Cipher.getInstance("AES/GCM/NoPadding")

                // Header sizes are read as signed bytes directly after the emptyBytes prefix. The
                // prefix content itself is never compared.
                val ivLen = cipherTextWithHeaders[emptyBytes.size]
                val tagLen = cipherTextWithHeaders[emptyBytes.size + 1]

                val iv = ByteArray(ivLen.toInt())
                System.arraycopy(cipherTextWithHeaders, emptyBytes.size + 2, iv, 0, ivLen.toInt())

                // The tag size is stored in bytes, but GCMParameterSpec takes bits: 16 becomes
                // 128.
                cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(tagLen * 8, iv))

                // With a 12-byte IV, the cipher text starts at emptyBytes.size + 14 and runs to
                // the end of the array.
                val offset = emptyBytes.size + 1 + 1 + ivLen
                val edata = cipherTextWithHeaders.size - offset
                val cipherTextBytes = ByteArray(edata)
                System.arraycopy(cipherTextWithHeaders, offset, cipherTextBytes, 0, cipherTextBytes.size)
                // doFinal checks the tag. A mismatch raises AEADBadTagException, a
                // BadPaddingException subtype, so the method returns null.
                cipher.doFinal(cipherTextBytes)

            } catch (ex: Exception) {
                // Only the listed crypto exceptions become null. Index or array-size errors from
                // input too short for its header are rethrown.
                when (ex) {
                    is NoSuchAlgorithmException, is NoSuchPaddingException, is InvalidKeyException, is InvalidAlgorithmParameterException, is IllegalBlockSizeException, is BadPaddingException -> {
                        AuditLog.warn(classTag, "Error decrypting cipher text", ex)
                        null
                    }
                    else -> throw ex
                }
            }
        }
    }
}
