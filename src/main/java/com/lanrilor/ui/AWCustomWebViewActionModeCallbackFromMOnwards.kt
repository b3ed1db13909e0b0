/*
 * Wraps an ActionMode.Callback for web content. After the wrapped callback prepares the menu, it
 * removes each item whose title is not the localized cut, copy, paste or select all string. Those
 * titles are read once at construction from the SDK context into defaultMenuStrings, so items are
 * matched by their text rather than by their id. All other calls are forwarded, and content bounds
 * come from the wrapped callback when it is a Callback2.
 */
package com.lanrilor.ui

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.lanrilor.sdk.context.SDKContextManager
import java.util.HashSet

@RequiresApi(Build.VERSION_CODES.M)
class AWCustomWebViewActionModeCallbackFromMOnwards(private val callback: ActionMode.Callback) : ActionMode.Callback2() {
    companion object {
        private var cutStringId:Int
        private var copyStringId:Int
        private var pasteStringId:Int
        private var selectAllStringId:Int
        init {
            cutStringId = android.R.string.cut
            copyStringId = android.R.string.copy
            pasteStringId = android.R.string.paste
            selectAllStringId = android.R.string.selectAll

            cutStringId = android.R.string.cut
            copyStringId = android.R.string.copy
            pasteStringId = android.R.string.paste
            selectAllStringId = android.R.string.selectAll
        }
    }

    private var defaultMenuStrings: HashSet<String>? = null
    private fun initDefaultStrings() {
        val ctx:Context = SDKContextManager.getInstance().context
        // Reuses an existing set but clears it first, so a repeated call does not keep stale
        // titles.
        if(this.defaultMenuStrings == null) this.defaultMenuStrings = HashSet<String>() else defaultMenuStrings?.clear()
        this.defaultMenuStrings?.add(ctx.getString(copyStringId))
        this.defaultMenuStrings?.add(ctx.getString(cutStringId))
        this.defaultMenuStrings?.add(ctx.getString(pasteStringId))
        this.defaultMenuStrings?.add(ctx.getString(selectAllStringId))

    }

    init {
        initDefaultStrings()
    }

    /**
     * Removes the context menu items whose titles are not one of the default
     * cut, copy, paste and select all strings
     *
     * @param menu The context menu whose default menu is populated for this session
     */
    @VisibleForTesting(VisibleForTesting.PRIVATE)
    fun removeShareAndWebSearch(menu: Menu) {

        // Removing an item shifts the later items down one index, so size and counter are both
        // reduced and the same position is checked again. For example, with four items where index
        // 1 is removed, size becomes 3 and index 1 is rechecked, now holding the former third
        // item.
        var counter = 0
        var size: Int = menu.size()
        while(counter < size) {
            // A null set yields null and a null title is never contained, so neither compares as
            // true and the item is removed.
            if(defaultMenuStrings?.contains(menu.getItem(counter).title) != true) {
                menu.removeItem(menu.getItem(counter).itemId)
                size--
                counter--
            }
            counter++
        }

    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        callback.onActionItemClicked(mode, item)
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        callback.onCreateActionMode(mode, menu)
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        callback.onDestroyActionMode(mode)
    }

    override fun onGetContentRect(mode: ActionMode?, view: View?, outRect: Rect?) {
        if(callback is ActionMode.Callback2) {
           callback.onGetContentRect(mode, view, outRect)
        } else {
            super.onGetContentRect(mode, view, outRect)
        }
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        callback.onPrepareActionMode(mode, menu)
        removeShareAndWebSearch(menu)
        // Returns true so the filtered menu is treated as updated.
        return true
    }
}
