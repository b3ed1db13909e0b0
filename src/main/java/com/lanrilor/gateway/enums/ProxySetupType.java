package com.lanrilor.gateway.enums;

/**
 * How the console sets up the app's proxy: MAG is the mobile access gateway.
 */
public enum ProxySetupType {
    MAG
}
