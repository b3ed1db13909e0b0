package com.lanrilor.agent.enrollment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds no constants of its own, so it cannot be instantiated; it only groups the nested enums
 * below.
 */
public enum EnrollmentEnums {
    ;

    /**
     * Codes are 1, 2 and 4 rather than consecutive, and getValue() returns them as they stand, so
     * keep these numbers when adding a mode.
     */
    public enum EnrollmentStagingMode {
        SingleKnownUser(1),
        SingleUnknownUser(2),
        MultiUser(4);

        private final int value;

        EnrollmentStagingMode(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentUserMessageType {
        Email(0),
        SMS(1),
        QrCode(2),
        /**
         * None uses -1, outside the 0 to 2 range of the real message types.
         */
        None(-1);

        private final int value;

        EnrollmentUserMessageType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentTarget {
        Unknown(0),
        LanriLor(1),
        Avenger(2),
        AndroidWork(3);

        /**
         * Unlike most enums here, the code is a public field read directly, with no getter.
         */
        public final int value;

        EnrollmentTarget(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentMode {
        Unknown(0),
        Web(1),
        Native(2);

        public final int value;

        EnrollmentMode(int i) {
            this.value = i;
        }
    }

    public enum EnrollmentGroupIdSource {
        User(0),
        AutoDiscovery(1);

        private final int value;

        EnrollmentGroupIdSource(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum AccountManagementType {
        NONE(0),
        GOOGLE_ACCOUNT(1),
        ANDROID_WORK_ACCOUNT(2);

        private final int value;

        AccountManagementType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentProtocolType {
        MDM(0),
        BYOD(1);

        private final int value;

        EnrollmentProtocolType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum DeviceUserMode {
        Single(0),
        Multi(1);

        private final int value;

        DeviceUserMode(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentUserSecurityType {
        Uninitialized(0),
        Directory(1),
        Basic(2),
        AuthenticationProxy(3),
        TokenOnly(4),
        SAML(5);

        private final int value;

        EnrollmentUserSecurityType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentStatus {
        Unknown(0),
        Success(1),
        Fail(2);

        private final int value;

        EnrollmentStatus(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentType {
        NORMAL(0),
        COMP(1),
        KNOX_PLAY_FOR_WORK(2);

        private final int value;

        EnrollmentType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    public enum EnrollmentRequestType {
        Unknown(0),
        ValidateGroupIdentifier(1),
        ValidateGroupIdentifierSelector(2),
        DoSamlAuthentication(3),
        ValidateLoginCredentials(4),
        ValidateOnBehalfOfUsername(5),
        ConfirmOnBehalfOfUsername(6),
        CreateNewEnrollmentUser(7),
        ValidateAuthenticationToken(8),
        ValidateDeviceDetails(9),
        ValidateEulaAcceptance(10),
        CheckIfDirectoryUserExists(11),
        CheckEnrollmentStatus(12),
        CreateMdmInstallUrl(13),
        CreateAgentInstallUrl(14),
        GetUnmanagedProfileList(15),
        GetUnmanagedProfilePayload(16),
        GetPostEnrollmentUrl(17),
        RedirectToMdmInstallUrl(18),
        RedirectToAgentInstallUrl(19),
        EnrollmentBlocked(20),
        DisplayWelcomeMessage(21),
        DisplayMdmInstallationMessage(22),
        ValidateStagingModeSelector(23),
        ValidateDeviceRestrictions(24),
        CreateDeviceAuthenticationToken(25),
        RegisterApplication(26),
        EnrollmentComplete(27),
        ValidateDeviceIdentifier(28),
        RetrieveSessionId(29),
        GetPostSamlEnrollmentStep(30),
        ValidatePhoneNumber(31),
        GetAndroidWorkUserPassword(32),
        /**
         * Codes 33 and 34 have no constant, so 35 breaks the otherwise consecutive run.
         */
        ValidateUserName(35);

        public final int value;

        EnrollmentRequestType(int i) {
            this.value = i;
        }

        /**
         * Maps a numeric code back to its constant and never returns null or throws. Any code
         * without a case, including negatives, 33 and 34, comes back as Unknown, so a new constant
         * needs a case here too.
         */
        public static EnrollmentRequestType fromValue(int i) {
            // 35 is tested before the switch, leaving the switch to cover only the consecutive
            // codes 0 to 32.
            if (i == 35) {
                return ValidateUserName;
            }
            switch (i) {
                case 0:
                    return Unknown;
                case 1:
                    return ValidateGroupIdentifier;
                case 2:
                    return ValidateGroupIdentifierSelector;
                case 3:
                    return DoSamlAuthentication;
                case 4:
                    return ValidateLoginCredentials;
                case 5:
                    return ValidateOnBehalfOfUsername;
                case 6:
                    return ConfirmOnBehalfOfUsername;
                case 7:
                    return CreateNewEnrollmentUser;
                case 8:
                    return ValidateAuthenticationToken;
                case 9:
                    return ValidateDeviceDetails;
                case 10:
                    return ValidateEulaAcceptance;
                case 11:
                    return CheckIfDirectoryUserExists;
                case 12:
                    return CheckEnrollmentStatus;
                case 13:
                    return CreateMdmInstallUrl;
                case 14:
                    return CreateAgentInstallUrl;
                case 15:
                    return GetUnmanagedProfileList;
                case 16:
                    return GetUnmanagedProfilePayload;
                case 17:
                    return GetPostEnrollmentUrl;
                case 18:
                    return RedirectToMdmInstallUrl;
                case 19:
                    return RedirectToAgentInstallUrl;
                case 20:
                    return EnrollmentBlocked;
                case 21:
                    return DisplayWelcomeMessage;
                case 22:
                    return DisplayMdmInstallationMessage;
                case 23:
                    return ValidateStagingModeSelector;
                case 24:
                    return ValidateDeviceRestrictions;
                case 25:
                    return CreateDeviceAuthenticationToken;
                case 26:
                    return RegisterApplication;
                case 27:
                    return EnrollmentComplete;
                case 28:
                    return ValidateDeviceIdentifier;
                case 29:
                    return RetrieveSessionId;
                case 30:
                    return GetPostSamlEnrollmentStep;
                case 31:
                    return ValidatePhoneNumber;
                case 32:
                    return GetAndroidWorkUserPassword;
                // Catches 33, 34 and every other unmapped code.
                default:
                    return Unknown;
            }
        }
    }

    /**
     * Interface fields are implicitly public, static and final, so these are compile-time
     * constants.
     */
    public interface CodeConstants {
        static final int codeFive = 5;
        static final int codeFour = 4;
        static final int codeSix = 6;
        static final int codeThree = 3;
        static final int codeTwo = 2;
        static final int codeZero = 0;

        /**
         * SOURCE retention means the compiler discards this annotation, so reflection cannot see
         * it at run time.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface SourceOnlyMarker {
        }
    }
}
