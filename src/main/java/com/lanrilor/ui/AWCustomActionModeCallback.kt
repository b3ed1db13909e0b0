package com.lanrilor.ui

import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import com.lanrilor.clipboard.CopyPasteManager

/**
 * A wrapper class that wraps an existing `ActionMode.Callback`
 * and filters the menu items prepared in [onPrepareActionMode] to those allowed by
 * [CopyPasteManager]
 *
 * @param copyPasteManager The [CopyPasteManager] whose policy is to be applied at the UI
 * @param callback         The wrapped [ActionMode.Callback], which receives every call
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class AWCustomActionModeCallback(private val copyPasteManager: CopyPasteManager?, val callback: ActionMode.Callback) : ActionMode.Callback {
    companion object {
        private var cutId:Int
        private var copyId:Int
        private var pasteId:Int
        private var selectAllId:Int

        init {
            cutId = android.R.id.cut
            copyId = android.R.id.copy
            pasteId = android.R.id.paste
            selectAllId = android.R.id.selectAll

            cutId = android.R.id.cut
            copyId = android.R.id.copy
            pasteId = android.R.id.paste
            selectAllId = android.R.id.selectAll
        }
    }

    /**
     * Removes the context menu items which aren't allowed by the [CopyPasteManager] policy
     *
     * @param menu The context menu that is populated for this session
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun filterContextMenuItems(menu: Menu) {
        // Filtering runs only when a manager is present and copy or paste is blocked. With no
        // manager, or both allowed, the menu is left as built.
        if(copyPasteManager != null && (!copyPasteManager.isCopyAllowed() || !copyPasteManager.isPasteAllowed()) ) {
            var counter = 0
            var size: Int = menu.size()
            // This is the set of items that are kept, not removed. The four standard text actions
            // always stay.
            val supportedOptions: MutableSet<Int> = mutableSetOf<Int>(cutId, copyId, pasteId, selectAllId)
            // Share text is kept only from API 26 (O) onwards, and only while copy is allowed.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && copyPasteManager.isCopyAllowed()) {
                supportedOptions.add(android.R.id.shareText)
            }
            while(counter < size) {
                if(!supportedOptions.contains(menu.getItem(counter).itemId)) {
                    menu.removeItem(menu.getItem(counter).itemId)
                    // Removing an item shifts later items down, so the size shrinks and the index
                    // steps back. With items [a,b,c] and a removed, b moves to index 0 and is
                    // checked next.
                    size--
                    counter--
                }
                counter++
            }
        }
    }

    /**
     * Forwards the click to the wrapped callback.
     *
     * @param mode the [ActionMode] object that contains the context menu
     * @param item the [MenuItem] that was clicked
     * @return always false
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        callback.onActionItemClicked(mode, item)
        return false
    }

    /**
     * Return true to show the menu with the MenuItems that `copyPasteManager` allows
     *
     * @param mode the [ActionMode] object that contains the context menu
     * @param menu the menu set by the callback.
     * @return true to show the menu with the MenuItems that `copyPasteManager` allows
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        callback.onCreateActionMode(mode, menu)
        return true
    }

    /**
     * Notify wrapper of impending callback destroy
     *
     * @param mode the action mode being destroyed
     */
    override fun onDestroyActionMode(mode: ActionMode) {
        callback.onDestroyActionMode(mode)
    }

    /**
     * Return false as filtering is done.
     *
     * @param mode the [ActionMode] object that contains the context menu currently
     * in use
     * @param menu the menu to prepare
     * @return false, as filtering has been done.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        callback.onPrepareActionMode(mode, menu)
        // Filtering runs after the wrapped callback so that items it adds are filtered as well.
        filterContextMenuItems(menu)
        return false
    }
}
