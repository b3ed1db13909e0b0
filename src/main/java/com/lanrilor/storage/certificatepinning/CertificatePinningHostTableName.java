/*
 * Holds one constant, the host table's name, equal to CertificatePinningHostTable.tableName.
 */
package com.lanrilor.storage.certificatepinning;

import org.jetbrains.annotations.NotNull;

public final class CertificatePinningHostTableName {
   @NotNull
   public static final String name = "CertificatePinningHost";
}
