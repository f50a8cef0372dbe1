package com.mitavik.core;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mitavik.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test has the app freshly installed, the server stand-in answering. ORMLite keeps one
 * database helper per process, so it is let go after each test with the application it served.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected MitavikApplication app;

    @Before
    public void installApp() throws Exception {
        app = Screens.app();
    }

    @After
    public void closeApp() throws Exception {
        // ORMLite keeps one helper per process, so it is released here and the next test's
        // application opens its own.
        OpenHelperManager.releaseHelper();
        StubServer.start();
    }
}
