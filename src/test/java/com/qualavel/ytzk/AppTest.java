/*
 * Checks what App.onCreate sets up under Robolectric: the session restored from the default
 * preferences, the file and image folders under the external cache dir or, when that is null, the
 * internal cache dir, and the singleton. It also checks that T.toast accepts an empty message when
 * no toast is kept yet.
 */
package com.qualavel.ytzk;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;

import com.qualavel.ytzk.util.T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void createdAppRestoresStoredSessionAndSetsPaths() {
        App app = (App) RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the value is stored before onCreate runs again on the
        // application Robolectric already created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Sessionid", "s-42").commit();
        app.onCreate();
        assertEquals("s-42", App.sessionid);
        assertEquals(app.getExternalCacheDir().getPath() + "/file", App.FilePath);
        assertEquals(app.getExternalCacheDir().getPath() + "/img", App.ImgPath);
        assertTrue(App.getInstance() == app);
    }

    @Test
    public void withoutExternalStorageAppKeepsItsFilesInTheInternalCache() throws Exception {
        Application device = RuntimeEnvironment.getApplication();
        App app = new App();
        // attachBaseContext is protected, so it is reached by reflection to give a fresh App a
        // base context whose getExternalCacheDir returns null, as on a device without external
        // storage.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, new ContextWrapper(device) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        });
        try {
            app.onCreate();
            assertEquals(device.getCacheDir().getPath() + "/img", App.ImgPath);
        } finally {
            // Runs the real application's onCreate again so App's static paths and instance point
            // back at it for later tests.
            device.onCreate();
        }
    }

    @Test
    public void firstToastMayHaveAnEmptyText() throws Exception {
        Field toast = T.class.getDeclaredField("toast");
        toast.setAccessible(true);
        // Clearing the private static toast field makes the call below take the path where no
        // earlier toast exists.
        toast.set(null, null);
        T.toast("");
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }
}
