package com.lanrilor.certpinning.repository;

import com.lanrilor.storage.certificatepinning.CertificateRecord;
import com.lanrilor.storage.certificatepinning.HostRecord;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Storage for pinned certificates and host key records. The varargs lookups accept any number of
 * ids or names, and every query is declared to return a non-null list.
 */
public interface PinningStore
{
    long insertCertificate( @NotNull CertificateRecord cert);

    long insertKey( @NotNull HostRecord hostRecord);

    /**
     * Find certs in the master list of all certs
     *
     * @param pinnedIds a list of ids to return
     */
    @NotNull
    List<CertificateRecord> getCertificatesById( @NotNull long... pinnedIds);

    /**
     * Find certs for a host key
     *
     * @param keyNames a list of hosts
     */
    @NotNull
    List<HostRecord> getKeysByName( @NotNull String... keyNames);

    int updateCertificate( @NotNull CertificateRecord cert);


    /**
     * Returns every stored host record, whatever its name.
     */
    @NotNull
    List<HostRecord> getAllKeys();

    /**
     * find the certs for host keys
     *
     * @param keyNames a list of host names
     * @return list of certs for specified host names
     */
    @NotNull
    List<CertificateRecord> getCertificatesByName( @NotNull String... keyNames);

    /**
     * find all host key by name
     *
     * @param keyNames a list of host names
     */
    @NotNull
    List<String> getNames( @NotNull String... keyNames);

    /**
     * delete all host and cert entries
     *
     */
    void clear();

}
