package ext.core.service

import com.lanrilor.clipboard.CopyPasteManager

/**
 * Implemented by the application to hand out the copy-paste policy the clipboard guard applies.
 */
interface ServiceHandle {
    val copyPasteManager: CopyPasteManager
}
