package com.lanrilor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanrilor.clipboard.CopyPasteManager;
import com.lanrilor.sdk.configuration.ConfigurationStore;
import com.lanrilor.ui.AWCustomActionModeCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

/**
 * S21: while copying out is blocked, the text selection menu keeps only cut, copy, paste and
 * select all; share and the other actions go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CopyPasteMenuTest {

    @Test
    public void blockedCopyDropsShareAndOtherActions() {
        ConfigurationStore dlpOn = (ConfigurationStore) Proxy.newProxyInstance(ConfigurationStore.class.getClassLoader(),
                new Class<?>[]{ConfigurationStore.class},
                (proxy, method, args) -> "getBoolean".equals(method.getName()) && "EnableDataLossPrevention".equals(args[1]));
        Menu menu = new PopupMenu(RuntimeEnvironment.getApplication(), new TextView(RuntimeEnvironment.getApplication())).getMenu();
        menu.add(0, android.R.id.copy, 0, "Copy");
        menu.add(0, android.R.id.shareText, 0, "Share");
        menu.add(0, 42, 0, "Translate");
        menu.add(0, android.R.id.paste, 0, "Paste");
        ActionMode.Callback app = new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu m) { return true; }
            public boolean onPrepareActionMode(ActionMode mode, Menu m) { return true; }
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return false; }
            public void onDestroyActionMode(ActionMode mode) { }
        };

        new AWCustomActionModeCallback(new CopyPasteManager(dlpOn), app).filterContextMenuItems(menu);

        assertEquals(2, menu.size());
        assertNotNull(menu.findItem(android.R.id.copy));
        assertNotNull(menu.findItem(android.R.id.paste));
        assertNull(menu.findItem(android.R.id.shareText));
    }
}
