/*
 * Declares the operations on the CertificatePinningKeys table, where each row ties a pin string
 * and certificate bytes to a host row through host_id. Records can be found by pin, by host row
 * id, or by host name through a join with CertificatePinningHost. They can also be inserted,
 * updated by row id, or all deleted.
 */
package com.lanrilor.storage.pinning;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.lanrilor.storage.certificatepinning.CertificateRecord;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Dao
public interface PinningKeyDao {
    @Query("SELECT * FROM CertificatePinningKeys WHERE `key` IN (:pins)")
    @NotNull List<CertificateRecord> findByPins(@NotNull List<String> pins);

    @Query("SELECT * FROM CertificatePinningKeys WHERE host_id IN (:hostIds)")
    @NotNull List<CertificateRecord> findByHostIds(@NotNull List<Long> hostIds);

    @Query("SELECT `key` FROM CertificatePinningKeys JOIN CertificatePinningHost ON CertificatePinningHost._id=CertificatePinningKeys.host_id  WHERE host IN (:hostIds)")
    @NotNull List<String> findKeysByHost(@NotNull List<String> hostIds);

    @Insert
    long insert(@NotNull CertificateRecord key);

    @Query("DELETE FROM CertificatePinningKeys")
    void deleteAll();

    @Update
    int update(@NotNull CertificateRecord record);
}
