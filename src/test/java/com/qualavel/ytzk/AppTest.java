package com.qualavel.ytzk;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void createdAppRestoresStoredSessionAndSetsPaths() {
        App app = (App) RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Sessionid", "s-42").commit();
        app.onCreate();
        assertEquals("s-42", App.sessionid);
        assertEquals(app.getExternalCacheDir().getPath() + "/file", App.FilePath);
        assertEquals(app.getExternalCacheDir().getPath() + "/img", App.ImgPath);
        assertTrue(App.getInstance() == app);
    }
}
