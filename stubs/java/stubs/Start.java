package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import jp.co.obnonix.app.g3s.MainViewController;

/**
 * The start command (see README): starts the app on the host and plays the user's part from a
 * script given as -Dscript="..." or -Dscript=@file. Commands, split by ';' or lines:
 * "wait MS", "tap X,Y", "down X,Y" and "up X,Y" (a finger held between them), "key back",
 * "pause" and "resume" (the app sent to the background and back), "link HREF" or "link TEXT" (the
 * user follows a link of the page in the top window, e.g. "link player" on the platform's login
 * page), "push TEXT" (the cloud messaging service delivers a message), "restart" (the app is
 * closed and started again, its files kept), "screenshot NAME". A tap on a dialog is where the
 * screenshot shows it. The platform and game server stand-ins run on 127.0.0.1; the game server serves the
 * files of -Dresources=FOLDER as the game's resources (by default two small files it makes).
 * The waits keep real time, as the app's game and GL threads do. -Ddevice=flashplayer,settings installs
 * those packages first (settings with its debug title buttons on). Each screen change, each page
 * loaded in the top window (its URL and links) and each notification posted is printed, and
 * screenshots are saved as target/screenshots/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private ActivityController<MainViewController> app;
    private MainViewController main;
    private String screen = "";
    private long time = 0;
    private boolean sid = false;
    private String page = null;
    private final Set<Notification> notifications = Collections.newSetFromMap(new IdentityHashMap<Notification, Boolean>());

    @Test
    public void run() throws Exception {
        PlatformServer.start();
        GameServer game = GameServer.start();
        File resources = new File(System.getProperty("resources", "target/start-resources"));
        if (!resources.isDirectory()) {
            new File(resources, "audio/BGM").mkdirs();
            Files.write(new File(resources, "audio/BGM/bgm_web.ogg").toPath(), "bgm".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(resources, "stage1.dat").toPath(), "stage 1".getBytes(StandardCharsets.UTF_8));
        }
        game.serveResources(resources);
        Host.install();
        String device = System.getProperty("device", "");
        if (device.contains("flashplayer")) Host.installFlashPlayer();
        if (device.contains("settings")) Host.installSettingsApp(true);
        app = Host.start();
        main = app.get();
        report();
        String script = System.getProperty("script", "wait 7000; screenshot title");
        if (script.startsWith("@")) {
            script = new String(Files.readAllBytes(Paths.get(script.substring(1))), StandardCharsets.UTF_8);
        }
        for (String line : script.split("[;\n]")) {
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) continue;
            String arg = words.length > 1 ? words[1].trim() : "";
            System.out.println("> " + line.trim());
            if (words[0].equals("wait")) {
                for (long t = 0; t < Long.parseLong(arg); t += Host.FRAME_MS) step(Host.FRAME_MS);
            } else if (words[0].equals("tap") || words[0].equals("down") || words[0].equals("up")) {
                String[] xy = arg.split(",");
                float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
                Dialog dialog = Host.topDialog();
                if (dialog != null) {
                    // a dialog is centred over the window, as the screenshot shows it
                    View window = main.getWindow().getDecorView(), dialogWindow = dialog.getWindow().getDecorView();
                    x -= (window.getWidth() - dialogWindow.getWidth()) / 2f;
                    y -= (window.getHeight() - dialogWindow.getHeight()) / 2f;
                }
                if (words[0].equals("tap")) Host.tap(main, x, y);
                else Host.touch(main, words[0].equals("down") ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y);
                report();
            } else if (words[0].equals("pause")) {
                app.pause();
                report();
            } else if (words[0].equals("resume")) {
                app.resume();
                report();
            } else if (words[0].equals("key") && arg.equals("back")) {
                Host.key(main, KeyEvent.KEYCODE_BACK);
                report();
            } else if (words[0].equals("restart")) {
                app.pause().stop().destroy();
                app = Host.start();
                main = app.get();
                sid = false;
                report();
            } else if (words[0].equals("link")) {
                WebView page = Host.webViewIn(Host.topWindow(main));
                if (page == null) throw new IllegalStateException("no page in the top window");
                HostWebView engine = org.robolectric.shadow.api.Shadow.extract(page);
                engine.tapLink(engine.links().getOrDefault(arg, arg));
                step(Host.FRAME_MS);
            } else if (words[0].equals("push")) {
                Bundle message = new Bundle();
                message.putString("message", arg);
                CloudMessaging.deliver(message);
                step(Host.FRAME_MS);
            } else if (words[0].equals("screenshot")) {
                screenshot(arg);
            } else {
                throw new IllegalArgumentException("unknown command: " + line);
            }
        }
    }

    /** The game server session id that the app holds, or null. */
    private Object sessionId() {
        try {
            Field field = MainViewController.class.getDeclaredField("sid");
            field.setAccessible(true);
            return field.get(main);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }


    private void step(long ms) throws InterruptedException {
        Thread.sleep(ms);
        Host.advance(ms);
        time += ms;
        report();
    }

    /** Prints the screen when it changed: the controller shown, a dialog over it, or the end. */
    private void report() {
        String now;
        Dialog dialog = Host.topDialog();
        if (main.isFinishing()) {
            now = "finished";
        } else if (dialog != null) {
            now = "dialog: " + dialogText(dialog);
        } else {
            Object current = main.getCurrentController();
            now = "screen: " + (current == null ? "none" : current.getClass().getSimpleName());
        }
        Object session = sessionId();
        if (session != null && !sid) {
            sid = true;
            System.out.println("[" + time + " ms] game server session started: " + session);
        }
        if (!now.equals(screen)) {
            screen = now;
            System.out.println("[" + time + " ms] " + now);
        }
        WebView view = Host.webViewIn(Host.topWindow(main));
        HostWebView engine = view == null ? null : org.robolectric.shadow.api.Shadow.extract(view);
        if (engine != null && engine.getLastPageBody() != null && !engine.getLastPageBody().equals(page)) {
            page = engine.getLastPageBody();
            System.out.println("[" + time + " ms] page " + engine.getLastPageUrl());
            engine.links().forEach((text, href) -> System.out.println("    link " + text + " -> " + href));
        }
        for (Notification posted : shadowOf((NotificationManager) Host.application().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (notifications.add(posted)) System.out.println("[" + time + " ms] notification: " + posted.tickerText);
        }
    }

    private static String dialogText(Dialog dialog) {
        View message = dialog.findViewById(android.R.id.message);
        String text = message instanceof TextView ? ((TextView) message).getText().toString() : dialog.getClass().getSimpleName();
        return text.replace('\n', ' ');
    }

    /** Draws a window as its display would now, at the frame time of the host's clock. */
    private static void draw(View window, Canvas canvas) throws Exception {
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        Object attachInfo = attachInfoField.get(window);
        Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
        window.draw(canvas);
    }

    /** Draws the Activity's window and the dialog over it, as the display shows them. */
    private void screenshot(String name) throws Exception {
        View window = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(window, canvas);
        Dialog dialog = Host.topDialog();
        if (dialog != null) {
            View dialogWindow = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x99, 0, 0, 0);
            canvas.save();
            canvas.translate((window.getWidth() - dialogWindow.getWidth()) / 2f, (window.getHeight() - dialogWindow.getHeight()) / 2f);
            draw(dialogWindow, canvas);
            canvas.restore();
        }
        File file = new File("target/screenshots", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
