/*
 * Keeps the current SDK profile, parsed with Gson from the JSON string SDKManager supplies, and
 * notifies registered ComplianceLogger callbacks when a refresh changes it. getInstance creates
 * one shared instance, whose constructor parses the first profile and registers for profile
 * updates. refreshProfile re-reads the JSON and compares the old and new profiles by toString. It
 * then gathers, per group type, the setting names of groups found on only one side and posts
 * onProfileLoaded to each callback's Handler. The lookup methods scan the groups of the current
 * profile.
 */
package com.lanrilor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.lanrilor.sdk.session.Profile;
import com.lanrilor.sdk.session.ComplianceLogger;
import com.lanrilor.sdk.session.ProfileGroup;
import com.lanrilor.sdk.session.ProfileGroupSetting;
import com.lanrilor.sdk.session.ProfileRepository;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class ProfileUpdateManager implements ProfileRepository {
    private Profile currentProfile;
    private final String logTag = ProfileUpdateManager.class.getName();
    private static ProfileUpdateManager instance;
    private SDKManager sdkManager;
    private Gson gson;
    /**
     * Each callback maps to the Handler it must run on; weak keys let a callback that nothing else
     * references drop out of the map.
     */
    private static Map<ComplianceLogger, Handler> listeners;
    private Handler mainHandler;

    private ProfileUpdateManager(@NonNull SDKManager sdkManager) throws LanriLorSDKException {
        listeners = new WeakHashMap<>();
        this.sdkManager = sdkManager;
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
        // Must run after sdkManager and gson are set, because initProfile uses both.
        initProfile();
        registerProfileListener();
    }

    private void initProfile() throws LanriLorSDKException {
        if (sdkManager == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST);
        }
        String profile = sdkManager.getSDKProfileJSONString();
        currentProfile = getProfile(profile);
    }

    private void registerProfileListener() throws LanriLorSDKException {
        boolean result = sdkManager.registerSDKProfileUpdateListener();
        // A refused registration is only logged; construction still succeeds with the profile just
        // read.
        if(!result) {
            Log.e(logTag,"App not authorized to register for SDK ProfileUpdateListener");
        }

    }

    @Override
    public List<ProfileGroupSetting> getSettingsOfType(String type) {
        // Returns the settings of the first group whose type matches, or null when none does.
        List<ProfileGroup> groups = currentProfile.getGroups();
        for (ProfileGroup group : groups) {
            if (group.getType().equals(type)) {
                return group.getSettings();
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance; later calls ignore
     * their sdkManager argument.
     */
    static synchronized ProfileUpdateManager getInstance(@NonNull SDKManager sdkManager) throws LanriLorSDKException {
        if (instance == null) {
            instance = new ProfileUpdateManager(sdkManager);
        }
        return instance;
    }

    @Override
    public synchronized void addCallback(@NonNull ComplianceLogger listener) throws LanriLorSDKException {
        if (listener == null) throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        // This overload runs callbacks on the main thread; registering the same listener again
        // replaces its handler.
        listeners.put(listener, mainHandler);
    }

    @Override
    public Profile getProfile(String profileJSONString) {
        return gson.fromJson(profileJSONString, Profile.class);
    }

    @Override
    public Profile getCurrentProfile() {
        return currentProfile;
    }

    @Override
    public List<ProfileGroupSetting> getGroupSettings(String uuid) {
        List<ProfileGroup> groups = currentProfile.getGroups();
        for (ProfileGroup group : groups) {
            if (group.getUuid().equals(uuid)) {
                return group.getSettings();
            }
        }
        return null;
    }

    synchronized void refreshProfile() throws LanriLorSDKException {
        Profile oldProfile = currentProfile;
        String profileJSONString = sdkManager.getSDKProfileJSONString();
        currentProfile = getProfile(profileJSONString);
        // hasProfileChanged is false when there are no listeners or either profile is null, so no
        // diff is computed then.
        if (hasProfileChanged(oldProfile, currentProfile)) {
            final Map<String, Set<String>> changes = computeChanges(oldProfile, currentProfile);
            final Profile loadedProfile = currentProfile;
            // Each callback runs later on its handler and receives the profile and the changes
            // computed by this refresh, even if another refresh happens in between.
            if (changes.size() > 0) {
                // The keySet is walked while holding this object's lock, and the add and remove
                // methods take the same lock, so the map cannot change mid-loop.
                for (final ComplianceLogger callback : listeners.keySet()) {
                    listeners.get(callback).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProfileLoaded(loadedProfile, changes);
                        }
                    });
                }
            }
        }
    }

    @Override
    public synchronized void addCallback(@NonNull ComplianceLogger listener, @NonNull Handler handler) throws LanriLorSDKException {
        if (listener == null || handler == null) {
            throw new LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT);
        }
        listeners.put(listener, handler);
    }

    @Override
    public synchronized void removeCallback(@NonNull ComplianceLogger listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Groups equal in both profiles are dropped from both lists. Groups left only in the old
     * profile, then those left only in the new one, add their setting names under their type.
     * Example: old type "A" with x,y and changed new type "A" with x,z gives "A" -> {x,y,z}.
     */
    private Map<String, Set<String>> computeChanges(Profile oldProf, Profile newProf) {
        Map<String, Set<String>> diffs = new HashMap<>();
        List<ProfileGroup> newGrps = new LinkedList<>(newProf.getGroups());
        List<ProfileGroup> oldGrps = new LinkedList<>(oldProf.getGroups());
        List<ProfileGroup> same = new LinkedList<>(newGrps);
        // retainAll keeps each new-profile group that equals some old group, by
        // ProfileGroup.equals.
        same.retainAll(oldGrps);
        newGrps.removeAll(same);
        oldGrps.removeAll(same);
        for (ProfileGroup removedGrp : oldGrps) {
            diffs.put(removedGrp.getType(),
                    ProfileGroupSetting.extractNames(removedGrp.getSettings()));
        }
        for (ProfileGroup grp : newGrps) {
            String type = grp.getType();
            List<ProfileGroupSetting> sets = grp.getSettings();
            if (diffs.get(grp.getType()) != null) {
                // Merges into the set already stored for this type, mutating the set extractNames
                // returned for the old group.
                diffs.get(grp.getType()).addAll(ProfileGroupSetting.extractNames(sets));
            } else {
                diffs.put(type, ProfileGroupSetting.extractNames(sets));
            }
        }
        return diffs;
    }

    private boolean hasProfileChanged(Profile oldProf, Profile newProf) {
        // Detects only differences that Profile.toString reflects.
        return listeners.size() > 0 && oldProf != null && newProf != null && !oldProf.toString().equals(newProf.toString());
    }
}
