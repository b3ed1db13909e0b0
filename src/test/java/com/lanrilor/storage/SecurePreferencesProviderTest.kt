package com.lanrilor.storage

import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Process
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextImpl
import com.lanrilor.sdk.context.SDKContextManager
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.storage.databases.SecureDatabase
import com.lanrilor.storage.databases.SqlCipherDelegate
import com.lanrilor.storage.databases.UnSecureDB
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder
import java.lang.reflect.Proxy

/**
 * Issue #6: the SDK's secure preferences go through the manifest's PreferencesProvider
 * (authority <package>.securepreferences) into awsdk.db, and a caller that is neither this app
 * nor signed like it is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SecurePreferencesProviderTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startSdk() {
        // The provider answers only once the data model reports the SDK initialised.
        val dataModel = Proxy.newProxyInstance(SDKDataModel::class.java.classLoader, arrayOf(SDKDataModel::class.java)) { proxy, method, args ->
            when {
                method.name == "equals" -> proxy === args[0]
                method.name == "hashCode" -> System.identityHashCode(proxy)
                method.name == "toString" -> "initialised SDKDataModel"
                else -> when (method.returnType) {
                    java.lang.Boolean.TYPE -> method.name == "isInitialized"
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    else -> null
                }
            }
        } as SDKDataModel
        stopKoin() // an earlier test's app leaves its Koin running
        startKoin {
            modules(module {
                single { dataModel }
                factory<SqlCipherDelegate> { SecureDatabase(context) }
                factory { UnSecureDB.getInstance(context) }
            })
        }
        SDKContextManager.reset()
        val sdkContext = SDKContextManager.getInstance() as SDKContextImpl
        sdkContext.init(context)
        sdkContext.setCurrentState(SDKContext.State.INITIALIZED)
        shadowOf(context.packageManager).setNameForUid(Process.myUid(), context.packageName)
    }

    @After
    fun stop() {
        stopKoin()
        UnSecureDB.closeUnSecureDB()
        SDKContextManager.reset() // the next test's app starts idle, as a new process does
    }

    @Test
    fun sdkPreferencesAreStoredThroughTheProviderAndOtherCallersAreRefused() {
        val authority = context.packageName + ".securepreferences"
        assertNotNull("provider registered in the manifest", context.packageManager.resolveContentProvider(authority, 0))

        assertEquals(true, SDKContextManager.getInstance().preferences.edit().putString("serverURL", "https://console.example.com").commit())
        // a fresh context reads the row back from the provider, not from the first one's cache
        SDKContextManager.reset()
        SDKContextManager.getInstance().init(context)
        (SDKContextManager.getInstance() as SDKContextImpl).setCurrentState(SDKContext.State.INITIALIZED)
        assertEquals("https://console.example.com", SDKContextManager.getInstance().preferences.getString("serverURL", null))

        // another app's uid: the caller check refuses the query
        ShadowBinder.setCallingUid(Process.myUid() + 1)
        shadowOf(context.packageManager).setNameForUid(Process.myUid() + 1, "com.example.other")
        val table = Uri.parse("content://$authority/sdkSettingsTable")
        assertNull(context.contentResolver.query(table, null, null, null, null))
        ShadowBinder.reset()
    }
}
