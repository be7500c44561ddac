package com.obmeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norvefen.app.AppContext;
import com.obmeren.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsTheSdkAndMainActivityRegistersTheSevenChannels() {
        // Robolectric builds the manifest's application, so this cast fails unless App is that
        // class.
        App app = (App) RuntimeEnvironment.getApplication();
        // AppContext must hold this very App instance, not a copy or a second one.
        assertSame(app, AppContext.getApplication());

        Host host = Host.launch();

        String prefix = "plugins.obmeren.com/";
        // The list is compared in order, so the channels must be registered in exactly this order.
        assertEquals(Arrays.asList(prefix + "ad", prefix + "android", prefix + "camera",
                prefix + "firebase_ml_vision", prefix + "multi_image_picker", prefix + "pdf",
                prefix + "smart_cropper"), host.messenger.channels());
    }
}
