package com.obmeren.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvefen.rule.SdkConfig;
import com.norvefen.server.SdkServer;

import io.flutter.app.DartMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The start's run inside Robolectric; Start hands it the steps. */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    private Host host;

    private int printed;

    private int requestsPrinted;

    private int logsPrinted;

    @Test
    public void run() {
        host = Host.launch();
        SdkConfig.getInstance().setLogEnabled(true);
        System.out.println("channels: " + String.join(", ", host.messenger.channels()));
        String steps = System.getProperty(Start.STEPS, "");
        String[] args = steps.isEmpty() ? new String[0] : steps.split("\u0001");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--broadcast")) {
                System.out.println("> broadcast " + args[++i]);
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(args[i]));
                host.settle(100);
            } else if (args[i].equals("--wait")) {
                host.settle(Long.parseLong(args[++i]) * 1000);
            } else {
                String channel = args[i].contains("/") ? args[i] : "plugins.obmeren.com/" + args[i];
                String method = args[++i];
                boolean hasJson = i + 1 < args.length && args[i + 1].matches("\\s*[\\[{].*");
                Object arguments = hasJson ? Host.json(args[++i]) : null;
                System.out.println("> " + channel + " " + method + " " + (arguments == null ? "" : arguments));
                DartMessenger.Reply reply = host.call(channel, method, arguments);
                System.out.println("< " + reply);
            }
            report();
        }
        host.settle(90_000);
        report();
    }

    /**
     * Prints what Java sent to Dart, the ad SDK's log (turned on after the launch), the requests its
     * server stand-in took and the activities started since the last report.
     */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsPrinted < logs.size(); logsPrinted++) {
            if (logs.get(logsPrinted).tag.equals("norvefen")) {
                System.out.println("  sdk log: " + logs.get(logsPrinted).msg);
            }
        }
        for (; requestsPrinted < SdkServer.requests.size(); requestsPrinted++) {
            System.out.println("  server got: " + SdkServer.requests.get(requestsPrinted));
        }
        List<DartMessenger.Message> sent = host.messenger.sentToDart;
        for (; printed < sent.size(); printed++) {
            System.out.println("  to Dart: " + sent.get(printed));
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  started: " + started + " " + started.getExtras());
        }
    }
}
