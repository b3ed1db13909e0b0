package com.vmware.awapteligentbridge;

/**
 * Bridge interface of the binder the SDK's analytics bridge service returns on bind: it hands the
 * bound caller the service.
 */
public interface IAWApteligentBinder {

    IAWApteligentService getService();
}
