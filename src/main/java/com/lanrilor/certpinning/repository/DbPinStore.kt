/*
 * Stores certificate pinning data, which is host records and certificate records, by passing each
 * call straight to the matching DAO of the UnSecureDB database. Methods that take varargs turn
 * their arguments into a list for the DAO query. Inserts return the DAO's Long result, and updates
 * return its Int result. clear empties both tables.
 */
package com.lanrilor.certpinning.repository

import android.content.Context
import com.lanrilor.storage.certificatepinning.CertificateRecord
import com.lanrilor.storage.certificatepinning.HostRecord
import com.lanrilor.storage.databases.UnSecureDB

class DbPinStore(private val context: Context) : PinningStore {
    /**
     * The getter looks up the database through Koin on each access and does not cache it, so each
     * call uses whatever instance Koin holds at that moment.
     */
    private val database: UnSecureDB
        get() = org.koin.java.KoinJavaComponent.get(UnSecureDB::class.java)

    /**
     * Returns the DAO's insert result as is.
     */
    override fun insertCertificate(value: CertificateRecord): Long {
        return database.getCertificateRecordDao().insert(value)
    }

    override fun insertKey(value: HostRecord): Long {
        return database.getHostRecordDao().insert(value)
    }

    override fun getCertificatesById(vararg hostIds: Long): List<CertificateRecord> {
        return database.getCertificateRecordDao().findByHostIds(hostIds.asList())
    }

    override fun getKeysByName(vararg hostList: String): List<HostRecord> {
        return database.getHostRecordDao().findByHosts(hostList.asList())
    }

    override fun updateCertificate(value: CertificateRecord): Int {
        return database.getCertificateRecordDao().update(value)
    }

    override fun getAllKeys(): List<HostRecord> {
        return database.getHostRecordDao().getAll()
    }

    override fun getCertificatesByName(vararg pins: String): List<CertificateRecord> {
        return database.getCertificateRecordDao().findByPins(pins.asList())
    }

    /**
     * The query runs on the certificate DAO but returns the matching strings rather than records.
     */
    override fun getNames(vararg hosts: String): List<String> {
        return database.getCertificateRecordDao().findKeysByHost(hosts.asList())
    }

    override fun clear(): Unit {
        // The database is resolved once here, so both deletes act on the same instance.
        val db = database
        // Certificate records are deleted before host records.
        db.getCertificateRecordDao().deleteAll()
        db.getHostRecordDao().deleteAll()
    }
}
