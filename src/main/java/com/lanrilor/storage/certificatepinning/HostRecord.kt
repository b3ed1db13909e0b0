/*
 * Room entity for one pinned host name, whose generated _id is the value CertificateRecord.host_id
 * refers to.
 */
package com.lanrilor.storage.certificatepinning

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "CertificatePinningHost")
data class HostRecord(val host: String) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var rowId: Long = 0
}
