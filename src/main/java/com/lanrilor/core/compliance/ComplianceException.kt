package com.lanrilor.core.compliance

/**
 * A compliance payload or rule that cannot be evaluated.
 */
class ComplianceException(message: String) : Exception(message)
