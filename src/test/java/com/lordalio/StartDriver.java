package com.lordalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalio.module.discover.subscribetag.SubscribeTagActivity;
import com.lordalio.module.portlet.HomeActivity;
import com.lordalio.module.user.account.AccountLoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import chat.ChatServer;
import server.ApiServer;

/**
 * Drives the app under Robolectric the way a person and the host would: starts the launcher activity the
 * manifest names, agrees to the privacy dialog, answers permission requests as the host does when the user
 * grants them, picks a tag in the first-install tag picker, follows the activities the app starts, and runs the
 * main looper (and its clock) while background work lands. With pictures on, it reports what each screen
 * shows: its on-screen texts, and a picture under target/screens/.
 */
public final class StartDriver {

    /** What one run from the launcher to HomeActivity saw. */
    public static final class Run {
        public boolean privacyDialog;
        public boolean permissionsAsked;
        public Intent homeIntent;
        public Activity home;
    }

    private static ApiServer server;
    private static ChatServer chatServer;
    /** Pictures of each screen: on in the launcher, or for every test with -Dpictures=true. */
    public static boolean pictures = Boolean.getBoolean("pictures");

    private StartDriver() {
    }

    /**
     * Starts the API server stand-in and the chat service stand-in once per JVM and points the app's
     * settings at them.
     */
    public static synchronized void startServer() throws IOException {
        // Host: Android names its main thread "main" (ClickUtil attaches click listeners only there);
        // Robolectric's is "SDK n Main Thread".
        Thread.currentThread().setName("main");
        if (server == null) {
            server = ApiServer.start(0, "stubs/server/seed.json");
            System.setProperty("lordalio.api.server", server.url());
        }
        if (chatServer == null) {
            chatServer = ChatServer.start(0);
            System.setProperty("lordalio.chat.server", chatServer.url());
        }
    }

    /** The SMS code the stand-in sent to a number and that is still unused, as its owner reads it, or null. */
    public static String smsCode(String phone) {
        return server.smsInbox(phone);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** From the launcher activity to HomeActivity, as a person goes; name prefixes the pictures. */
    public static Run run(String name) throws Exception {
        Run run = new Run();
        // The reader's chapters load one after another, as on a phone, where the network spreads them out: the
        // stand-in answers at once, so all chapters around the page would arrive together and the loader's
        // threads lay out and draw the same page, canvas and buy panel at the same moment, which neither Canvas
        // nor RelativeLayout allows (a save/restore underflow, "child is null" in RelativeLayout.onMeasure).
        com.lordalio.module.read.util.ChapterLoader.executor = java.util.concurrent.Executors.newSingleThreadExecutor();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone's shared storage
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity flash = start(launch);
        Dialog dialog = shownDialog();
        if (dialog != null && dialog.findViewById(R.id.tv_privacy_policy_agree) == null) {
            dialog = null; // not the privacy dialog: one an earlier run's screens still show (its home's register prompt)
        }
        run.privacyDialog = dialog != null;
        screen(name + "-1-" + (dialog != null ? "flash-privacy-dialog" : "flash"), flash, dialog);
        if (dialog != null) {
            tap(dialog.findViewById(R.id.tv_privacy_policy_agree));
            settle(Duration.ofMillis(200));
        }
        run.permissionsAsked = grantPermissions(flash);
        settle(Duration.ofMillis(500));
        screen(name + "-2-flash", flash, shownDialog());
        // the splash timer (the ad never fills)
        settle(Duration.ofSeconds(7));
        Intent next = nextStarted();
        int step = 3;
        while (next != null && !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            Activity activity = start(next);
            grantPermissions(activity);
            settle(Duration.ofSeconds(2));
            screen(name + "-" + step++ + "-" + activity.getClass().getSimpleName(), activity, shownDialog());
            if (activity instanceof SubscribeTagActivity) {
                pickFirstTagAndEnter(activity);
                shadowOf(flash).receiveResult(next, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                settle(Duration.ofMillis(500));
            }
            next = nextStarted();
        }
        if (next == null) {
            throw new AssertionError(name + ": FlashActivity started no HomeActivity");
        }
        run.homeIntent = next;
        log("   -> HomeActivity, tab " + next.getIntExtra("protlet_tab_index", -1));
        run.home = start(next);
        settle(Duration.ofSeconds(2));
        screen(name + "-" + step + "-home", run.home, shownDialog());
        Dialog prompt = shownDialog();
        if (prompt != null && prompt.findViewById(R.id.iv_close) != null) {
            tap(prompt.findViewById(R.id.iv_close)); // a new device's register prompt: closed, as a person does
            settle(Duration.ofMillis(200));
        }
        return run;
    }

    /** The tag picker of a first install: tap the first tag, then the enter button. */
    private static void pickFirstTagAndEnter(Activity activity) {
        RecyclerView tags = activity.findViewById(R.id.recyclerView);
        if (tags != null && tags.getChildCount() > 1) {
            tap(tags.getChildAt(0));
            settle(Duration.ofMillis(500));
        }
        tap(activity.findViewById(R.id.v_register));
        settle(Duration.ofMillis(500));
    }

    /** Builds the activity an intent names and takes it to the resumed, visible state. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        org.robolectric.shadows.PhoneStatusBar.show();
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(Duration.ofMillis(500));
        return activity;
    }

    /** Runs the main looper for the given span of its clock, letting background threads post back meanwhile. */
    public static void settle(Duration span) {
        long steps = Math.max(1, span.toMillis() / 100);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, as settle does, until the condition holds (true) or thirty seconds of real time pass
     * (false): answers of the server and of background threads take real time, more of it on a loaded machine.
     */
    public static boolean until(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            settle(Duration.ofMillis(100));
        }
        return true;
    }

    /** Signs in as a person does: the Me tab's login prompt, phone, password, the privacy box, login. */
    public static void signIn(Activity home, String phone, String password) throws Exception {
        tap(home.findViewById(R.id.rbtn_user));
        settle(Duration.ofSeconds(1));
        tap(home.findViewById(R.id.view_account_prompt_login));
        Intent next = nextStarted();
        while (next != null && next.getComponent() == null) {
            next = nextStarted(); // a permission request of the tab
        }
        if (next == null || !AccountLoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the login prompt opened " + next);
        }
        Activity login = start(next);
        ((EditText) login.findViewById(R.id.account_edittext)).setText(phone);
        ((EditText) login.findViewById(R.id.account_password_edittext)).setText(password);
        ((CheckBox) login.findViewById(R.id.privacyCheckBox)).setChecked(true);
        tap(login.findViewById(R.id.account_login_button));
        if (!until(login::isFinishing)) {
            throw new AssertionError("sign-in as " + phone + " failed: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Grants the pending permission request, as the host does when the user taps allow. */
    public static boolean grantPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return false;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        if (Arrays.asList(request.requestedPermissions).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Android grants a permission group at once: storage is read and write
            shadowOf(app()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        log("   (permissions granted: " + String.join(", ", request.requestedPermissions) + ")");
        return true;
    }

    /**
     * Taps a view as a person's finger does: the view is scrolled into sight where a scrolling parent can show
     * it, as a person scrolls to it; then only a view that is shown, has a size, and lies inside its window can
     * be hit; otherwise the test fails, naming the view and the parent that hides it.
     */
    public static boolean tap(View view) {
        if (view == null) {
            throw new AssertionError("nothing to tap");
        }
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0 || !view.getGlobalVisibleRect(seen)
                || seen.isEmpty()) {
            StringBuilder why = new StringBuilder("can't tap ").append(name(view)).append(": ")
                    .append(view.getWidth()).append('x').append(view.getHeight());
            for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.getVisibility() != View.VISIBLE) {
                    why.append(", hidden by ").append(name(at));
                    break;
                }
                Rect bounds = new Rect();
                if (at.getParent() instanceof ViewGroup && !at.getLocalVisibleRect(bounds)) {
                    why.append(", outside ").append(name((View) at.getParent())).append(" (at ")
                            .append(at.getLeft()).append(',').append(at.getTop()).append(" of ")
                            .append(((View) at.getParent()).getWidth()).append('x')
                            .append(((View) at.getParent()).getHeight()).append(')');
                    break;
                }
            }
            throw new AssertionError(why.toString());
        }
        if (pictures) {
            pictureBeforeTap(view);
        }
        return view.performClick();
    }

    private static int taps;

    /** With pictures on, the screen as the finger comes down: TEST-tapNNN-ACTIVITY.png, the test's class named. */
    private static void pictureBeforeTap(View view) {
        Context context = view.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        String test = "";
        for (StackTraceElement frame : new Throwable().getStackTrace()) {
            if (frame.getClassName().endsWith("Test") || frame.getClassName().endsWith("Launcher")) {
                test = frame.getClassName().substring(frame.getClassName().lastIndexOf('.') + 1) + "-";
            }
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                screen(String.format("%stap%03d-%s", test, ++taps, activity.getClass().getSimpleName()), activity,
                        shownDialog());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String name(View view) {
        String id = view.getId() == View.NO_ID ? "" : "#" + Integer.toHexString(view.getId());
        try {
            id = view.getId() == View.NO_ID ? id : "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id the code made, not a resource
        }
        return view.getClass().getSimpleName() + id;
    }

    /** The dialog showing now, or null. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Runs the services the app started, as the host does: each is created and given its start command (an
     * IntentService then works on its own thread; settle lets its results land).
     */
    @SuppressWarnings("unchecked")
    public static void runServices() throws ClassNotFoundException {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            android.content.pm.ResolveInfo service = app().getPackageManager().resolveService(intent, 0);
            if (service != null) {
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(service.serviceInfo.name);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Builds and shows the activity the app started last (skipping host intents such as permission requests), which must be of the type. */
    public static Activity startNext(Class<? extends Activity> type) throws Exception {
        Intent next = null;
        for (Intent started; (started = nextStarted()) != null; ) {
            next = started.getComponent() != null ? started : next;
        }
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        return start(next);
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The texts of a view tree that are on screen, one per text view, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void log(String line) {
        if (pictures) {
            System.out.println(line);
        }
    }

    /**
     * Ends the view animations of a tree (list items sliding in, say), as a person sees the screen once they
     * have run: drawn here outside the host's frames, they would show at their first frame.
     */
    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * With pictures on, saves target/screens/NAME.png: the activity's window, with the dialog's window (if
     * any) drawn over it centred on a dimmed screen, the way the host composes them; and prints the screen's
     * on-screen texts.
     */
    public static void screen(String name, Activity activity, Dialog dialog) throws IOException {
        if (!pictures) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int width = Math.max(1, decor.getWidth());
        int height = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // a list's layout animation gives its items their animations as it draws: a first draw, then their end
        decor.draw(canvas);
        endAnimations(decor);
        bitmap.eraseColor(0);
        decor.draw(canvas);
        List<String> texts = new ArrayList<>(texts(decor));
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((width - top.getWidth()) / 2f, (height - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
            texts.add("[dialog]");
            texts.addAll(texts(top));
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " (" + file + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }
}
