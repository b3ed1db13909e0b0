package com.lanrilor.crypto.openssl;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.keyguard.KeyCodec;

import app.security.check.StringCipher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encrypted file with an unencrypted header
 * that contains metadata for the encrypted binary payload
 */
public class AWSEC {
    /** The magic header value. */
    private static final String magicHeader = LanriLorDevice.getSeedValue(StringCipher.decode("YI[T\\NBS]aSSafZ", '\u00ff', '\u0002'));

    /** The header length. */
    private short headerLength;

    /** The timestamp. */
    private long timestamp;

    /** The flags. */
    private short flags;

    /** The hash type. */
    private short hashType;

    /** The name length. */
    private short nameLength;

    /** The name. */
    private String name;

    /** The block size. */
    private short blockSize;

    /** The padding type. */
    private short paddingType;

    /** The mode. */
    private short mode;

    /** The key length. */
    private short keyLength;

    /** The salt length. */
    private short saltLength;

    /** The algorithm. */
    private String algorithm;

    /** The signature. */
    private byte[] signature;

    /** The iterations. */
    private int iterations;

    /** The payload. */
    private byte[] payload;

    /** The status. */
    private Status status = Status.OK;

    /**
     * Instantiates a new aWSEC.
     */
    public AWSEC() {
        //Empty Constructor
    }

    /**
     * Parses the header.
     *
     * @param encryptedFile the encrypted file
     * @return the aWSEC
     */
    public static AWSEC parse(File encryptedFile) {
        AWSEC data = new AWSEC();
        try {
            RandomAccessFile fileToRead = new RandomAccessFile(encryptedFile, StringCipher.decode("\u001f", '\u00b8', '\u0002'));
            byte[] bytes;
            try {
                bytes = new byte[(int) fileToRead.length()];
                fileToRead.read(bytes);
            } finally {
                fileToRead.close();
            }

            int currentIndex = 0;
            byte[] magicBytes = new byte[16];
            for (int i = 0; i < magicBytes.length; i++) {
                magicBytes[i] = bytes[currentIndex++];
            }
            String parsedMagic = new BigInteger(magicBytes).toString(16);
            if (!matchesMagic(parsedMagic)) {
                data.setStatus(Status.HEADERS_NOT_MATCH);
                return data;
            }
            byte[] headerLengthBytes = new byte[2];
            for (int i = 0; i < headerLengthBytes.length; i++) {
                headerLengthBytes[i] = bytes[currentIndex++];
            }
            ByteBuffer hl = ByteBuffer.wrap(headerLengthBytes);
            hl.order(ByteOrder.LITTLE_ENDIAN);
            data.setHeaderLength(hl.getShort());

            byte[] Flags = new byte[2];
            for (int i = 0; i < Flags.length; i++) {
                Flags[i] = bytes[currentIndex++];
            }
            ByteBuffer flags = ByteBuffer.wrap(Flags);
            flags.order(ByteOrder.LITTLE_ENDIAN);
            data.setFlags(flags.getShort());

            byte[] unixTimeStamp = new byte[8];
            for (int i = 0; i < unixTimeStamp.length; i++) {
                unixTimeStamp[i] = bytes[currentIndex++];
            }
            ByteBuffer uts = ByteBuffer.wrap(unixTimeStamp);
            uts.order(ByteOrder.LITTLE_ENDIAN);
            data.setTimestamp(uts.getLong());

            byte[] NameLengthBytes = new byte[2];
            for (int i = 0; i < NameLengthBytes.length; i++) {
                NameLengthBytes[i] = bytes[currentIndex++];
            }
            ByteBuffer nl = ByteBuffer.wrap(NameLengthBytes);
            nl.order(ByteOrder.LITTLE_ENDIAN);
            data.setNameLength(nl.getShort());

            byte[] blockSize = new byte[2];
            for (int i = 0; i < blockSize.length; i++) {
                blockSize[i] = bytes[currentIndex++];
            }
            ByteBuffer bs = ByteBuffer.wrap(blockSize);
            bs.order(ByteOrder.LITTLE_ENDIAN);
            data.setBlockSize(bs.getShort());

            byte[] paddingType = new byte[2];
            for (int i = 0; i < paddingType.length; i++) {
                paddingType[i] = bytes[currentIndex++];
            }
            ByteBuffer pt = ByteBuffer.wrap(paddingType);
            pt.order(ByteOrder.LITTLE_ENDIAN);
            data.setPaddingType(pt.getShort());

            byte[] hashType = new byte[2];
            for (int i = 0; i < hashType.length; i++) {
                hashType[i] = bytes[currentIndex++];
            }
            ByteBuffer ht = ByteBuffer.wrap(hashType);
            ht.order(ByteOrder.LITTLE_ENDIAN);
            data.setHashType(ht.getShort());

            byte[] modeType = new byte[2];
            for (int i = 0; i < modeType.length; i++) {
                modeType[i] = bytes[currentIndex++];
            }
            ByteBuffer mt = ByteBuffer.wrap(modeType);
            mt.order(ByteOrder.LITTLE_ENDIAN);
            data.setMode(mt.getShort());

            byte[] keyLength = new byte[2];
            for (int i = 0; i < keyLength.length; i++) {
                keyLength[i] = bytes[currentIndex++];
            }
            ByteBuffer kl = ByteBuffer.wrap(keyLength);
            kl.order(ByteOrder.LITTLE_ENDIAN);
            data.setKeyLength(kl.getShort());

            byte[] saltLength = new byte[2];
            for (int i = 0; i < saltLength.length; i++) {
                saltLength[i] = bytes[currentIndex++];
            }
            ByteBuffer sl = ByteBuffer.wrap(saltLength);
            sl.order(ByteOrder.LITTLE_ENDIAN);
            data.setSaltLength(sl.getShort());

            // encoded iteration count, decoded below with the key bytes
            byte[] uninit = new byte[4];
            for (int i = 0; i < uninit.length; i++) {
                uninit[i] = bytes[currentIndex++];
            }
            byte[] name = new byte[data.getNameLength()];
            for (int i = 0; i < name.length; i++) {
                name[i] = bytes[currentIndex++];
            }
            data.setName(new String(name));

            byte[] keyEnc = new byte[data.getKeyLength()];
            for (int i = 0; i < keyEnc.length; i++) {
                keyEnc[i] = bytes[currentIndex++];
            }
            data.setAlgorithm(KeyCodec.decode(keyEnc));

            byte[] sigEnc = new byte[data.getSaltLength()];
            for (int i = 0; i < sigEnc.length; i++) {
                sigEnc[i] = bytes[currentIndex++];
            }
            data.setSignature(sigEnc);

            byte[] payload = new byte[bytes.length - data.getHeaderLength()];
            for (int i = 0; i < payload.length; i++) {
                payload[i] = bytes[currentIndex++];
            }
            data.setPayload(payload);
            byte[] iter = KeyCodec.decode(keyEnc, uninit);
            ByteBuffer iterBB = ByteBuffer.wrap(iter);
            iterBB.order(ByteOrder.LITTLE_ENDIAN);
            data.setIterations(iterBB.getInt());

        } catch (FileNotFoundException e) {
            data.setStatus(Status.ENC_FILE_NOT_FOUND);
        } catch (IOException e) {
            data.setStatus(Status.HEADER_FORMAT_INCORRECT);
        } catch (Exception e) {
            data.setStatus(Status.UNKNOWN);
        }
        return data;
    }

    /**
     * Matches magic.
     *
     * @param parsedMagic the parsed magic
     * @return true, if successful
     */
    static boolean matchesMagic(String parsedMagic) {
        return magicHeader.equals(parsedMagic);
    }

    /**
     * Gets the header length.
     *
     * @return the header length
     */
    public short getHeaderLength() {
        return headerLength;
    }

    /**
     * Sets the iterations.
     *
     * @param iterations the new iterations
     */
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /**
     * Sets the timestamp.
     *
     * @param timestamp the new timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Sets the algorithm.
     *
     * @param algorithm the new algorithm
     */
    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    /**
     * Sets the header length.
     *
     * @param headerLength the new header length
     */
    public void setHeaderLength(short headerLength) {
        this.headerLength = headerLength;
    }

    /**
     * Sets the payload.
     *
     * @param payload the new payload
     */
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Gets the flags.
     *
     * @return the flags
     */
    public short getFlags() {
        return flags;
    }

    /**
     * Sets the name.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the flags.
     *
     * @param flags the new flags
     */
    public void setFlags(short flags) {
        this.flags = flags;
    }

    /**
     * Sets the signature.
     *
     * @param signature the new signature
     */
    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    /**
     * Gets the block size.
     *
     * @return the block size
     */
    public short getBlockSize() {
        return blockSize;
    }

    /**
     * Sets the block size.
     *
     * @param blockSize the new block size
     */
    public void setBlockSize(short blockSize) {
        this.blockSize = blockSize;
    }

    /**
     * Gets the padding type.
     *
     * @return the padding type
     */
    public short getPaddingType() {
        return paddingType;
    }

    /**
     * Sets the padding type.
     *
     * @param paddingType the new padding type
     */
    public void setPaddingType(short paddingType) {
        this.paddingType = paddingType;
    }

    /**
     * Sets the salt length.
     *
     * @param saltLength the new salt length
     */
    public void setSaltLength(short saltLength) {
        this.saltLength = saltLength;
    }

    /**
     * Gets the payload.
     *
     * @return the payload
     */
    public byte[] getPayload() {
        return payload;
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Sets the mode.
     *
     * @param mode the new mode
     */
    public void setMode(short mode) {
        this.mode = mode;
    }

    /**
     * Gets the salt length.
     *
     * @return the salt length
     */
    public short getSaltLength() {
        return saltLength;
    }

    /**
     * Sets the key length.
     *
     * @param keyLength the new key length
     */
    public void setKeyLength(short keyLength) {
        this.keyLength = keyLength;
    }

    /**
     * Sets the name length.
     *
     * @param nameLength the new name length
     */
    public void setNameLength(short nameLength) {
        this.nameLength = nameLength;
    }

    /**
     * Gets the signature.
     *
     * @return the signature
     */
    public byte[] getSignature() {
        return signature;
    }

    /**
     * Gets the mode.
     *
     * @return the mode
     */
    public short getMode() {
        return mode;
    }

    /**
     * Sets the hash type.
     *
     * @param hashType the new hash type
     */
    public void setHashType(short hashType) {
        this.hashType = hashType;
    }

    /**
     * Gets the key length.
     *
     * @return the key length
     */
    public short getKeyLength() {
        return keyLength;
    }

    /**
     * Gets the algorithm.
     *
     * @return the algorithm
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Gets the name length.
     *
     * @return the name length
     */
    public short getNameLength() {
        return nameLength;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the hash type.
     *
     * @return the hash type
     */
    public short getHashType() {
        return hashType;
    }

    /**
     * Gets the iterations.
     *
     * @return the iterations
     */
    public int getIterations() {
        return iterations;
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * The AWSEC Padding Type.
     */
    public enum AWSECPaddingType {
        PKCS7(1, "PKCS7"),
        ZeroByte(2, "NO PADDING"),
        X923(3, "X923");

        private final int code;
        private final String label;

        AWSECPaddingType(int code, String s) {
            this.code = code;
            this.label = s;
        }

        public static String fromCode(short code) {
            String paddingType = PKCS7.label;
            if (code == ZeroByte.code) {
                paddingType = ZeroByte.label;
            } else if (code == X923.code) {
                paddingType = X923.label;
            }
            return paddingType;

        }
    }

    /**
     * The AWSEC Hash Algorithm Type.
     */
    public enum AWSECHashAlgorithmType {
        SHA256(69, "SHA-256"),
        SHA512(81, "SHA-512"),
        KECCAK(175, "keccak"),
        BCRYPT(181, "bcrypt");

        private final int code;
        private final String label;

        AWSECHashAlgorithmType(int code, String s) {
            this.code = code;
            this.label = s;
        }

        public static String fromCode(short code) {
            String type = SHA256.label;
            if (code == SHA512.code) {
                type = SHA512.label;
            } else if (code == KECCAK.code) {
                type = KECCAK.label;
            } else if (code == BCRYPT.code) {
                type = BCRYPT.label;
            }
            return type;

        }
    }

    /**
     * The Enum Status.
     */
    public enum Status {
        OK,
        ENC_FILE_NOT_FOUND,
        HEADER_FORMAT_INCORRECT,
        HEADERS_NOT_MATCH,
        UNKNOWN
    }

}
