/*
 * Declares the database operations on the CertificatePinningHost table: inserting one host record
 * and getting its new row id, looking up records by a list of host names, reading every row, and
 * clearing the table.
 */
package com.lanrilor.storage.pinning;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.lanrilor.storage.certificatepinning.HostRecord;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface PinningHostDao {
    @Insert
    long insert(@NotNull HostRecord host);

    @Query("SELECT * FROM CertificatePinningHost WHERE host IN (:hostList)")
    @NotNull List<HostRecord> findByHosts(@NotNull List<String> hostList);

    @Query("DELETE FROM CertificatePinningHost")
    void deleteAll();

    @Query("SELECT * FROM CertificatePinningHost")
    @NotNull List<HostRecord> getAll();

}
