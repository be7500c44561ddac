package com.obmeren.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs the app under Robolectric and plays the Dart side with the steps given.
 *
 * <pre>
 *   CHANNEL METHOD [JSON]   a method call as Dart would send it; CHANNEL is the full name or its
 *                           last part (pdf, android, smart_cropper, firebase_ml_vision, camera,
 *                           multi_image_picker, ad)
 *   --broadcast ACTION      a broadcast, as the system would send it
 *   --wait SECONDS          runs the main looper that much longer
 * </pre>
 */
public final class Start {

    static final String STEPS = "start.steps";

    public static void main(String[] args) {
        System.setProperty(STEPS, String.join("\u0001", args));
        Result result = new JUnitCore().run(StartRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
