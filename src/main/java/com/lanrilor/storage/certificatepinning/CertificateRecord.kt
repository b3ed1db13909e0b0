/*
 * Room entity that stores one pinned key per row, with an optional certificate blob, linked
 * through host_id to a row of the CertificatePinningHost table.
 */
package com.lanrilor.storage.certificatepinning

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "CertificatePinningKeys",
    foreignKeys = [ForeignKey(
        entity = HostRecord::class,
        parentColumns = ["_id"],
        childColumns = ["host_id"]
    )],
)
data class CertificateRecord(
    @ColumnInfo(name = "host_id") val hostId: Long,
    @ColumnInfo(name = "key") val pin: String,
    @ColumnInfo(name = "cert", typeAffinity = ColumnInfo.BLOB) var certificate: ByteArray?,
) {
    /**
     * Starting at zero lets Room assign the row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var rowId: Long = 0
}
