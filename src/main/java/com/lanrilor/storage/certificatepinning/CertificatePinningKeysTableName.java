/*
 * Holds one constant, the keys table's name, equal to CertificatePinningKeysTable.tableName.
 */
package com.lanrilor.storage.certificatepinning;

import org.jetbrains.annotations.NotNull;

public final class CertificatePinningKeysTableName {
   @NotNull
   public static final String name = "CertificatePinningKeys";
}
