package com.lanrilor.log.eventreporting;

/**
 * Defines event names as string constants in an interface, which Java makes implicitly public,
 * static and final; as compile-time constants their values are copied into any class that reads
 * them at compile time, so changing a value means recompiling those classes. Most names pair an
 * operation stem with an outcome suffix such as Requested, Confirmed, Failed or Refused. Members
 * of one operation are usually not declared together. Acronym casing also varies between related
 * names, and matching is case-sensitive, so code should compare against these constants rather
 * than rebuild a string from its parts.
 */
public interface EventNames {

    /**
     * ConfigurationProfileList, ApplicationList and DeviceInformation carry no outcome suffix;
     * DeviceInformation also has Requested, Confirmed, Failed and Refused forms declared further
     * down.
     */
    String CONFIGURATION_PROFILE_LIST = "ConfigurationProfileList";
    String APPLICATION_LIST = "ApplicationList";
    String DEVICE_INFORMATION = "DeviceInformation";
    /**
     * The value spells OS in capitals, while the AvailableOsUpdates Requested, Confirmed, Failed
     * and Refused names spell Os, so a case-sensitive prefix check on AvailableOsUpdates does not
     * match this one.
     */
    String AVAILABLE_OS_UPDATES_LIST = "AvailableOSUpdatesList";
    /**
     * Bare list name; the separate CertificateListSample family (Requested, Confirmed, Failed,
     * Refused) puts Sample between the stem and the suffix.
     */
    String CERTIFICATE_LIST = "CertificateList";
    /**
     * First of the four ScepThumbprintSample outcomes; its Refused, Failed and Confirmed names are
     * declared much later.
     */
    String SCEP_THUMBPRINT_SAMPLE_REQUESTED = "ScepThumbprintSampleRequested";
    /**
     * The value Sample is also a substring of every ...Sample... name here, so contains-style
     * matching on it would hit those too.
     */
    String SAMPLE = "Sample";
    /**
     * DeviceLocation has all four outcomes: Requested and Failed here, Confirmed and Refused
     * further down.
     */
    String DEVICE_LOCATION_REQUESTED = "DeviceLocationRequested";
    String DEVICE_LOCATION_FAILED = "DeviceLocationFailed";
    /**
     * SecurityInformation has a bare form plus Requested, Confirmed, Failed and Refused, spread
     * across the interface.
     */
    String SECURITY_INFORMATION_REQUESTED = "SecurityInformationRequested";
    /**
     * From here through the ProfileList pair, each operation's Requested and Failed names sit side
     * by side; their Confirmed names follow in the block that starts with
     * UpdateLocationGroupConfirmed, and their Refused names are declared far below.
     */
    String REQUEST_LOG_REQUESTED = "RequestLogRequested";
    String REQUEST_LOG_FAILED = "RequestLogFailed";
    String REMOVE_PROVISIONING_PROFILE_REQUESTED = "RemoveProvisioningProfileRequested";
    String REMOVE_PROVISIONING_PROFILE_FAILED = "RemoveProvisioningProfileFailed";
    String INSTALL_PROVISIONING_PROFILE_REQUESTED = "InstallProvisioningProfileRequested";
    String INSTALL_PROVISIONING_PROFILE_FAILED = "InstallProvisioningProfileFailed";
    String INSTALL_PROFILE_REQUESTED = "InstallProfileRequested";
    String INSTALL_PROFILE_FAILED = "InstallProfileFailed";
    String UPDATE_LOCATION_GROUP_REQUESTED = "UpdateLocationGroupRequested";
    String UPDATE_LOCATION_GROUP_FAILED = "UpdateLocationGroupFailed";
    String USER_LIST_REQUESTED = "UserListRequested";
    String USER_LIST_FAILED = "UserListFailed";
    /**
     * ScheduleOsUpdates also has ScheduleOsUpdateResults later, whose value uses singular Update
     * and so does not share the ScheduleOsUpdates prefix.
     */
    String SCHEDULE_OS_UPDATES_REQUESTED = "ScheduleOsUpdatesRequested";
    String SCHEDULE_OS_UPDATES_FAILED = "ScheduleOsUpdatesFailed";
    String PROVISIONING_PROFILE_LIST_REQUESTED = "ProvisioningProfileListRequested";
    String PROVISIONING_PROFILE_LIST_FAILED = "ProvisioningProfileListFailed";
    String MANAGED_APP_LIST_REQUESTED = "ManagedAppListRequested";
    String MANAGED_APP_LIST_FAILED = "ManagedAppListFailed";
    String PROFILE_LIST_REQUESTED = "ProfileListRequested";
    String PROFILE_LIST_FAILED = "ProfileListFailed";
    /**
     * Confirmed names for the Requested/Failed pairs above, plus SecurityInformation,
     * DeviceInformation and DeviceLocation, in an order unrelated to that of the pairs.
     */
    String UPDATE_LOCATION_GROUP_CONFIRMED = "UpdateLocationGroupConfirmed";
    /**
     * No Requested, Failed or Refused variant of TamperedCommand is declared in this interface.
     */
    String TAMPERED_COMMAND_REMOVED = "TamperedCommandRemoved";
    String SECURITY_INFORMATION_CONFIRMED = "SecurityInformationConfirmed";
    String SCHEDULE_OS_UPDATES_CONFIRMED = "ScheduleOsUpdatesConfirmed";
    String REQUEST_LOG_CONFIRMED = "RequestLogConfirmed";
    String REMOVE_PROVISIONING_PROFILE_CONFIRMED = "RemoveProvisioningProfileConfirmed";
    String PROVISIONING_PROFILE_LIST_CONFIRMED = "ProvisioningProfileListConfirmed";
    String PROFILE_LIST_CONFIRMED = "ProfileListConfirmed";
    String MANAGED_APP_LIST_CONFIRMED = "ManagedAppListConfirmed";
    String INSTALL_PROVISIONING_PROFILE_CONFIRMED = "InstallProvisioningProfileConfirmed";
    String INSTALL_PROFILE_CONFIRMED = "InstallProfileConfirmed";
    String DEVICE_INFORMATION_CONFIRMED = "DeviceInformationConfirmed";
    String DEVICE_LOCATION_CONFIRMED = "DeviceLocationConfirmed";
    String USER_LIST_CONFIRMED = "UserListConfirmed";
    String AVAILABLE_OS_UPDATES_CONFIRMED = "AvailableOsUpdatesConfirmed";
    /**
     * These Confirmed names come before their Requested counterparts, which are declared later.
     */
    String CERTIFICATE_LIST_SAMPLE_CONFIRMED = "CertificateListSampleConfirmed";
    String CLEAR_CONTAINER_PASSCODE_CONFIRMED = "ClearContainerPasscodeConfirmed";
    String CLEAR_PASSCODE_CONFIRMED = "ClearPasscodeConfirmed";
    /**
     * EnterpriseReset's fourth outcome is EnterpriseResetRejected rather than Refused, so code
     * that enumerates the Refused suffix will not find it.
     */
    String ENTERPRISE_RESET_CONFIRMED = "EnterpriseResetConfirmed";
    String ENABLE_LOST_MODE_CONFIRMED = "EnableLostModeConfirmed";
    String DISABLE_LOST_MODE_CONFIRMED = "DisableLostModeConfirmed";
    String DEVICE_CONFIGURED_CONFIRMED = "DeviceConfiguredConfirmed";
    String URL_LOCK_CONFIRMED = "UrlLockConfirmed";
    /**
     * BreakMDM spells MDM in capitals in its Requested, Confirmed and Failed values, but its
     * Refused value is BreakMdmRefused, so the casing differs within the same operation.
     */
    String BREAK_MDM_REQUESTED = "BreakMDMRequested";
    String LOG_OUT_USER_REQUESTED = "LogOutUserRequested";
    String SCREEN_CAPTURE_REQUESTED = "ScreenCaptureRequested";
    String FIND_DEVICE_REQUESTED = "FindDeviceRequested";
    String WARM_BOOT_CONFIRMED = "WarmBootConfirmed";
    /**
     * Wipe has Confirmed, Failed and Refused, but its request name is WipeRequest, without the -ed
     * suffix the other request names use.
     */
    String WIPE_CONFIRMED = "WipeConfirmed";
    /**
     * RestrictionsList has a bare name plus all four outcomes; RestrictionInformationConfirmed is
     * a different stem that uses singular Restriction.
     */
    String RESTRICTIONS_LIST_REQUESTED = "RestrictionsListRequested";
    String COLD_BOOT_REQUESTED = "ColdBootRequested";
    String DEVICE_LOCK_REQUESTED = "DeviceLockRequested";
    String LOG_OUT_USER_CONFIRMED = "LogOutUserConfirmed";
    String SCREEN_CAPTURE_CONFIRMED = "ScreenCaptureConfirmed";
    String CLEAR_RESTRICTIONS_PASSCODE_REQUESTED = "ClearRestrictionsPasscodeRequested";
    /**
     * HealthAttestationSample's outcomes put Request before the suffix (SampleRequestConfirmed,
     * SampleRequestFailed), while its request name is HealthAttestationSampleRequested; the Status
     * and Certificate variants follow the same shape, and none of them has a Refused name.
     */
    String HEALTH_ATTESTATION_SAMPLE_REQUEST_CONFIRMED = "HealthAttestationSampleRequestConfirmed";
    String URL_LOCK_REQUESTED = "UrlLockRequested";
    String BREAK_MDM_CONFIRMED = "BreakMDMConfirmed";
    String LOG_OUT_USER_FAILED = "LogOutUserFailed";
    String SCREEN_CAPTURE_FAILED = "ScreenCaptureFailed";
    /**
     * RemoveApplication and RemoveApplicationData each have all four outcomes; the stem
     * RemoveApplication is a prefix of RemoveApplicationData, so prefix checks on the shorter stem
     * also match the longer one.
     */
    String REMOVE_APPLICATION_CONFIRMED = "RemoveApplicationConfirmed";
    String HEALTH_ATTESTATION_SAMPLE_REQUEST_FAILED = "HealthAttestationSampleRequestFailed";
    String URL_LOCK_FAILED = "UrlLockFailed";
    String WARM_BOOT_FAILED = "WarmBootFailed";
    String WIPE_FAILED = "WipeFailed";
    String RESTRICTIONS_LIST_FAILED = "RestrictionsListFailed";
    String REMOVE_APPLICATION_FAILED = "RemoveApplicationFailed";
    String REMOVE_APPLICATION_DATA_CONFIRMED = "RemoveApplicationDataConfirmed";
    /**
     * ProvisionPackage has all four outcomes; the value Provision of PROVISION is a prefix of
     * these names and of the ProvisioningProfileList names.
     */
    String PROVISION_PACKAGE_REFUSED = "ProvisionPackageRefused";
    String PROVISION_PACKAGE_FAILED = "ProvisionPackageFailed";
    String CLEAR_RESTRICTIONS_PASSCODE_CONFIRMED = "ClearRestrictionsPasscodeConfirmed";
    String COLD_BOOT_FAILED = "ColdBootFailed";
    String DEVICE_LOCK_FAILED = "DeviceLockFailed";
    String LOG_OUT_USER_REFUSED = "LogOutUserRefused";
    String SCREEN_CAPTURE_REFUSED = "ScreenCaptureRefused";
    String PROVISION_PACKAGE_CONFIRMED = "ProvisionPackageConfirmed";
    String COLD_BOOT_REFUSED = "ColdBootRefused";
    String DEVICE_LOCK_REFUSED = "DeviceLockRefused";
    String RESTRICTIONS_LIST_REFUSED = "RestrictionsListRefused";
    String REMOVE_APPLICATION_REFUSED = "RemoveApplicationRefused";
    String REMOVE_APPLICATION_DATA_FAILED = "RemoveApplicationDataFailed";
    /**
     * ApplyRedemptionCode has Refused, Failed, Confirmed and Requested, declared in that order;
     * InstallApplicationRequestForRedemptionCode is a separate value.
     */
    String APPLY_REDEMPTION_CODE_REFUSED = "ApplyRedemptionCodeRefused";
    String APPLY_REDEMPTION_CODE_FAILED = "ApplyRedemptionCodeFailed";
    String CLEAR_RESTRICTIONS_PASSCODE_REFUSED = "ClearRestrictionsPasscodeRefused";
    String DEVICE_CUSTOM_ATTRIBUTE_CHANGE = "DeviceCustomAttributeChange";
    String FIND_DEVICE_REFUSED = "FindDeviceRefused";
    String WARM_BOOT_REFUSED = "WarmBootRefused";
    String WIPE_REFUSED = "WipeRefused";
    /**
     * DeviceEmail has two on/off pairs, Blocked/Unblocked and DiagnosticsOn/DiagnosticsOff, and
     * neither pair is declared together.
     */
    String DEVICE_EMAIL_BLOCKED = "DeviceEmailBlocked";
    String APPLY_REDEMPTION_CODE_CONFIRMED = "ApplyRedemptionCodeConfirmed";
    String REMOVE_APPLICATION_DATA_REFUSED = "RemoveApplicationDataRefused";
    String REMOVE_APPLICATION_REQUESTED = "RemoveApplicationRequested";
    String REMOVE_APPLICATION_DATA_REQUESTED = "RemoveApplicationDataRequested";
    String PROVISION_PACKAGE_REQUESTED = "ProvisionPackageRequested";
    String FIND_DEVICE_CONFIRMED = "FindDeviceConfirmed";
    /**
     * TimeMachine and FirmwarePassword come as Enabled/Disabled pairs declared apart, with no
     * Requested or Failed forms.
     */
    String TIME_MACHINE_DISABLED = "TimeMachineDisabled";
    /**
     * Revoked, RevokePending and RevokeError share the Revoke stem; AuthTokenRevoked is a separate
     * value that does not start with it.
     */
    String REVOKED = "Revoked";
    String UNKNOWN = "Unknown";
    String APPLY_REDEMPTION_CODE_REQUESTED = "ApplyRedemptionCodeRequested";
    String REVOKE_PENDING = "RevokePending";
    String FIRMWARE_PASSWORD_ENABLED = "FirmwarePasswordEnabled";
    String DEVICE_EMAIL_DIAGNOSTICS_OFF = "DeviceEmailDiagnosticsOff";
    String TIME_MACHINE_ENABLED = "TimeMachineEnabled";
    String REVOKE_ERROR = "RevokeError";
    String AUTHENTICATION_ERROR = "AuthenticationError";
    /**
     * ClearSsoPasscode has Requested, Confirmed, Failed and Rejected; like EnterpriseReset, it has
     * no Refused name.
     */
    String CLEAR_SSO_PASSCODE_CONFIRMED = "ClearSsoPasscodeConfirmed";
    String DEVICE_EMAIL_DIAGNOSTICS_ON = "DeviceEmailDiagnosticsOn";
    String FIRMWARE_PASSWORD_DISABLED = "FirmwarePasswordDisabled";
    String CLEAR_SSO_PASSCODE_REJECTED = "ClearSsoPasscodeRejected";
    String CLEAR_SSO_PASSCODE_FAILED = "ClearSsoPasscodeFailed";
    String DEVICE_EMAIL_UNBLOCKED = "DeviceEmailUnblocked";
    /**
     * AuthToken has only Issued and the later Revoked.
     */
    String AUTH_TOKEN_ISSUED = "AuthTokenIssued";
    String CLEAR_SSO_PASSCODE_REQUESTED = "ClearSsoPasscodeRequested";
    /**
     * Only the On state of FirewallGlobalStateStatus is declared.
     */
    String FIREWALL_GLOBAL_STATE_STATUS_ON = "FirewallGlobalStateStatusOn";
    String APP_SYNC_OCCURRED = "AppSyncOccurred";
    String UNENROLL_SETTING = "UnenrollSetting";
    /**
     * The enrollment-complete names differ in prefix and casing: MamEnrollmentComplete,
     * MDMEnrollmentComplete, WorkspaceEnrollmentComplete and plain EnrollmentComplete are four
     * distinct values.
     */
    String MAM_ENROLLMENT_COMPLETE = "MamEnrollmentComplete";
    /**
     * RemoteControl has all four outcomes, plus RemoteControlSessionStart and
     * RemoteControlSessionEnd.
     */
    String REMOTE_CONTROL_CONFIRMED = "RemoteControlConfirmed";
    String UNEXPECTED_DEVICE_DATA_CHANGE_RECEIVED = "UnexpectedDeviceDataChangeReceived";
    String DEVICE_INFORMATION_FAILED = "DeviceInformationFailed";
    /**
     * Folder has Create, Delete, Sync and Update, each a bare verb with no outcome suffix.
     */
    String FOLDER_CREATE = "FolderCreate";
    String REMOTE_CONTROL_FAILED = "RemoteControlFailed";
    String DEVICE_INFORMATION_REFUSED = "DeviceInformationRefused";
    String FOLDER_DELETE = "FolderDelete";
    String REMOTE_CONTROL_REFUSED = "RemoteControlRefused";
    String AVAILABLE_OS_UPDATES_FAILED = "AvailableOsUpdatesFailed";
    String DEVICE_INFORMATION_REQUESTED = "DeviceInformationRequested";
    String DEVICE_LOCATION_REFUSED = "DeviceLocationRefused";
    String FOLDER_SYNC = "FolderSync";
    String REMOTE_CONTROL_REQUESTED = "RemoteControlRequested";
    String AVAILABLE_OS_UPDATES_REFUSED = "AvailableOsUpdatesRefused";
    String COLD_BOOT_CONFIRMED = "ColdBootConfirmed";
    String DEVICE_LOCK_CONFIRMED = "DeviceLockConfirmed";
    String FOLDER_UPDATE = "FolderUpdate";
    String REMOTE_CONTROL_SESSION_END = "RemoteControlSessionEnd";
    String AVAILABLE_OS_UPDATES_REQUESTED = "AvailableOsUpdatesRequested";
    String GET_ATTACHMENT = "GetAttachment";
    String REMOTE_CONTROL_SESSION_START = "RemoteControlSessionStart";
    String AUTO_DISCOVER = "AutoDiscover";
    /**
     * The MDM-prefixed values (EnrollmentAuthentication, EnrollmentComplete, ActivateRequest,
     * Removed, EnrollmentStarted, ApnsTokenExpired, Configuration) keep MDM in capitals, while the
     * InstallMdmProfile names spell Mdm.
     */
    String MDM_ENROLLMENT_AUTHENTICATION = "MDMEnrollmentAuthentication";
    String GET_ITEMS_ESTIMATE = "GetItemsEstimate";
    String UPDATE_LOCATION_GROUP_REFUSED = "UpdateLocationGroupRefused";
    String URL_LOCK_REFUSED = "UrlLockRefused";
    String MDM_ENROLLMENT_COMPLETE = "MDMEnrollmentComplete";
    /**
     * MDMActivateRequest and BESRegistrationRequest end in Request, not Requested.
     */
    String MDM_ACTIVATE_REQUEST = "MDMActivateRequest";
    /**
     * BESRegistration has only this Request and a Confirmed name.
     */
    String BES_REGISTRATION_REQUEST = "BESRegistrationRequest";
    String BES_REGISTRATION_CONFIRMED = "BESRegistrationConfirmed";
    String SCEP_THUMBPRINT_SAMPLE_REFUSED = "ScepThumbprintSampleRefused";
    String SCEP_THUMBPRINT_SAMPLE_FAILED = "ScepThumbprintSampleFailed";
    String SCHEDULE_OS_UPDATES_REFUSED = "ScheduleOsUpdatesRefused";
    String SCHEDULE_OS_UPDATE_RESULTS = "ScheduleOsUpdateResults";
    String SCEP_THUMBPRINT_SAMPLE_CONFIRMED = "ScepThumbprintSampleConfirmed";
    String MDM_REMOVED = "MDMRemoved";
    String SMART_REPLY = "SmartReply";
    String LOG_FILE = "LogFile";
    String SETTINGS = "Settings";
    /**
     * The value is APNs with a lowercase s, while MDMApnsTokenExpired spells it Apns, so the two
     * casings do not match each other.
     */
    String APNS = "APNs";
    String MEETING_RESPONSE = "MeetingResponse";
    String PROVISION = "Provision";
    String ITEM_OPERATIONS = "ItemOperations";
    String SEARCH = "Search";
    String RESOLVE_RECIPIENTS = "ResolveRecipients";
    String VALIDATE_CERT = "ValidateCert";
    String SYNC = "Sync";
    String SOFT_RESET = "SoftReset";
    String CELL = "Cell";
    String WI_FI = "WiFi";
    /**
     * AllEyesUpfront has all four outcomes.
     */
    String ALL_EYES_UPFRONT_REQUESTED = "AllEyesUpfrontRequested";
    String CERTIFICATE_ISSUED = "CertificateIssued";
    /**
     * CheckIn and CheckOut are distinct from UserCheckIn, UserCheckOut and
     * DeviceUserCheckOutFailed.
     */
    String CHECK_IN = "CheckIn";
    String CHECK_OUT = "CheckOut";
    /**
     * CorporateWipeRequested, VmWipeRequested, WipeRequest and FactoryResetRequested are four
     * distinct request values.
     */
    String CORPORATE_WIPE_REQUESTED = "CorporateWipeRequested";
    String CERTIFICATE_REQUEST_FAILED = "CertificateRequestFailed";
    String HMAC_AUTHENTICATION_FAILURE = "HmacAuthenticationFailure";
    String MOVE_ITEMS = "MoveItems";
    String BLUETOOTH_CONNECTED = "BluetoothConnected";
    String USB_CONNECTED = "USBConnected";
    /**
     * VmWipe, VmLock and VmUnlock each have all four outcomes.
     */
    String VM_WIPE_REQUESTED = "VmWipeRequested";
    /**
     * LocationChanged differs from LocationGroupChanged and from LocationGroupChangeFailed, which
     * uses Change rather than Changed.
     */
    String LOCATION_CHANGED = "LocationChanged";
    String DEVICE_USER_GROUP_MEMBERSHIP_CHANGED = "DeviceUserGroupMembershipChanged";
    String DEVICE_OPERATING_SYSTEM_CHANGED = "DeviceOperatingSystemChanged";
    String OWNERSHIP_CHANGED = "OwnershipChanged";
    /**
     * SendMessage has all four outcomes.
     */
    String SEND_MESSAGE_CONFIRMED = "SendMessageConfirmed";
    String VM_WIPE_CONFIRMED = "VmWipeConfirmed";
    String AUTH_TOKEN_REVOKED = "AuthTokenRevoked";
    /**
     * EULA keeps capitals in both EULAAccepted and EULARefused, and has no Requested form.
     */
    String EULA_ACCEPTED = "EULAAccepted";
    String SEND_MESSAGE_REFUSED = "SendMessageRefused";
    String VM_WIPE_REFUSED = "VmWipeRefused";
    String EULA_REFUSED = "EULARefused";
    String SEND_MESSAGE_FAILED = "SendMessageFailed";
    String VM_WIPE_FAILED = "VmWipeFailed";
    String NOT_NOW_IN_AWAIT_CONFIGURATION = "NotNowInAwaitConfiguration";
    /**
     * DeviceApplication has a Blocked/Unblocked pair; DeviceAllApplications has its own separate
     * pair.
     */
    String DEVICE_APPLICATION_BLOCKED = "DeviceApplicationBlocked";
    String VM_UNLOCK_CONFIRMED = "VmUnlockConfirmed";
    /**
     * The Application names cover download and install states with no Requested, Confirmed, Failed
     * or Refused set, apart from ApplicationDownloadFailed.
     */
    String APPLICATION_DEPLOYMENT_CRITERIA_MISSING = "ApplicationDeploymentCriteriaMissing";
    /**
     * ContentLock has all four outcomes; ContentInstalled and ContentUninstalled are separate.
     */
    String CONTENT_LOCK_CONFIRMED = "ContentLockConfirmed";
    String SEND_MESSAGE_REQUESTED = "SendMessageRequested";
    String VM_UNLOCK_FAILED = "VmUnlockFailed";
    String APPLICATION_DOWNLOAD_FAILED = "ApplicationDownloadFailed";
    String CONTENT_LOCK_FAILED = "ContentLockFailed";
    String VM_UNLOCK_REFUSED = "VmUnlockRefused";
    String APPLICATION_DOWNLOAD = "ApplicationDownload";
    String CONTENT_LOCK_REFUSED = "ContentLockRefused";
    String VM_UNLOCK_REQUESTED = "VmUnlockRequested";
    String APPLICATION_INSTALLING = "ApplicationInstalling";
    String CONTENT_LOCK_REQUESTED = "ContentLockRequested";
    String WORKSPACE_ENROLLMENT_COMPLETE = "WorkspaceEnrollmentComplete";
    String CONTENT_UNINSTALLED = "ContentUninstalled";
    /**
     * AppListSample has all four outcomes, while SelectiveAppListSample declares only Requested
     * and Confirmed.
     */
    String APP_LIST_SAMPLE_CONFIRMED = "AppListSampleConfirmed";
    String CONTENT_INSTALLED = "ContentInstalled";
    /**
     * SsoLock uses Rejected instead of Refused, alongside its Confirmed, Failed and Requested
     * names.
     */
    String SSO_LOCK_CONFIRMED = "SsoLockConfirmed";
    String APP_LIST_SAMPLE_FAILED = "AppListSampleFailed";
    String CERTIFICATE_LIST_SAMPLE_REQUESTED = "CertificateListSampleRequested";
    String SSO_LOCK_REJECTED = "SsoLockRejected";
    String APP_LIST_SAMPLE_REFUSED = "AppListSampleRefused";
    String SSO_LOCK_FAILED = "SsoLockFailed";
    String APP_LIST_SAMPLE_REQUESTED = "AppListSampleRequested";
    String SSO_LOCK_REQUESTED = "SsoLockRequested";
    String WIPE_REQUEST = "WipeRequest";
    String SELECTIVE_APP_LIST_SAMPLE_REQUESTED = "SelectiveAppListSampleRequested";
    String BSP_PACKAGE_OR_LICENSE_NOT_FOUND_FOR_DEVICE_FROM_DEVICE = "BspPackageOrLicenseNotFoundForDeviceFromDevice";
    /**
     * DeviceContent and DeviceAllContent each have a Blocked/Unblocked pair.
     */
    String DEVICE_CONTENT_BLOCKED = "DeviceContentBlocked";
    String USER_CHECK_IN = "UserCheckIn";
    String DEVICE_CONTENT_UNBLOCKED = "DeviceContentUnblocked";
    String USER_CHECK_OUT = "UserCheckOut";
    /**
     * The DeviceAttribute names end in Modified, except DeviceAttributeOperatingSystem, which has
     * no suffix.
     */
    String DEVICE_ATTRIBUTE_ASSET_NUMBER_MODIFIED = "DeviceAttributeAssetNumberModified";
    String DEVICE_ATTRIBUTE_DEVICE_FRIENDLY_NAME_MODIFIED = "DeviceAttributeDeviceFriendlyNameModified";
    String DEVICE_ATTRIBUTE_DEVICE_MCC_MODIFIED = "DeviceAttributeDeviceMCCModified";
    String DEVICE_ATTRIBUTE_OPERATING_SYSTEM = "DeviceAttributeOperatingSystem";
    String DEVICE_ATTRIBUTE_PHONE_NUMBER_MODIFIED = "DeviceAttributePhoneNumberModified";
    /**
     * RemoveLock has all four outcomes.
     */
    String REMOVE_LOCK_CONFIRMED = "RemoveLockConfirmed";
    /**
     * DeviceBlacklisted is paired with DeviceUnblacklisted.
     */
    String DEVICE_BLACKLISTED = "DeviceBlacklisted";
    String REMOVE_LOCK_FAILED = "RemoveLockFailed";
    String DEVICE_ALL_APPLICATIONS_BLOCKED = "DeviceAllApplicationsBlocked";
    /**
     * DropFromClass has all four outcomes.
     */
    String DROP_FROM_CLASS_FAILED = "DropFromClassFailed";
    String REMOVE_LOCK_REFUSED = "RemoveLockRefused";
    String DEVICE_ALL_APPLICATIONS_UNBLOCKED = "DeviceAllApplicationsUnblocked";
    String DROP_FROM_CLASS_CONFIRMED = "DropFromClassConfirmed";
    String ALL_EYES_UPFRONT_CONFIRMED = "AllEyesUpfrontConfirmed";
    String DEVICE_PROFILE_INSTALLED = "DeviceProfileInstalled";
    String ALL_EYES_UPFRONT_FAILED = "AllEyesUpfrontFailed";
    String INSTALL_PRODUCT_REQUESTED = "InstallProductRequested";
    String PRINTER_QUERY_REQUESTED = "PrinterQueryRequested";
    String PROFILE_CHECK = "ProfileCheck";
    String ALL_EYES_UPFRONT_REFUSED = "AllEyesUpfrontRefused";
    /**
     * DeviceProfileType has a Blocked/Unblocked pair; DeviceProfileBlocked and
     * DeviceAllProfileBlocked have no Unblocked counterpart here.
     */
    String DEVICE_PROFILE_TYPE_BLOCKED = "DeviceProfileTypeBlocked";
    /**
     * InstallMdmProfile has all four outcomes and spells Mdm in mixed case.
     */
    String INSTALL_MDM_PROFILE_FAILED = "InstallMdmProfileFailed";
    /**
     * ChangePasscode has all four outcomes; ChangeContainerPasscode is a separate four-name
     * family.
     */
    String CHANGE_PASSCODE_REQUESTED = "ChangePasscodeRequested";
    String DROP_FROM_CLASS_REQUESTED = "DropFromClassRequested";
    String ENABLE_LOST_MODE_REFUSED = "EnableLostModeRefused";
    String WINDOWS10_INVALID_INSTALL_ALERT = "Windows10InvalidInstallAlert";
    /**
     * ActivationLockClear uses Requested, Success and Failure instead of Confirmed and Failed.
     */
    String ACTIVATION_LOCK_CLEAR_REQUESTED = "ActivationLockClearRequested";
    /**
     * InstallCompliancePolicy, like RemoveCompliancePolicy, uses Rejected instead of Refused,
     * alongside its Requested, Confirmed and Failed names.
     */
    String INSTALL_COMPLIANCE_POLICY_FAILED = "InstallCompliancePolicyFailed";
    String DEVICE_UNBLACKLISTED = "DeviceUnblacklisted";
    /**
     * RemoveProfile has all four outcomes.
     */
    String REMOVE_PROFILE_REQUESTED = "RemoveProfileRequested";
    String CHANGE_PASSCODE_CONFIRMED = "ChangePasscodeConfirmed";
    String INSTALL_MDM_PROFILE_REFUSED = "InstallMdmProfileRefused";
    String DROP_FROM_CLASS_REFUSED = "DropFromClassRefused";
    String ENABLE_LOST_MODE_FAILED = "EnableLostModeFailed";
    /**
     * CreateWnsChannelCommand has Requested, while its outcomes put Request before the suffix:
     * RequestConfirmed and RequestFailed.
     */
    String CREATE_WNS_CHANNEL_COMMAND_REQUEST_FAILED = "CreateWnsChannelCommandRequestFailed";
    String ACTIVATION_LOCK_CLEAR_SUCCESS = "ActivationLockClearSuccess";
    String INSTALL_COMPLIANCE_POLICY_REJECTED = "InstallCompliancePolicyRejected";
    String CHANGE_DEVICE_GROUP_REQUESTED = "ChangeDeviceGroupRequested";
    String REMOVE_PROFILE_REFUSED = "RemoveProfileRefused";
    /**
     * AppleTokenUpdateComplete and AppleUserTokenUpdate are distinct values.
     */
    String APPLE_TOKEN_UPDATE_COMPLETE = "AppleTokenUpdateComplete";
    String INSTALL_MDM_PROFILE_REQUESTED = "InstallMdmProfileRequested";
    /**
     * PolicyEngine has three names: ProcessDevice, JobSent and ReprocessDeviceProduct.
     */
    String POLICY_ENGINE_PROCESS_DEVICE = "PolicyEngineProcessDevice";
    String REMOVE_PROFILE_FAILED = "RemoveProfileFailed";
    /**
     * OverrideJobLogLevel has all four outcomes.
     */
    String OVERRIDE_JOB_LOG_LEVEL_CONFIRMED = "OverrideJobLogLevelConfirmed";
    /**
     * RestartAgent has all four outcomes.
     */
    String RESTART_AGENT_FAILED = "RestartAgentFailed";
    String SMART_FORWARD = "SmartForward";
    String POLICY_ENGINE_JOB_SENT = "PolicyEngineJobSent";
    String CERTIFICATE_PINNING_VALIDATION_FAILURE = "CertificatePinningValidationFailure";
    String OVERRIDE_JOB_LOG_LEVEL_FAILED = "OverrideJobLogLevelFailed";
    String RESTART_AGENT_CONFIRMED = "RestartAgentConfirmed";
    String DEVICE_USER_CHECK_OUT_FAILED = "DeviceUserCheckOutFailed";
    String ACTIVATION_LOCK_CLEAR_FAILURE = "ActivationLockClearFailure";
    String DEVICE_CONFIGURED_FAILED = "DeviceConfiguredFailed";
    String INSTALL_PROFILE_REFUSED = "InstallProfileRefused";
    String ENTERPRISE_RESET_REJECTED = "EnterpriseResetRejected";
    String POLICY_ENGINE_REPROCESS_DEVICE_PRODUCT = "PolicyEngineReprocessDeviceProduct";
    String LOCATION_GROUP_CHANGED = "LocationGroupChanged";
    String RESTRICTION_INFORMATION_CONFIRMED = "RestrictionInformationConfirmed";
    String CHANGE_PASSCODE_FAILED = "ChangePasscodeFailed";
    String DEVICE_CONFIGURED_REFUSED = "DeviceConfiguredRefused";
    String CREATE_WNS_CHANNEL_COMMAND_REQUESTED = "CreateWnsChannelCommandRequested";
    /**
     * StartACM has all four outcomes and keeps ACM in capitals.
     */
    String START_ACM_REQUESTED = "StartACMRequested";
    String REMOVE_COMPLIANCE_POLICY_FAILED = "RemoveCompliancePolicyFailed";
    String DEVICE_CHECK_IN_WIHT_NOT_ENROLLED_USER = "DeviceCheckInWihtNotEnrolledUser";
    String NETWORK_USER_LOGIN_COMPLETE = "NetworkUserLoginComplete";
    String REQUEST_DEVICE_SERVICES_CERTIFICATE_PINS = "RequestDeviceServicesCertificatePins";
    String CHANGE_PASSCODE_REFUSED = "ChangePasscodeRefused";
    String DEVICE_ALL_PROFILE_BLOCKED = "DeviceAllProfileBlocked";
    String INSTALL_PROVISIONING_PROFILE_REFUSED = "InstallProvisioningProfileRefused";
    String INSTALL_COMPLIANCE_POLICY_CONFIRMED = "InstallCompliancePolicyConfirmed";
    String CREATED = "Created";
    String REMOVE_COMPLIANCE_POLICY_CONFIRMED = "RemoveCompliancePolicyConfirmed";
    /**
     * DeviceAddedToEmailPolicyOverrideList and DeviceAddedRemovedFromEmailPolicyOverrideList are
     * separate values, and neither is a prefix of the other.
     */
    String DEVICE_ADDED_TO_EMAIL_POLICY_OVERRIDE_LIST = "DeviceAddedToEmailPolicyOverrideList";
    String RESTART_AGENT_REQUESTED = "RestartAgentRequested";
    String CERTIFICATE_LIST_SAMPLE_REFUSED = "CertificateListSampleRefused";
    String INSTALL_COMPLIANCE_POLICY_REQUESTED = "InstallCompliancePolicyRequested";
    String REMOVE_COMPLIANCE_POLICY_REJECTED = "RemoveCompliancePolicyRejected";
    String EMAIL_INTERNET_CONFIRMED = "EmailInternetConfirmed";
    String EMAIL_EAS_CONFIRMED_CONFIRMED = "EmailEasConfirmedConfirmed";
    /**
     * InstallApplication has all four outcomes, plus InstallApplicationRequestForRedemptionCode.
     */
    String INSTALL_APPLICATION_REQUESTED = "InstallApplicationRequested";
    String FILES_AND_ACTIONS_INSTALL_STATUS = "FilesAndActionsInstallStatus";
    String PROTECTION_AGENT_CHECK_IN = "ProtectionAgentCheckIn";
    String REMOVE_COMPLIANCE_POLICY_REQUESTED = "RemoveCompliancePolicyRequested";
    String SMIME_PROFILE_INSTALL_FAILED_PENDING_INFORMATION = "SmimeProfileInstallFailedPendingInformation";
    String DEVICE_ALL_CONTENT_BLOCKED = "DeviceAllContentBlocked";
    /**
     * ChangeContainerPasscode has all four outcomes.
     */
    String CHANGE_CONTAINER_PASSCODE_CONFIRMED = "ChangeContainerPasscodeConfirmed";
    String INSTALL_APPLICATION_REQUEST_FOR_REDEMPTION_CODE = "InstallApplicationRequestForRedemptionCode";
    /**
     * OsUpdate is a prefix of OsUpdateStatusList and of the four OsUpdateStatus outcome names.
     */
    String OS_UPDATE_STATUS_LIST = "OsUpdateStatusList";
    String ACTIVATION_LOCK_BYPASS_CODE_SAMPLE_SAVE = "ActivationLockBypassCodeSampleSave";
    String HEALTH_ATTESTATION_STATUS_REQUEST_CONFIRMED = "HealthAttestationStatusRequestConfirmed";
    String INSTALL_APPLICATION_CONFIRMED = "InstallApplicationConfirmed";
    /**
     * AppCatalog has five names covering login, logout, failed login, launch and inactivity
     * timeout.
     */
    String APP_CATALOG_USER_LOGGED_IN = "AppCatalogUserLoggedIn";
    String REMOVE_PROVISIONING_PROFILE_REFUSED = "RemoveProvisioningProfileRefused";
    String OS_UPDATE = "OsUpdate";
    String APP_CATALOG_USER_LOGGED_OUT = "AppCatalogUserLoggedOut";
    String PER_APP_VPN_CONFIGURATION_REQUESTED = "PerAppVpnConfigurationRequested";
    String APP_CATALOG_USER_LOGIN_ATTEMPT_FAILED = "AppCatalogUserLoginAttemptFailed";
    String APP_CATALOG_LAUNCH = "AppCatalogLaunch";
    String APP_ENTERPRISE_TOKEN_CONFIRMED = "AppEnterpriseTokenConfirmed";
    String CLEAR_PASSCODE_REQUESTED = "ClearPasscodeRequested";
    String OS_UPDATE_STATUS_REFUSED = "OsUpdateStatusRefused";
    String HEALTH_ATTESTATION_CERTIFICATE_REQUEST_CONFIRMED = "HealthAttestationCertificateRequestConfirmed";
    String CHANGE_CONTAINER_PASSCODE_REFUSED = "ChangeContainerPasscodeRefused";
    /**
     * HealthAttestationServerToServerSync shortens its confirmation to SyncReqConfirmed but spells
     * out SyncRequestFailed.
     */
    String HEALTH_ATTESTATION_SERVER_TO_SERVER_SYNC_REQUESTED = "HealthAttestationServerToServerSyncRequested";
    String OS_UPDATE_STATUS_FAILED = "OsUpdateStatusFailed";
    String HEALTH_ATTESTATION_CERTIFICATE_REQUEST_FAILED = "HealthAttestationCertificateRequestFailed";
    String CHANGE_CONTAINER_PASSCODE_FAILED = "ChangeContainerPasscodeFailed";
    String HEALTH_ATTESTATION_SERVER_TO_SERVER_SYNC_REQ_CONFIRMED = "HealthAttestationServerToServerSyncReqConfirmed";
    String OS_UPDATE_STATUS_REQUESTED = "OsUpdateStatusRequested";
    String HEALTH_ATTESTATION_CERTIFICATE_REQUESTED = "HealthAttestationCertificateRequested";
    String CHANGE_CONTAINER_PASSCODE_REQUESTED = "ChangeContainerPasscodeRequested";
    String HEALTH_ATTESTATION_SAMPLE_REQUESTED = "HealthAttestationSampleRequested";
    String HEALTH_ATTESTATION_STATUS_REQUESTED = "HealthAttestationStatusRequested";
    String HEALTH_ATTESTATION_STATUS_REQUEST_FAILED = "HealthAttestationStatusRequestFailed";
    String HEALTH_ATTESTATION_SERVER_TO_SERVER_SYNC_REQUEST_FAILED = "HealthAttestationServerToServerSyncRequestFailed";
    String BROWSER_INFORMATION_CONFIRMED = "BrowserInformationConfirmed";
    /**
     * RemoteManagement has all four outcomes.
     */
    String REMOTE_MANAGEMENT_REQUESTED = "RemoteManagementRequested";
    /**
     * The Compliance names cover an action taken, status change, notification, violation, policy
     * parsing and status received, none of them with outcome suffixes.
     */
    String COMPLIANCE_ACTION_TAKEN = "ComplianceActionTaken";
    String DEVICE_CONFIGURED_REQUESTED = "DeviceConfiguredRequested";
    String COMPLIANCE_STATUS_CHANGED = "ComplianceStatusChanged";
    String COMPLIANCE_NOTIFICATION_SENT = "ComplianceNotificationSent";
    String COMPLIANCE_VIOLATION = "ComplianceViolation";
    String MDM_ENROLLMENT_STARTED = "MDMEnrollmentStarted";
    /**
     * Compromised has StatusReported and StatusChanged.
     */
    String COMPROMISED_STATUS_REPORTED = "CompromisedStatusReported";
    String MANAGED_APP_LIST_REFUSED = "ManagedAppListRefused";
    String MDM_APNS_TOKEN_EXPIRED = "MDMApnsTokenExpired";
    String REMOTE_MANAGEMENT_CONFIRMED = "RemoteManagementConfirmed";
    String HEALTH_ATTESTATION_ALERT_CONFIRMED = "HealthAttestationAlertConfirmed";
    String MDM_CONFIGURATION = "MDMConfiguration";
    String REMOTE_MANAGEMENT_FAILED = "RemoteManagementFailed";
    String COMPLIANCE_POLICY_PARSING = "CompliancePolicyParsing";
    String REMOTE_MANAGEMENT_REFUSED = "RemoteManagementRefused";
    String COMPLIANCE_STATUS_RECEIVED = "ComplianceStatusReceived";
    String COMPROMISED_STATUS_CHANGED = "CompromisedStatusChanged";
    String USER_LIST = "UserList";
    String BREAK_MDM_FAILED = "BreakMDMFailed";
    /**
     * MergeDeviceRecords uses Success and Failure rather than Confirmed and Failed.
     */
    String MERGE_DEVICE_RECORDS_FAILURE = "MergeDeviceRecordsFailure";
    String BREAK_MDM_REFUSED = "BreakMdmRefused";
    String MERGE_DEVICE_RECORDS_SUCCESS = "MergeDeviceRecordsSuccess";
    String DEVICE_PROFILE_BLOCKED = "DeviceProfileBlocked";
    String USER_LIST_REFUSED = "UserListRefused";
    String SECURE_CHANNEL_CHECK_IN = "SecureChannelCheckIn";
    String SECURITY_INFORMATION = "SecurityInformation";
    String DEVICE_PROFILE_TYPE_UNBLOCKED = "DeviceProfileTypeUnblocked";
    String VM_LOCK_CONFIRMED = "VmLockConfirmed";
    String OS_UPDATE_STATUS_CONFIRMED = "OsUpdateStatusConfirmed";
    String SECURITY_INFORMATION_FAILED = "SecurityInformationFailed";
    String VM_LOCK_FAILED = "VmLockFailed";
    /**
     * DeviceUnenrolled and UnenrollSetting share no common prefix.
     */
    String DEVICE_UNENROLLED = "DeviceUnenrolled";
    String SECURITY_INFORMATION_REFUSED = "SecurityInformationRefused";
    String VM_LOCK_REFUSED = "VmLockRefused";
    String VM_LOCK_REQUESTED = "VmLockRequested";
    String CERTIFICATE_LIST_SAMPLE_FAILED = "CertificateListSampleFailed";
    String INSTALL_APPLICATION_FAILED = "InstallApplicationFailed";
    String SELECTIVE_APP_LIST_SAMPLE_CONFIRMED = "SelectiveAppListSampleConfirmed";
    String CREATE_WNS_CHANNEL_COMMAND_REQUEST_CONFIRMED = "CreateWnsChannelCommandRequestConfirmed";
    String INSTALL_APPLICATION_REFUSED = "InstallApplicationRefused";
    String DISABLE_LOST_MODE_FAILED = "DisableLostModeFailed";
    String SEND_MAIL = "SendMail";
    String DISABLE_LOST_MODE_REFUSED = "DisableLostModeRefused";
    String REMOVE_LOCK_REQUESTED = "RemoveLockRequested";
    String DEVICE_ADDED_REMOVED_FROM_EMAIL_POLICY_OVERRIDE_LIST = "DeviceAddedRemovedFromEmailPolicyOverrideList";
    String DISABLE_LOST_MODE_REQUESTED = "DisableLostModeRequested";
    String OVERRIDE_JOB_LOG_LEVEL_REFUSED = "OverrideJobLogLevelRefused";
    String REMOVE_PROFILE_CONFIRMED = "RemoveProfileConfirmed";
    String OVERRIDE_JOB_LOG_LEVEL_REQUESTED = "OverrideJobLogLevelRequested";
    String INSTALL_MDM_PROFILE_CONFIRMED = "InstallMdmProfileConfirmed";
    String PING = "Ping";
    String DEVICE_ALL_CONTENT_UNBLOCKED = "DeviceAllContentUnblocked";
    String APP_CATALOG_SESSION_ENDED_DUE_TO_INACTIVITY = "AppCatalogSessionEndedDueToInactivity";
    String SMS = "SMS";
    String WARM_BOOT_REQUESTED = "WarmBootRequested";
    String DEVICE_APPLICATION_UNBLOCKED = "DeviceApplicationUnblocked";
    String ENABLE_LOST_MODE_REQUESTED = "EnableLostModeRequested";
    /**
     * Windows8DMCheckIn and WP8DMCheckIn both keep DM in capitals.
     */
    String WINDOWS8_DM_CHECK_IN = "Windows8DMCheckIn";
    String ENROLLMENT_COMPLETE = "EnrollmentComplete";
    String REQUEST_LOG_REFUSED = "RequestLogRefused";
    String WINDOWS_INFORMATION_CONFIRMED = "WindowsInformationConfirmed";
    String APPLE_USER_TOKEN_UPDATE = "AppleUserTokenUpdate";
    String PROFILE_LIST_REFUSED = "ProfileListRefused";
    String CLEAR_CONTAINER_PASSCODE_FAILED = "ClearContainerPasscodeFailed";
    String ENTERPRISE_RESET_FAILED = "EnterpriseResetFailed";
    String START_ACM_CONFIRMED = "StartACMConfirmed";
    String CLEAR_CONTAINER_PASSCODE_REFUSED = "ClearContainerPasscodeRefused";
    /**
     * ProfileSyncOccurred and AppSyncOccurred share only the SyncOccurred ending.
     */
    String PROFILE_SYNC_OCCURRED = "ProfileSyncOccurred";
    String START_ACM_FAILED = "StartACMFailed";
    String CLEAR_CONTAINER_PASSCODE_REQUESTED = "ClearContainerPasscodeRequested";
    String ENTERPRISE_RESET_REQUESTED = "EnterpriseResetRequested";
    String START_ACM_REFUSED = "StartACMRefused";
    String RESTART_AGENT_REFUSED = "RestartAgentRefused";
    String CLEAR_PASSCODE_FAILED = "ClearPasscodeFailed";
    String PROVISIONING_PROFILE_LIST = "ProvisioningProfileList";
    String WP8_DM_CHECK_IN = "WP8DMCheckIn";
    String CLEAR_PASSCODE_REFUSED = "ClearPasscodeRefused";
    String FACTORY_RESET_REQUESTED = "FactoryResetRequested";
    /**
     * SyncStudent has all four outcomes; the value Sync of SYNC is a prefix of each of them.
     */
    String SYNC_STUDENT_CONFIRMED = "SyncStudentConfirmed";
    String RESTRICTIONS_LIST = "RestrictionsList";
    String SYNC_STUDENT_FAILED = "SyncStudentFailed";
    String LOCATION_GROUP_CHANGE_FAILED = "LocationGroupChangeFailed";
    String PROVISIONING_PROFILE_LIST_REFUSED = "ProvisioningProfileListRefused";
    String RESTRICTIONS_LIST_CONFIRMED = "RestrictionsListConfirmed";
    String SYNC_STUDENT_REFUSED = "SyncStudentRefused";
    String CLEAR_RESTRICTIONS_PASSCODE_FAILED = "ClearRestrictionsPasscodeFailed";
    String FIND_DEVICE_FAILED = "FindDeviceFailed";
    String SYNC_STUDENT_REQUESTED = "SyncStudentRequested";
}
