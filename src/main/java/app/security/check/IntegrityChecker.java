package app.security.check;

import android.content.Context;

import com.lanrilor.core.security.CompromiseDetector;

import dalvik.system.DexFile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class IntegrityChecker {
    public static final int RESULT_NONE = -1;
    public static final int RESULT_COMPROMISED = 0;
    public static final int RESULT_PASSED = 1;
    public static final int RESULT_ERROR = 2;

    static {
        stateF = 'C';
        stepG = 1;
        stepH = 2;
        initLimitQ();
        initLimitY();
        initLimitV();
        initLimitA();
        initLimitT();
        initLimitU();
        initLimitR();
        initLimitS();
        initLimitZ();
        initLimitP();
        initLimitW();
        initLimitX();
        initLimitB();
        initFileHashes();
        initExpectedBits();
        initExpectedContext();
        initPageHashes();
        initContextHashes();
        initMinCount();
        initScanLimit();
        initSalt();
        initLimitK();
        lastError = IntegrityChecker.limitP;
        aborted = false;
        String str = null;
        try {
            str = new String(StringCipher.decodeAndIntern("", '\u0014', 'e', '\u0002'));
        } catch (Exception unused) {
        }
        if ((IntegrityChecker.stateF * (IntegrityChecker.stepG + IntegrityChecker.stateF)) % IntegrityChecker.stepH != 0) {
            stateF = getCodeThirty();
            stateI = 37;
        }
        algorithm = str;
    }

    private static void initLimitS() {
        limitS = 1377289823;
    }

    private static void initLimitT() {
        limitT = 961085059;
    }

    private static Set<String> knownNames;
    private static final String algorithm;

    private static void initLimitU() {
        limitU = -1877204827;
    }

    public static int checkFileHashes(MessageDigest messageDigest, int i) {
        try {
            PathEnumeration fileTreeEnumerator = new PathEnumeration();
            if ((stateF + stepG) * stateF % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = 12;
            }
            return matchEntries(messageDigest, fileTreeEnumerator, i, pageHashes);
        } catch (IllegalArgumentException unused) {
            lastError = limitV;
            if ((stateF * (stepG + stateF)) % stepH != 0) {
                stateF = 35;
                stateI = getCodeThirty();
            }
            aborted = true;
            return 2;
        }
    }

    private static int checkContextHashes(MessageDigest messageDigest, Context context) {
        int i = 1;
        if ((matchEntries(messageDigest, new PackageEntryEnumeration(context), 0, contextHashes) & resultMask) != expectedContext) {
            if ((stateF + stepG) * stateF % stepH != stateI) {
                if ((stateF * (stepG + stateF)) % getCodeTwo() != stateI) {
                    stateF = 11;
                    stateI = getCodeThirty();
                }
                stateF = 3;
                stateI = getCodeThirty();
            }
            i = 0;
        }
        return i;
    }

    private static void initSalt() {
        byte[] bArr = new byte[8];
        fillSaltBytes(bArr);
        salt = bArr;
    }

    public static int limitX;
    public static int getZero() {
        return 0;
    }

    public static int checkEntryName(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception unused) {
        }
        if ((stateF * (stepG + stateF)) % getCodeTwo() != 0) {
            stateF = 94;
            stateI = 89;
        }
        int result = checkNamedEntry(messageDigest, 0, str);
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        return result;
    }

    private static int checkDexResult(Context context) {
        int checkPackageFlag = checkPackageFlag(context);
        if (checkPackageFlag == 2) {
            return checkPackageFlag;
        }
        if (checkPackageFlag != 0) {
            checkPackageFlag = checkClassField();
            if ((stateF * (stepG + stateF)) % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
        }
        return checkPackageFlag;
    }

    private static void fillKeyPart5(byte[] bArr) {
        bArr[0] = -113;
        bArr[1] = -126;
        bArr[2] = -124;
        bArr[3] = 18;
        bArr[4] = 106;
        bArr[5] = -87;
        bArr[6] = 98;
        bArr[7] = -40;
        bArr[8] = 16;
        bArr[9] = 82;
        bArr[10] = 2;
        bArr[11] = 44;
        bArr[12] = -122;
        bArr[13] = -58;
        bArr[14] = -73;
        bArr[15] = 79;
        bArr[16] = 108;
        bArr[17] = -80;
        bArr[18] = 119;
        bArr[19] = 115;
        bArr[20] = -75;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = 'N';
            stateI = 50;
        }
        bArr[21] = 122;
        bArr[22] = 24;
        bArr[23] = -11;
        bArr[24] = 85;
        bArr[25] = 118;
        bArr[26] = -76;
        bArr[27] = -31;
        bArr[28] = 66;
        bArr[29] = -124;
        bArr[30] = 102;
        bArr[31] = -80;
    }

    private static void initLimitY() {
        limitY = 750117331;
    }

    private static void initLimitW() {
        limitW = -676352169;
    }

    public static int limitY;
    public static int checkFlagA;
    public static int resultMask;
    private static Map<ByteKey, Integer> fileHashes;
    public static int getOne() {
        return 1;
    }

    private static void initScanLimit() {
        scanLimit = 0;
    }

    public static int getCodeTwo() {
        return 2;
    }

    public static int getCodeThirty() {
        return 30;
    }

    private static void initLimitX() {
        limitX = 1152866608;
    }

    private static void fillKeyPart8(byte[] bArr) {
        bArr[0] = 1;
        bArr[1] = -98;
        if ((stateF + stepG) * stateF % stepH != getZero()) {
            stateF = 0;
            stateI = getCodeThirty();
        }
        bArr[2] = -81;
        bArr[3] = 48;
        bArr[4] = 88;
        bArr[5] = 60;
        bArr[6] = 66;
        bArr[7] = -89;
        bArr[8] = -105;
        bArr[9] = -40;
        bArr[10] = 66;
        bArr[11] = 88;
        bArr[12] = 25;
        bArr[13] = 124;
        bArr[14] = 90;
        bArr[15] = -95;
        bArr[16] = 99;
        bArr[17] = -36;
        bArr[18] = -97;
        bArr[19] = 4;
        bArr[20] = 43;
        bArr[21] = -45;
        bArr[22] = 21;
        bArr[23] = 72;
        bArr[24] = 96;
        bArr[25] = 45;
        if ((stateF + stepG) * stateF % stepH != stateI) {
            stateF = '\\';
            stateI = 49;
        }
        bArr[26] = 95;
        bArr[27] = 81;
        bArr[28] = -21;
        bArr[29] = -2;
        bArr[30] = 13;
        bArr[31] = -124;
    }

    public static int checkDigest(MessageDigest messageDigest) {
        int i = 0;
        int checkPageHashes = checkPageHashes(messageDigest, 0);
        if (aborted) {
            return 2;
        }
        int checkNamedEntry = checkNamedEntry(messageDigest, checkPageHashes, StringCipher.decodeAndIntern("", 'B', 'p', '\u0003'));
        if (aborted) {
            return 2;
        }
        int checkFileHashes = checkFileHashes(messageDigest, checkNamedEntry);
        if (aborted) {
            return 2;
        }
        if ((checkFileHashes & resultMask) != expectedBits) {
            if ((stateF * (stepG + stateF)) % getCodeTwo() != 0) {
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
        } else {
            i = 1;
        }
        return i;
    }

    private static int checkPageHashes(MessageDigest messageDigest, int i) {
        try {
            return matchEntries(messageDigest, new FileEntryEnumeration(), i, pageHashes);
        } catch (FileNotFoundException unused) {
            if ((stateF * (stepG + stateF)) % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = ';';
            }
            aborted = true;
            lastError = limitW;
            if ((stateF * (stepG + stateF)) % stepH != getZero()) {
                stateF = getCodeThirty();
                stateI = 'X';
            }
            return 2;
        } catch (IOException unused2) {
            aborted = true;
            lastError = limitX;
            return 2;
        }
    }

    // Each salted entry name whose digest is in the map toggles the mapped bits in the result.
    private static int matchEntries(MessageDigest messageDigest, Enumeration<String> enumeration, int i, Map<ByteKey, Integer> map) {
        while (enumeration.hasMoreElements()) {
            String name = enumeration.nextElement();
            messageDigest.reset();
            messageDigest.update(salt);
            messageDigest.update(name.getBytes());
            Integer num = map.get(new ByteKey(messageDigest.digest()));
            if ((stateF * (stepG + stateF)) % stepH != 0) {
                stateF = 'T';
                stateI = getCodeThirty();
            }
            if (num != null) {
                i = (~i & num.intValue()) | (i & (~num.intValue()));
                if ((stateF * (stepG + stateF)) % stepH != stateI) {
                    stateF = 'V';
                    stateI = 6;
                }
            }
        }
        return i;
    }

    private static int scanKnownNames(Enumeration<String> enumeration) {
        int result = 1;
        while (true) {
            boolean hasMoreElements = enumeration.hasMoreElements();
            int base = getCodeThirty();
            int step = stepG;
            if ((stateF * (stepG + stateF)) % stepH != 0) {
                stateF = getCodeThirty();
                stateI = 61;
            }
            if ((base + step) * getCodeThirty() % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
            if (!hasMoreElements) {
                return result;
            }
            if (knownNames.contains(enumeration.nextElement())) {
                result = 0;
            }
        }
    }

    private static int checkClassField() {
        if (scanLimit < 0) {
            return 1;
        }
        try {
            Class<?> cls = Class.forName(StringCipher.decode("", '9', '\u0005'), false, ClassLoader.getSystemClassLoader());
            Field field;
            try {
                field = cls.getDeclaredField(StringCipher.decode("", '\u0084', '\u0001'));
            } catch (NoSuchFieldException unused) {
                field = cls.getDeclaredField(StringCipher.decode("", '\u00d7', '\u0001'));
            }
            if (field == null) {
                lastError = limitQ;
                aborted = true;
                return 1;
            }
            field.setAccessible(true);
            Object obj = field.get(field);
            Field declaredField = obj.getClass().getDeclaredField(StringCipher.decode("", 'j', '\0'));
            declaredField.setAccessible(true);
            if (Array.getLength(declaredField.get(obj)) == scanLimit) {
                if ((stateF * (stepG + stateF)) % stepH != 0) {
                    stateF = 62;
                    stateI = 5;
                }
                return 1;
            }
            return 0;
        } catch (ClassNotFoundException unused2) {
            return 1;
        } catch (Exception unused3) {
            lastError = limitY;
            aborted = true;
            return 2;
        }
    }

    private static void fillKeyPart11(byte[] bArr) {
        bArr[0] = -23;
        bArr[1] = 3;
        bArr[2] = 106;
        if ((stateF + stepG) * stateF % stepH != stateI) {
            stateF = 13;
            stateI = getCodeThirty();
        }
        bArr[3] = 117;
        bArr[4] = 103;
        bArr[5] = -17;
        bArr[6] = 13;
        bArr[7] = -77;
        bArr[8] = -49;
        bArr[9] = '_';
        bArr[10] = 19;
        bArr[11] = 't';
        bArr[12] = -118;
        bArr[13] = -13;
        bArr[14] = -99;
        bArr[15] = -31;
        bArr[16] = -11;
        bArr[17] = 52;
        bArr[18] = '[';
        bArr[19] = 'H';
        bArr[20] = 'I';
        bArr[21] = -69;
        bArr[22] = 'a';
        bArr[23] = 'J';
        bArr[24] = 30;
        bArr[25] = -40;
        bArr[26] = '`';
        bArr[27] = -68;
        bArr[28] = -97;
        bArr[29] = 'B';
        bArr[30] = 'q';
        bArr[31] = 'z';
    }

    private static void initLimitP() {
        limitP = 1061453424;
    }

    private static void noOpP() {
    }

    public static void runIntegrityChecks(Context context) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (Exception unused) {
        }
        int[] iArr = new int[3];
        iArr[0] = 1;
        iArr[1] = 1;
        iArr[2] = 1;
        resetErrorState();
        try {
            iArr[0] = checkDigest(messageDigest);
        } catch (Exception th2) {
            lastError = errorCodeB;
            iArr[0] = 2;
        }
        try {
            iArr[1] = checkDexResult(context);
        } catch (Exception th3) {
            lastError = errorCodeB;
            iArr[1] = 2;
        }
        if (!contextHashes.isEmpty()) {
            if ((stateF + stepG) * stateF % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
            try {
                iArr[2] = checkContextHashes(messageDigest, context);
            } catch (Exception th4) {
                lastError = errorCodeB;
                iArr[2] = 2;
            }
        }
        if (iArr[0] == 0) {
            if ((stateF + stepG) * stateF % stepH != stateI) {
                stateF = 4;
                stateI = getCodeThirty();
            }
        }
        if (iArr[0] == 0 || iArr[1] == 0 || iArr[2] == 0) {
            reportCompromise();
            return;
        }
        if (iArr[0] == 2 || iArr[1] == 2 || iArr[2] == 2) {
            reportCode(lastError);
        } else {
            clearFlagIfSet();
        }
    }

    private static void reportCode(int i) {
    }

    private static void fillKeyPart2(byte[] bArr) {
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = 76;
            stateI = 96;
        }
        bArr[0] = 42;
        bArr[1] = -17;
        bArr[2] = 31;
        bArr[3] = -60;
        bArr[4] = 85;
        bArr[5] = -75;
        bArr[6] = -6;
        bArr[7] = -65;
        bArr[8] = -111;
        bArr[9] = -61;
        bArr[10] = 'X';
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = '=';
        }
        bArr[11] = -49;
        bArr[12] = -25;
        bArr[13] = 52;
        bArr[14] = '}';
        bArr[15] = -40;
        bArr[16] = -36;
        bArr[17] = -58;
        bArr[18] = -74;
        bArr[19] = 'V';
        bArr[20] = -49;
        bArr[21] = -117;
        bArr[22] = -104;
        bArr[23] = '1';
        bArr[24] = -19;
        bArr[25] = -75;
        bArr[26] = -27;
        bArr[27] = 'A';
        bArr[28] = '{';
        bArr[29] = -40;
        bArr[30] = ',';
        bArr[31] = '(';
    }

    private static void initLimitQ() {
        limitQ = -1191563267;
    }

    private static void initLimitR() {
        limitR = -976293158;
    }

    private static void fillKeyPart1(byte[] bArr) {
        bArr[0] = 70;
        bArr[1] = 20;
        bArr[2] = -95;
        bArr[3] = -45;
        bArr[4] = 55;
        bArr[5] = 'G';
        bArr[6] = 'A';
        bArr[7] = 14;
        bArr[8] = 'y';
        bArr[9] = -105;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = 'E';
            stateI = '\n';
        }
        bArr[10] = -5;
        bArr[11] = -17;
        bArr[12] = -29;
        bArr[13] = -100;
        bArr[14] = -26;
        bArr[15] = -69;
        bArr[16] = '\n';
        bArr[17] = -4;
        bArr[18] = -49;
        bArr[19] = -118;
        bArr[20] = -68;
        bArr[21] = ' ';
        bArr[22] = -83;
        bArr[23] = -101;
        bArr[24] = -73;
        bArr[25] = 'r';
        bArr[26] = 'h';
        bArr[27] = -86;
        bArr[28] = 'M';
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = '\u0007';
            stateI = 'B';
        }
        bArr[29] = -30;
        bArr[30] = -54;
        bArr[31] = 7;
    }

    private static int checkPackageFlag(Context context) {
        ClassNameEnumeration classNameEnumeration;
        if (minCount <= 0) {
            return 1;
        }
        if (checkDexEntries(context) == 2) {
            return 2;
        }
        try {
            classNameEnumeration = new ClassNameEnumeration();
            if ((stateF + stepG) * stateF % stepH != stateI) {
                if ((stateF * (stepG + stateF)) % stepH != 0) {
                    stateF = '?';
                    stateI = getCodeThirty();
                }
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
        } catch (IllegalStateException unused) {
            lastError = limitZ;
            aborted = true;
            return 2;
        } catch (IllegalArgumentException unused2) {
            lastError = limitS;
            aborted = true;
            return 2;
        }
        try {
            return scanKnownNames(classNameEnumeration);
        } catch (IllegalArgumentException unused3) {
            lastError = limitS;
            aborted = true;
            return 2;
        } catch (IllegalStateException unused4) {
            lastError = limitZ;
            aborted = true;
            return 2;
        }
    }

    private static void fillKeyPart4(byte[] bArr) {
        bArr[0] = -16;
        bArr[1] = 15;
        bArr[2] = -71;
        bArr[3] = 'W';
        bArr[4] = 'D';
        bArr[5] = -90;
        bArr[6] = -124;
        bArr[7] = -52;
        bArr[8] = -79;
        bArr[9] = -69;
        bArr[10] = -128;
        bArr[11] = 53;
        bArr[12] = -84;
        bArr[13] = -68;
        bArr[14] = -35;
        bArr[15] = '1';
        bArr[16] = -66;
        bArr[17] = 't';
        bArr[18] = -53;
        bArr[19] = 11;
        bArr[20] = 5;
        bArr[21] = '5';
        bArr[22] = -109;
        bArr[23] = -116;
        bArr[24] = -88;
        bArr[25] = 'g';
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = '[';
        }
        bArr[26] = 8;
        bArr[27] = -125;
        bArr[28] = -66;
        bArr[29] = -125;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        bArr[30] = 19;
        bArr[31] = -15;
    }

    // Collects the class names of the installed package's dex file.
    private static int checkDexEntries(Context context) {
        knownNames = new HashSet<>();
        String packageResourcePath = context.getPackageResourcePath();
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(packageResourcePath);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                knownNames.add(entries.nextElement());
                if ((stateF * (stepG + stateF)) % stepH != 0) {
                    stateF = getCodeThirty();
                    stateI = getCodeThirty();
                }
            }
        } catch (IOException unused) {
            if ((stateF * (stepG + stateF)) % stepH != stateI) {
                stateF = getCodeThirty();
                stateI = getCodeThirty();
            }
            lastError = limitU;
            aborted = true;
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException unused2) {
                    lastError = limitT;
                    aborted = true;
                }
            }
            return 2;
        } catch (Throwable th) {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (IOException unused2) {
                    lastError = limitT;
                    aborted = true;
                    return 2;
                }
            }
            throw th;
        }
        try {
            dexFile.close();
            return -1;
        } catch (IOException unused) {
            lastError = limitT;
            aborted = true;
            return 2;
        }
    }

    private static void fillKeyPart10(byte[] bArr) {
        bArr[0] = 'Q';
        bArr[1] = 'a';
        bArr[2] = 'Y';
        bArr[3] = '8';
        bArr[4] = -79;
        bArr[5] = -68;
        bArr[6] = '8';
        bArr[7] = -19;
        bArr[8] = 'e';
        bArr[9] = 'V';
        bArr[10] = -20;
        bArr[11] = 'T';
        bArr[12] = '*';
        bArr[13] = -50;
        bArr[14] = -123;
        bArr[15] = -59;
        bArr[16] = -57;
        bArr[17] = -96;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = 'I';
            stateI = getCodeThirty();
        }
        bArr[18] = '1';
        bArr[19] = 'h';
        bArr[20] = -28;
        bArr[21] = -52;
        bArr[22] = -39;
        bArr[23] = -101;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = '\t';
            stateI = getCodeThirty();
        }
        bArr[24] = 'G';
        bArr[25] = -97;
        bArr[26] = -74;
        bArr[27] = 'a';
        bArr[28] = '|';
        bArr[29] = 4;
        bArr[30] = -68;
        bArr[31] = 18;
    }

    private static void noOpE() {
    }

    private static void fillKeyPart7(byte[] bArr) {
        bArr[0] = 'C';
        bArr[1] = '_';
        bArr[2] = '7';
        bArr[3] = '&';
        bArr[4] = -22;
        bArr[5] = -90;
        bArr[6] = '>';
        bArr[7] = 'a';
        bArr[8] = 'f';
        bArr[9] = '\u0013';
        bArr[10] = -3;
        bArr[11] = 22;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = getCodeThirty();
            stateI = 30;
        }
        bArr[12] = ';';
        bArr[13] = -55;
        bArr[14] = -5;
        bArr[15] = -115;
        bArr[16] = -61;
        bArr[17] = -65;
        bArr[18] = 'q';
        bArr[19] = -98;
        bArr[20] = '/';
        bArr[21] = '>';
        bArr[22] = -114;
        bArr[23] = 23;
        bArr[24] = 'S';
        bArr[25] = -106;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        bArr[26] = -120;
        bArr[27] = '0';
        bArr[28] = 'm';
        bArr[29] = '}';
        bArr[30] = '0';
        bArr[31] = -67;
    }

    private static void initLimitB() {
        errorCodeB = -2007537301;
    }

    private static void fillKeyPart6(byte[] bArr) {
        bArr[0] = 'z';
        bArr[1] = -30;
        bArr[2] = '#';
        bArr[3] = -106;
        bArr[4] = -67;
        bArr[5] = 7;
        bArr[6] = 'z';
        bArr[7] = '~';
        bArr[8] = 'B';
        bArr[9] = -109;
        bArr[10] = '#';
        bArr[11] = -88;
        bArr[12] = -35;
        bArr[13] = '*';
        bArr[14] = 'a';
        bArr[15] = 'N';
        bArr[16] = -61;
        bArr[17] = '!';
        bArr[18] = -98;
        bArr[19] = '4';
        bArr[20] = 'V';
        bArr[21] = 'm';
        bArr[22] = 3;
        bArr[23] = '3';
        bArr[24] = -15;
        bArr[25] = -15;
        bArr[26] = 'H';
        bArr[27] = 'i';
        bArr[28] = -22;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = 11;
        }
        bArr[29] = '-';
        bArr[30] = 'i';
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = 7;
            stateI = '%';
        }
        bArr[31] = -52;
    }

    private static void initLimitV() {
        limitV = 1463324851;
    }

    private static void noOpF() {
    }

    private static void fillKeyPart9(byte[] bArr) {
        bArr[0] = '+';
        bArr[1] = -108;
        bArr[2] = -9;
        bArr[3] = -3;
        bArr[4] = '(';
        bArr[5] = -65;
        bArr[6] = -69;
        bArr[7] = -37;
        bArr[8] = 'J';
        bArr[9] = ')';
        bArr[10] = '-';
        bArr[11] = 'd';
        bArr[12] = -86;
        bArr[13] = 'X';
        bArr[14] = -40;
        bArr[15] = 'h';
        bArr[16] = 2;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = getCodeThirty();
            stateI = '(';
        }
        bArr[17] = ' ';
        bArr[18] = 'q';
        bArr[19] = 'o';
        bArr[20] = 'K';
        bArr[21] = 20;
        bArr[22] = '0';
        bArr[23] = 3;
        bArr[24] = -14;
        bArr[25] = 4;
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        bArr[26] = -73;
        bArr[27] = -69;
        bArr[28] = -103;
        bArr[29] = '\"';
        bArr[30] = '}';
        bArr[31] = 28;
    }

    private static int scanLimit;

    private static void initMinCount() {
        minCount = 1;
    }

    private static void noOpH() {
    }

    private static void resetErrorState() {
        lastError = limitP;
        int sum = stateF + stepG;
        int current = stateF;
        if ((stateF * (getOne() + stateF)) % stepH != 0) {
            stateF = 62;
            stateI = getCodeThirty();
        }
        if (sum * current % stepH != stateI) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        aborted = false;
    }

    private static void initExpectedContext() {
        expectedContext = 0;
    }

    private static void initLimitA() {
        checkFlagA = -640517021;
    }

    private static void noOpK() {
    }

    private static void noOpN() {
    }

    private static void fillSaltBytes(byte[] bArr){
        // Placeholder salt; supply the real value.
        bArr[0] = 0;
        bArr[1] = 0;
        bArr[2] = 0;
        if ((stateF + stepG) * stateF % stepH != stateI) {
            stateF = 52;
            stateI = getCodeThirty();
        }
        bArr[3] = 0;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = 29;
            stateI = 24;
        }
        bArr[4] = 0;
        bArr[5] = 0;
        bArr[6] = 0;
        bArr[7] = 0;
    }

    private static void noOpX() {
    }

    private static void noOpZ() {
    }

    private static void clearFlagIfSet() {
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
    }

    private static void reportCompromise() {
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            if ((stateF * (getOne() + stateF)) % stepH != 0) {
                stateF = 'G';
                stepG = getCodeThirty();
            }
            stateF = '=';
            stepG = 'X';
        }
        CompromiseDetector.onGuardITResponse();
    }

    private static void initFileHashes() {
        TreeMap treeMap = new TreeMap();
        byte[] bArr = new byte[32];
        fillKeyPart5(bArr);
        treeMap.put(new ByteKey(bArr), 0);
        byte[] bArr2 = new byte[32];
        fillKeyPart11(bArr2);
        treeMap.put(new ByteKey(bArr2), 0);
        byte[] bArr3 = new byte[32];
        fillKeyPart4(bArr3);
        treeMap.put(new ByteKey(bArr3), 0);
        byte[] bArr4 = new byte[32];
        fillKeyPart8(bArr4);
        treeMap.put(new ByteKey(bArr4), 0);
        byte[] bArr5 = new byte[32];
        fillKeyPart2(bArr5);
        treeMap.put(new ByteKey(bArr5), 0);
        byte[] bArr6 = new byte[32];
        fillKeyPart9(bArr6);
        treeMap.put(new ByteKey(bArr6), 0);
        byte[] bArr7 = new byte[32];
        fillKeyPart3(bArr7);
        treeMap.put(new ByteKey(bArr7), 0);
        byte[] bArr8 = new byte[32];
        fillKeyPart7(bArr8);
        treeMap.put(new ByteKey(bArr8), 0);
        byte[] bArr9 = new byte[32];
        fillKeyPart1(bArr9);
        treeMap.put(new ByteKey(bArr9), 0);
        byte[] bArr10 = new byte[32];
        fillKeyPart10(bArr10);
        treeMap.put(new ByteKey(bArr10), 0);
        byte[] bArr11 = new byte[32];
        fillKeyPart6(bArr11);
        treeMap.put(new ByteKey(bArr11), 0);
        fileHashes = treeMap;
    }

    private static int checkNamedEntry(MessageDigest messageDigest, int i, String str){
        FileTreeEnumerator namedEntryEnumeration = new FileTreeEnumerator(str, fileHashes, salt, algorithm);
        if ((stateF + stepG) * stateF % stepH != stateI) {
            stateF = getCodeThirty();
            stateI = 8;
        }
        if ((stateF * (getOne() + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        if (!namedEntryEnumeration.hasMoreElements()) {
            lastError = checkFlagA;
            aborted = true;
        }
        return matchEntries(messageDigest, namedEntryEnumeration, i, pageHashes);
    }

    public static int expectedContext;

    public static int limitZ;
    public static Map<ByteKey, Integer> pageHashes;
    public static Map<ByteKey, Integer> contextHashes;

    public static int lastError;

    private static void initContextHashes() {
        contextHashes = new TreeMap();
    }

    private static void initExpectedBits() {
        expectedBits = 0;
    }

    private static int minCount;

    public static int errorCodeB;

    private static void initPageHashes() {
        pageHashes = new TreeMap();
    }

    private static void fillKeyPart3(byte[] bArr) {
        bArr[0] = '/';
        bArr[1] = -38;
        bArr[2] = 'V';
        bArr[3] = ':';
        bArr[4] = 's';
        bArr[5] = -127;
        bArr[6] = -108;
        bArr[7] = 31;
        bArr[8] = 'T';
        bArr[9] = '[';
        bArr[10] = -16;
        bArr[11] = -18;
        bArr[12] = -83;
        bArr[13] = -57;
        bArr[14] = -19;
        bArr[15] = 28;
        bArr[16] = -59;
        bArr[17] = -63;
        if ((stateF * (stepG + stateF)) % stepH != 0) {
            stateF = getCodeThirty();
            stateI = getCodeThirty();
        }
        bArr[18] = 'W';
        bArr[19] = '!';
        if ((stateF * (stepG + stateF)) % stepH != stateI) {
            stateF = 50;
            stateI = '\t';
        }
        bArr[20] = -4;
        bArr[21] = 'n';
        bArr[22] = -92;
        bArr[23] = 'D';
        bArr[24] = -20;
        bArr[25] = 30;
        bArr[26] = -124;
        bArr[27] = 'E';
        bArr[28] = 29;
        bArr[29] = 30;
        bArr[30] = -59;
        bArr[31] = '\n';
    }

    public static byte[] salt;

    public static int expectedBits;

    private static void initLimitK() {
        resultMask = 430393440;
    }

    private static void initLimitZ() {
        limitZ = 906846322;
    }

    public static int stepH;

    private static void noOpL() {
    }

    public static boolean aborted;
    public static int limitP;
    public static int stateI;
    public static int stateF;
    public static int limitQ;
    private static int stateH;
    public static int limitS;
    public static int limitR;
    public static int stepG;
    public static int limitU;
    public static int limitT;
    public static int limitV;
    public static int limitW;
}
