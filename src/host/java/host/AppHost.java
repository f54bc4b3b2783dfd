/*
 * Runs the app inside Robolectric as a phone would, and lets a person or a test drive it by
 * commands. start registers the content providers and launches the launcher activity. Every user
 * action (click, type, back, scroll, tap, enter, refresh, wait) acts on the views and then calls
 * settle, which runs the main looper, fires near timers, waits for app threads and calls follow to
 * start and finish activities. The shared state is the activity stack and its parallel list of
 * request codes: launch pushes onto both, and removeFinished pops from both and hands results back
 * to the activity it uncovers. describe renders the top dialog or activity, any popup, drawn
 * accessibility parts and new toasts as indented text; run prints it after each command, and main
 * starts run inside a Robolectric test.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: Robolectric in place of a phone. It does only what a phone's system and user would: starts
 * the launcher activity, follows started and finished activities, runs the main looper and waits for
 * background work, and takes the user's commands from standard input (see HELP). Tests drive it the same way.
 */
public class AppHost {
    /**
     * Loaded by name with Class.forName in start, so it must name an Activity subclass on the
     * classpath; otherwise start throws IllegalStateException.
     */
    static final String LAUNCHER = "com.cylavel.mfm.SplashActivity";
    /**
     * Printed by main at startup, and by run for any unknown command.
     */
    static final String HELP = "commands: show | click <id, text or link text> | type <id> <text or list item> | back | drawer"
            + " | wait [seconds] | shot <file.png> | scroll <id or drawn part> [down|up] | enter <id> | tap <id> [x y | double]"
            + " | refresh <id> | quit\n  start option: --installed <package> (a package on the phone before the app starts)";

    /**
     * The activities of the app's task, bottom first; current() is the last entry. Entries leave
     * only through removeFinished, once their activity is finishing or destroyed.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Parallel to stack: the request code each activity was started with, or -1 for a plain start.
     * launch pushes onto both lists and removeFinished removes the same index from both, so they
     * always have the same length.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * How many of the application's shown toasts describe has already printed, so each toast is
     * reported once.
     */
    private int toastsShown;

    /** Starts the app from its launcher activity and runs it until it settles. */
    public AppHost start() {
        // The launcher gets an empty Intent, as from a home screen, with no extras or flags.
        return start(new Intent());
    }

    public AppHost start(Intent intent) {
        // host.log is a JVM system property; when it is true, the app's Log output goes to
        // standard output.
        if (Boolean.getBoolean("host.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;  // the app's log, for a person debugging it
        }
        // The phone's graphics are ready before the app runs: pictures decoded on the app's threads first would
        // find the native graphics half set up (their JNI class lookups fail off the main thread).
        try {
            // The bytes go through a real file so that BitmapFactory.decodeFile runs on the main
            // thread; compressing the decoded bitmap at quality 50 into a discarded buffer runs
            // the JPEG encoder as well.
            java.io.File picture = java.io.File.createTempFile("picture", ".jpg");
            java.nio.file.Files.write(picture.toPath(), HostCamera.picture());
            Bitmap decoded = BitmapFactory.decodeFile(picture.getPath());
            if (decoded != null) {
                decoded.compress(Bitmap.CompressFormat.JPEG, 50, new java.io.ByteArrayOutputStream());
            }
            picture.delete();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        HostKeyStore.install();
        // Queries on contact URIs reach HostContacts, registered under ContactsContract's
        // authority.
        Robolectric.setupContentProvider(HostContacts.class, android.provider.ContactsContract.AUTHORITY);
        try {
            // Providers exist before the launcher's onCreate, as they do on a phone. The launcher
            // starts with request code -1, meaning nothing waits for its result.
            installProviders();
            launch(Class.forName(LAUNCHER).asSubclass(Activity.class), intent, -1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // start returns only once settle finds the app quiet, so the first describe shows the
        // settled first screen.
        settle();
        return this;
    }

    /** Creates the manifest's content providers (e.g. androidx.startup's), as the system does when the process starts. */
    private static void installProviders() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            android.content.pm.PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PROVIDERS | android.content.pm.PackageManager.GET_META_DATA);
            // A manifest without providers leaves info.providers null, which is read as an empty
            // array.
            for (android.content.pm.ProviderInfo provider : info.providers == null ? new android.content.pm.ProviderInfo[0] : info.providers) {
                // An authority that already answers, such as the contacts one registered in start,
                // is left alone and its client only closed. Any other provider is built from its
                // manifest class and created with its ProviderInfo, which runs its onCreate.
                android.content.ContentProviderClient running = app.getContentResolver().acquireContentProviderClient(provider.authority);
                if (running == null) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(android.content.ContentProvider.class)).create(provider);
                } else {
                    running.close();
                }
            }
        } catch (ReflectiveOperationException | android.content.pm.PackageManager.NameNotFoundException e) {
            // A provider class missing from the classpath, or a package manager that doesn't know
            // the app, stops the start.
            throw new IllegalStateException(e);
        }
    }

    public Activity current() {
        // Null once every activity has finished; describe then says the app has finished, and
        // commands that need a screen find nothing.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper, lets the app's timers due within two seconds fire (the moment a user takes to look),
     * follows activities, until all is quiet. The clock moves at most {@link #SETTLE_TIME} per settle, so timers
     * that repeat (a ticker) can't make time run on: only {@link #waitFor} lets the user's time pass.
     */
    public void settle() {
        // The loop ends after 700 ms of real time without any sign of work, or at the five-minute
        // deadline, which only prints a note and returns.
        long deadline = System.currentTimeMillis() + 300_000;  // a loaded machine takes minutes for what a phone does in seconds
        long quietSince = System.currentTimeMillis();
        // Caps how far one settle may move the looper's clock. Example: a ticker that re-posts
        // itself every 1000 ms is advanced ten times; then its next due time passes clockLimit, it
        // is no longer advanced, and the quiet period can run out.
        long clockLimit = SystemClock.uptimeMillis() + SETTLE_TIME;
        while (System.currentTimeMillis() < deadline) {
            // busy is read before idle() runs, so work that was due now counts as activity even
            // though idle() then clears it.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            long next = nextAppTask();
            // next is 0 when nothing is queued. A task due 1500 ms ahead is reached by moving the
            // clock 1500 ms; one due in 5000 ms is left for waitFor. Math.max keeps the step at
            // least 1 ms when the task is already due.
            if (next > 0 && next - SystemClock.uptimeMillis() <= 2000 && next <= clockLimit) {
                shadowOf(Looper.getMainLooper()).idleFor(Math.max(1, next - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
                busy = true;
            }
            // Non-short-circuit | so follow() runs on every pass, starting and finishing
            // activities even when the looper was busy, and app threads are always checked too.
            busy |= follow() | appThreadRunning();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 700) {
                return;
            }
            sleep(20);
        }
        System.out.println("host: the app was still busy after five minutes");
    }

    /**
     * Ten seconds of looper time per settle call, enough for timers due shortly after a user's
     * action.
     */
    static final long SETTLE_TIME = 10_000;

    /**
     * When the main looper's next task is due, leaving out the text cursor's blink: that repeats every half second
     * while a field has focus, and is no work the user waits for.
     */
    private static long nextAppTask() {
        // Walks the MessageQueue's private linked list, which is kept in order of due time, so the
        // first message that qualifies has the earliest time. Messages with no target are sync
        // barriers and are skipped, as are cursor blinks. An empty queue gives 0, which settle
        // reads as nothing pending.
        Object message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (Message m = (Message) message; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getTarget() != null && (m.getCallback() == null || !m.getCallback().getClass().getName().equals("android.widget.Editor$Blink"))) {
                return m.getWhen();
            }
        }
        return 0;
    }

    /**
     * Whether a thread other than this one runs the app's code (background work, a network call, a wait on a
     * process), or a pool's worker runs or takes up a task (the app's executors, a library's calls for the app).
     */
    private static boolean appThreadRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            // RUNNABLE or BLOCKED count as running, and so does any frame inside
            // java.lang.Process, since a thread waiting on a child process shows WAITING. The
            // thread must also run code in the app's own package or be a ThreadPoolExecutor
            // worker. An idle pool worker parked on its queue is WAITING, so it does not hold
            // settle up, and the calling thread is always left out.
            boolean running = state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED;
            boolean app = false;
            for (StackTraceElement frame : thread.getValue()) {
                running |= frame.getClassName().startsWith("java.lang.Process");
                app |= frame.getClassName().startsWith("com.cylavel.")
                        || frame.getClassName().equals("java.util.concurrent.ThreadPoolExecutor$Worker");
            }
            if (thread.getKey() != Thread.currentThread() && running && app) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activities the app asked for and finishes those it finished. */
    private boolean follow() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> inOrder = new ArrayList<>();
        // Drains every start recorded on the current activity since the last pass. Example: A
        // starts B, then C; Robolectric hands out C, then B, and inOrder becomes B, C, so C ends
        // on top.
        for (ShadowActivity.IntentForResult next; (next = nextStarted()) != null; ) {
            inOrder.add(0, next);  // Robolectric hands out the latest start first; the system starts them in order
        }
        for (ShadowActivity.IntentForResult started : inOrder) {
            changed = true;
            Intent intent = started.intent;
            int flags = intent.getFlags();
            // Intents without a component are reported and skipped; nothing is pushed for them.
            if (intent.getComponent() == null) {  // another app's job (browser, dialer, maps): the phone hands it over
                System.out.println("outside the app: " + intent + " " + intent.getDataString());
                continue;
            }
            // CLEAR_TASK finishes every activity in the stack; removeFinished then drops them all,
            // and the new activity is launched as the only one.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
                    controller.get().finish();
                }
                removeFinished();
            } else if ((flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0) {
                // Only a live instance counts. With SINGLE_TOP alone, the instance is reused only
                // when it is on top; with CLEAR_TOP it is reused wherever it is, after the
                // activities above it finish. Example: with stack A, B, C and CLEAR_TOP|SINGLE_TOP
                // for B, C finishes and is removed, and B gets the intent through onNewIntent.
                int index = indexOf(intent.getComponent().getClassName());
                boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
                if (index >= 0 && (clearTop || index == stack.size() - 1)) {
                    for (int i = stack.size() - 1; i > index; i--) {
                        stack.get(i).get().finish();
                    }
                    if (clearTop && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
                        stack.get(index).get().finish();  // standard launch mode: CLEAR_TOP alone starts it anew
                    } else {
                        // Removing the finished activities first makes the reused one the top
                        // again before it receives the intent.
                        removeFinished();
                        stack.get(index).newIntent(intent);
                        if (current() == stack.get(index).get()) {
                            stack.get(index).resume().windowFocusChanged(true);
                        }
                        continue;
                    }
                    // The old instance and everything above it are dropped, and the code below
                    // launches a fresh instance on top.
                    removeFinished();
                }
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                launch(type, intent, started.requestCode);
            } catch (ClassNotFoundException | RuntimeException e) {
                System.out.println("could not start " + intent + ": " + e);
                e.printStackTrace(System.out);
            }
        }
        // Bitwise | again, so on every pass finished activities are removed and a pending
        // permission request is answered.
        changed |= removeFinished() | allowPermissions();
        return changed;
    }

    /** The user answers the app's permission request with Allow. */
    private boolean allowPermissions() {
        Activity activity = current();
        ShadowActivity.PermissionsRequest request = activity == null ? null : shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps returning the last request, so the identity check against
        // answeredPermissions answers each request once. A new request object is answered even
        // when it asks for the same permissions as before.
        if (request == null || request == answeredPermissions) {
            return false;
        }
        answeredPermissions = request;
        // Granting on the application first makes checkSelfPermission succeed by the time the
        // activity's callback runs.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];  // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return true;
    }

    /**
     * The request answered last, compared by identity, not by content.
     */
    private ShadowActivity.PermissionsRequest answeredPermissions;

    private ShadowActivity.IntentForResult nextStarted() {
        Activity any = current();
        if (any == null) {
            return null;
        }
        ShadowActivity shadow = shadowOf(any);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent intent = shadow.getNextStartedActivity();
        // A start for a result wins. A plain start gets request code -1, which removeFinished
        // reads as no result to deliver. The method gives null when there is no activity or
        // nothing was started.
        if (forResult != null) {
            return forResult;
        }
        return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1);
    }

    private void launch(Class<? extends Activity> type, Intent intent, int requestCode) {
        Activity below = current();
        // The covered activity loses focus and pauses before the new one is created, the order a
        // phone uses. One that is already finishing is left for removeFinished to tear down.
        if (below != null && !below.isFinishing()) {
            stack.get(stack.size() - 1).windowFocusChanged(false).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        requestCodes.add(requestCode);
        // setup() takes the new activity through create, start and resume, and focus arrives after
        // that, as when a window appears.
        controller.setup().windowFocusChanged(true);
        // stack.size() - 2 is the activity that was on top before, because launch pushed exactly
        // one entry. It is stopped only while the new activity is still the top entry.
        if (below != null && !below.isFinishing() && current() == controller.get()) {
            stack.get(stack.size() - 2).stop();
        }
    }

    private boolean removeFinished() {
        boolean changed = false;
        // Walks from the top down, so removing index i leaves the indexes still to visit
        // unchanged. stack and requestCodes lose the same index.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                continue;
            }
            changed = true;
            boolean top = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            stack.remove(i);
            requestCodes.remove(i);
            // An activity that destroyed itself is only dropped. One still finishing is taken
            // through pause, stop and destroy.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
            // Only removing the top entry uncovers another activity. When the finished one was
            // started for a result (request code 0 or above), the uncovered one receives that
            // result, then restarts, resumes and regains focus. Example: A started B with request
            // 7; B sets a result and finishes; B is destroyed, A receives B's result code and
            // intent, and A resumes.
            if (top && !stack.isEmpty()) {
                Activity caller = current();
                if (requestCode >= 0) {
                    ShadowActivity finished = shadowOf(controller.get());
                    shadowOf(caller).receiveResult(new Intent().setClassName(caller, controller.get().getClass().getName()),
                            finished.getResultCode(), finished.getResultIntent());
                }
                // An uncovered activity that is itself finishing isn't restarted; the loop reaches
                // it next and removes it too.
                if (!stack.get(stack.size() - 1).get().isFinishing()) {
                    stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
                }
            }
        }
        return changed;
    }

    private int indexOf(String className) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            // Searches from the top down, so the instance nearest the top wins; finishing
            // instances never match.
            if (stack.get(i).get().getClass().getName().equals(className) && !stack.get(i).get().isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    // ---- what the user sees and does

    private Dialog dialog() {
        // Only the most recent dialog is considered. Once it is dismissed this gives null, and the
        // activity's window is used even if an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private View screenRoot() {
        Dialog dialog = dialog();
        // A showing dialog covers the activity, so finding views, describing the screen and
        // screenshots all use the dialog's window.
        if (dialog != null) {
            return dialog.getWindow().getDecorView();
        }
        return current() == null ? null : current().getWindow().getDecorView();
    }

    /** The current screen as text: the activity, then each visible view with an id or a text. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Activity activity = current();
        out.append("screen: ").append(activity == null ? "(none: the app has finished)" : activity.getClass().getName());
        if (activity != null && activity.getTitle() != null) {
            out.append("  title: ").append(activity.getTitle());
        }
        out.append('\n');
        if (dialog() != null) {
            out.append("dialog:\n");
        }
        View root = screenRoot();
        if (root != null) {
            describe(root, out, 1);
        }
        View popup = popup();
        if (popup != null) {
            out.append("popup:\n");
            describe(popup, out, 1);
        }
        List<android.widget.Toast> toasts = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the last describe are printed. Example: with toastsShown 1 and
        // three toasts shown, the second and third are printed and toastsShown becomes 3. Math.min
        // guards against a list shorter than the count. Each toast's text is read from its
        // shadow's field.
        for (android.widget.Toast toast : toasts.subList(Math.min(toastsShown, toasts.size()), toasts.size())) {
            out.append("toast: ").append((String) ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text")).append('\n');
        }
        toastsShown = toasts.size();
        return out.toString();
    }

    private void describe(View view, StringBuilder out, int depth) {
        if (!onScreen(view)) {
            return;
        }
        String id = idName(view);
        String text = text(view);
        // Views with neither an id nor text get no line and add no indentation, so their children
        // print at the depth the view would have had. A printed view indents its children, drawn
        // parts and web page one more level.
        if (id != null || !text.isEmpty()) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace("\n", "\\n")).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
            }
            if (!view.isEnabled()) {
                out.append(" (disabled)");
            }
            out.append('\n');
            depth++;
        }
        describeParts(view, out, depth);
        if (view instanceof WebView) {
            // The page's own description is indented line by line, and empty lines are dropped.
            for (String line : webPage((WebView) view).describe().split("\n", -1)) {
                if (!line.isEmpty()) {
                    out.append("  ".repeat(depth)).append(line).append('\n');
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, depth);
            }
        }
    }

    /** Whether a visible view is on screen: of a pager's pages, only its current page is. */
    private static boolean onScreen(View view) {
        // Only the view's own visibility is checked. Callers stop recursing at a hidden view, so
        // its descendants are left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Views that aren't a pager's children, and a pager's decor views such as a tab strip,
        // show on every page.
        if (!(view.getParent() instanceof androidx.viewpager.widget.ViewPager)
                || ((androidx.viewpager.widget.ViewPager.LayoutParams) view.getLayoutParams()).isDecor) {
            return true;
        }
        // position is the page index the pager stores in its layout params' private field.
        // Example: with the current item 1, only the children whose position is 1 are on screen.
        int page = ReflectionHelpers.getField(view.getLayoutParams(), "position");
        return page == ((androidx.viewpager.widget.ViewPager) view.getParent()).getCurrentItem();
    }

    private static String idName(View view) {
        // Ids from resources carry a package number in their top eight bits. Ids from
        // View.generateViewId leave that byte zero and have no entry name.
        if (view.getId() == View.NO_ID || (view.getId() & 0xff000000) == 0) {  // none, or one made in code
            return null;
        }
        try {
            // The bare entry name, as in @+id/name; an id the resources don't know gives null.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private static String text(View view) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            // An empty field shows its hint in parentheses, so an empty field with the hint Email
            // is both described and found by text as "(Email)".
            return edit.getText().length() > 0 ? edit.getText().toString() : hint(edit);
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text == null ? "" : text.toString();
        }
        // A Spinner is no TextView, so its text is its selected item's string. With nothing
        // selected, its content description is used if it has one.
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            return String.valueOf(((Spinner) view).getSelectedItem());
        }
        if (view.getContentDescription() != null) {
            return view.getContentDescription().toString();
        }
        return "";
    }

    private static String hint(EditText edit) {
        return edit.getHint() == null ? "" : "(" + edit.getHint() + ")";
    }

    /** The visible view whose id name or text is the given one. */
    public View find(String idOrText) {
        View found = findOrNull(idOrText);
        if (found == null) {
            throw new IllegalArgumentException("no visible view with id or text \"" + idOrText + "\"");
        }
        return found;
    }

    /**
     * Order: a popup's views by text, then the screen by id, then the screen by text. An id
     * anywhere on the screen wins over a text match, and a popup that matches by text wins over
     * both; ids inside popups are not searched.
     */
    private View findOrNull(String idOrText) {
        View popup = popup();
        if (popup != null && find(popup, idOrText, true) != null) {
            return find(popup, idOrText, true);
        }
        View root = screenRoot();
        View found = root == null ? null : find(root, idOrText, false);
        if (found == null && root != null) {
            found = find(root, idOrText, true);
        }
        return found;
    }

    private static View find(View view, String idOrText, boolean byText) {
        if (!onScreen(view)) {
            return null;
        }
        // Text matching ignores case, and id matching is exact. The search is depth first in child
        // order, so the first match in layout order is returned.
        if (byText ? text(view).equalsIgnoreCase(idOrText) : idOrText.equals(idName(view))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText, byText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(String idOrText) {
        // A drawn part with this text, such as a date picker's day, wins over any view with the
        // same text or id.
        if (tapPart(idOrText)) {
            return;
        }
        View view = findOrNull(idOrText);
        // Link texts are tried only when no view matched.
        WebView web = view == null && screenRoot() != null ? webViewLinking(screenRoot(), idOrText) : null;
        if (web != null) {
            webPage(web).follow(webPage(web).links().get(idOrText));
            settle();
            return;
        }
        if (view == null) {
            view = find(idOrText);  // none: says so
        }
        View clickable = view;
        // Climbs from the matched view, often a label, to the nearest clickable ancestor. It stops
        // at a child of an AdapterView, because a list row is clicked through its list so that the
        // list's item listener runs.
        while (!clickable.isClickable() && clickable.getParent() instanceof View && !(clickable.getParent() instanceof AdapterView)) {
            clickable = (View) clickable.getParent();
        }
        enabled(clickable, idOrText);
        // A row that isn't clickable itself is treated as a list item: the list gives its position
        // and performItemClick passes the row's id. When no clickable ancestor exists, the matched
        // view itself gets performClick.
        if (clickable.getParent() instanceof AdapterView && !clickable.isClickable()) {
            AdapterView<?> list = (AdapterView<?>) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            (clickable.isClickable() ? clickable : view).performClick();
        }
        settle();
    }

    /** The view, when it takes a finger's tap; a phone ignores a tap on a disabled one. */
    private static View enabled(View view, String name) {
        // The caller checks the view that would take the tap, so a disabled button reached through
        // its label's text is refused too.
        if (!view.isEnabled()) {
            throw new IllegalStateException("\"" + name + "\" is disabled");
        }
        return view;
    }

    private static HostWebView webPage(WebView web) {
        // The cast expects HostWebView as the WebView's shadow; any other shadow throws
        // ClassCastException.
        return (HostWebView) org.robolectric.shadow.api.Shadow.extract(web);
    }

    /** The visible web page with a link of that text. */
    private static WebView webViewLinking(View view, String linkText) {
        if (!onScreen(view)) {
            return null;
        }
        if (view instanceof WebView) {
            // A page counts only when one of its link texts equals linkText exactly, and the
            // search stops at the first such page in depth-first order.
            return webPage((WebView) view).links().containsKey(linkText) ? (WebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewLinking(((ViewGroup) view).getChildAt(i), linkText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into a field; on a drop-down list (Spinner), picks the item with that text. */
    public void type(String id, String text) {
        View view = find(id);
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            for (int i = 0; i < spinner.getCount(); i++) {
                // Items are compared as their String.valueOf text, ignoring case, and the first
                // match is selected. When nothing matches, the method throws and names the spinner
                // and the text.
                if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(text)) {
                    spinner.setSelection(i);
                    settle();
                    return;
                }
            }
            throw new IllegalArgumentException(id + " has no item \"" + text + "\"");
        }
        // A container such as a text input layout takes the text through its first EditText
        // descendant. A container without one, or any other view, is refused.
        if (!(view instanceof TextView) && view instanceof ViewGroup) {
            view = firstEditText(view);
        }
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException(id + " takes no text");
        }
        // Focus comes first, as a user's tap would give it, so focus listeners run before the text
        // changes. setText replaces the whole content.
        view.requestFocus();
        ((TextView) view).setText(text);
        settle();
    }

    private static View firstEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) {
            // A showing dialog takes the back press. Otherwise the top activity does; by default
            // that finishes it, and settle then removes it from the stack.
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        settle();
    }

    public void openDrawer() {
        // Only the activity's window is searched, not a dialog's. The first DrawerLayout in
        // depth-first order opens on its start side without animation, so no drawing has to run
        // for it to finish.
        View root = current() == null ? null : current().getWindow().getDecorView();
        DrawerLayout drawer = root == null ? null : findDrawer(root);
        if (drawer == null) {
            throw new IllegalStateException("this screen has no drawer");
        }
        drawer.openDrawer(Gravity.START, false);
        settle();
    }

    private static DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout found = findDrawer(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void screenshot(String file) throws IOException {
        View root = screenRoot();
        // A width of 0 means the window hasn't been laid out, so there is nothing to draw.
        if (root == null || root.getWidth() == 0) {
            throw new IllegalStateException("nothing on screen");
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view tree. SurfaceView contents are painted over it afterwards, at
        // their positions in the window.
        root.draw(canvas);
        drawSurfaces(root, canvas);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the app drew on its surfaces, where they are on screen (the window shows them through its views). */
    private static void drawSurfaces(View view, Canvas canvas) {
        if (!onScreen(view)) {
            return;
        }
        // HostSurfaceView.frame gives the frame it holds for that SurfaceView, or null. The canvas
        // covers the window from its top left, so the view's window position places the frame.
        Bitmap frame = view instanceof android.view.SurfaceView ? HostSurfaceView.frame((android.view.SurfaceView) view) : null;
        if (frame != null) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            canvas.drawBitmap(frame, at[0], at[1], null);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawSurfaces(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    /**
     * Lets time pass: the main looper's timers fire as its clock moves on; then the app's background threads and
     * executors (which keep real time) get up to half a minute, so their periodic checks see the new time.
     */
    public void waitFor(long millis) {
        // Example: wait 90 moves the looper's clock 90 s and fires the timers due in that span,
        // sleeps 30 s of real time, then settles, which may move the clock up to SETTLE_TIME
        // further.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        sleep(Math.min(millis, 30_000));
        settle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- a phone's other means: scrolling, the keyboard's action key, popups, touches, pull to refresh

    /**
     * Scrolls the list or page that holds the view, or the drawn part (a date picker's day), by most of its
     * height, as a finger's swipe does.
     */
    public void scroll(String id, boolean down) {
        int direction = down ? 1 : -1;
        // A view found by id or text is tried first, then a drawn part. Only when neither exists
        // does find throw its no-such-view error.
        View scrolling = findOrNull(id);
        java.util.Map.Entry<View, androidx.core.view.accessibility.AccessibilityNodeInfoCompat> part = scrolling == null ? part(id) : null;
        if (scrolling == null) {
            scrolling = part != null ? part.getKey() : find(id);  // neither: says so
        }
        // Climbs to the nearest ancestor that can still scroll this way. A view at its end with no
        // such ancestor throws.
        while (!scrolling.canScrollVertically(direction) && scrolling.getParent() instanceof View) {
            scrolling = (View) scrolling.getParent();
        }
        if (!scrolling.canScrollVertically(direction)) {
            throw new IllegalStateException(id + " does not scroll " + (down ? "down" : "up"));
        }
        // Example: a list 800 px high scrolls 600 px down or -600 px up. Integer division
        // truncates toward zero, so a list 801 px high also moves 600.
        int distance = direction * scrolling.getHeight() * 3 / 4;
        // A list moves its rows through scrollListBy; View.scrollBy would only shift the list's
        // own scroll offset.
        if (scrolling instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) scrolling).scrollListBy(distance);
        } else {
            scrolling.scrollBy(0, distance);
        }
        settle();
    }

    /** The keyboard's action key on a text field (search, go, done, next, as the field asks) or its enter key. */
    public void enter(String id) {
        View view = find(id);
        // A view that isn't a text view, such as a container, uses its first EditText descendant;
        // a view without one is refused.
        if (!(view instanceof TextView)) {
            view = firstEditText(view);
        }
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException(id + " takes no text");
        }
        TextView field = (TextView) view;
        field.requestFocus();
        android.view.inputmethod.EditorInfo editor = new android.view.inputmethod.EditorInfo();
        // onCreateInputConnection fills editor with the field's imeOptions and action label, as it
        // would for a keyboard.
        android.view.inputmethod.InputConnection keyboard = field.onCreateInputConnection(editor);
        // A field with no input connection, or one that asks for no enter action, gets a plain
        // enter key down and up. Otherwise the editor action is sent: the custom action id when
        // the field set an action label, else the action bits of imeOptions. Example: imeOptions
        // IME_ACTION_SEARCH sends IME_ACTION_SEARCH to the field's editor action listener.
        if (keyboard == null || (editor.imeOptions & android.view.inputmethod.EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        } else {
            keyboard.performEditorAction(editor.actionLabel != null ? editor.actionId
                    : editor.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
        }
        settle();
    }

    /** A popup window over the screen (a toolbar's overflow menu, a field's suggestions), or null. */
    private static View popup() {
        // WindowManagerGlobal's private list holds the root view of every window, oldest first, so
        // walking backwards finds the newest popup. The class-name prefix also matches
        // PopupWindow's nested decor class, and popups that aren't shown are skipped.
        List<View> windows = ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.getClass().getName().startsWith(android.widget.PopupWindow.class.getName()) && window.isShown()) {
                return window;
            }
        }
        return null;
    }

    /** A finger's tap on the view's centre, or two quick ones (a double tap). */
    public void tap(String id, boolean twice) {
        View view = enabled(find(id), id);
        // Example: a 300 by 80 view is tapped at 150, 40 in its own coordinates. A double tap
        // advances the looper 50 ms between the two taps, and each tap already spans 50 ms from
        // down to up.
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
        if (twice) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        settle();
    }

    /** A finger's tap on the view at x y pixels from its top left. */
    public void tap(String id, float x, float y) {
        touch(enabled(find(id), id), x, y);
        settle();
    }

    /** A finger down and up at a point of the view, handed to its window as the screen does. */
    private static void touch(View view, float x, float y) {
        // Events go to the root view in window coordinates: the view's window position plus x and
        // y. Example: a view at 100, 200 tapped at 150, 40 gets events at 250, 240. The looper's
        // clock moves 50 ms between down and up, so the up event is later while both keep the
        // first event's down time.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /**
     * The parts a view draws itself and names for accessibility (the days of a date picker's month): a finger
     * taps the one with the given text where it is drawn. False when no part has that text.
     */
    private boolean tapPart(String text) {
        java.util.Map.Entry<View, androidx.core.view.accessibility.AccessibilityNodeInfoCompat> part = part(text);
        if (part == null) {
            return false;
        }
        android.graphics.Rect bounds = new android.graphics.Rect();
        // The part's bounds are in the drawing view's own coordinates, so their centre serves
        // directly as the x and y for touch.
        part.getValue().getBoundsInParent(bounds);
        touch(part.getKey(), bounds.exactCenterX(), bounds.exactCenterY());
        settle();
        return true;
    }

    /** The visible drawn part with that text, with the view that draws it, or null. */
    private java.util.Map.Entry<View, androidx.core.view.accessibility.AccessibilityNodeInfoCompat> part(String text) {
        View root = screenRoot();
        // Views are visited depth first, and the first visible part whose content description
        // matches, ignoring case, wins. String.valueOf turns a missing description into the text
        // null.
        for (View view : root == null ? new ArrayList<View>() : drawnParts(root)) {
            for (androidx.core.view.accessibility.AccessibilityNodeInfoCompat node : visibleParts(view)) {
                if (String.valueOf(node.getContentDescription()).equalsIgnoreCase(text)) {
                    return new java.util.AbstractMap.SimpleEntry<>(view, node);
                }
            }
        }
        return null;
    }

    private static List<View> drawnParts(View view) {
        List<View> found = new ArrayList<>();
        if (!onScreen(view)) {
            return found;
        }
        // A view counts when its accessibility delegate is an ExploreByTouchHelper, the helper
        // that reports virtual child parts. Children of hidden views aren't visited.
        if (androidx.core.view.ViewCompat.getAccessibilityDelegate(view) instanceof androidx.customview.widget.ExploreByTouchHelper) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(drawnParts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The parts of a view that draws them itself (its ExploreByTouchHelper's), as far as the user sees them. */
    private static List<androidx.core.view.accessibility.AccessibilityNodeInfoCompat> visibleParts(View view) {
        List<androidx.core.view.accessibility.AccessibilityNodeInfoCompat> nodes = new ArrayList<>();
        if (!(androidx.core.view.ViewCompat.getAccessibilityDelegate(view) instanceof androidx.customview.widget.ExploreByTouchHelper)) {
            return nodes;
        }
        androidx.customview.widget.ExploreByTouchHelper parts = (androidx.customview.widget.ExploreByTouchHelper) androidx.core.view.ViewCompat.getAccessibilityDelegate(view);
        List<Integer> ids = new ArrayList<>();
        // getVisibleVirtualViews is protected, so it is called by reflection; it fills ids with
        // the ids of the helper's parts.
        ReflectionHelpers.callInstanceMethod(androidx.customview.widget.ExploreByTouchHelper.class, parts,
                "getVisibleVirtualViews", ReflectionHelpers.ClassParameter.from(List.class, ids));
        for (int part : ids) {
            // Each id becomes a node through the helper's node provider, and only nodes marked
            // visible to the user are kept.
            androidx.core.view.accessibility.AccessibilityNodeInfoCompat node = parts.getAccessibilityNodeProvider(view).createAccessibilityNodeInfo(part);
            if (node.isVisibleToUser()) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** Lists the visible parts a view draws itself (see {@link #tapPart}) with their texts, on one line. */
    private static void describeParts(View view, StringBuilder out, int depth) {
        StringBuilder texts = new StringBuilder();
        for (androidx.core.view.accessibility.AccessibilityNodeInfoCompat node : visibleParts(view)) {
            // Part texts are joined with " | " after the first one, so a month's days read like 1
            // | 2 | 3 on one line.
            texts.append(texts.length() == 0 ? "" : " | ").append(node.getContentDescription());
        }
        if (texts.length() > 0) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName()).append(" parts: ").append(texts).append('\n');
        }
    }

    /** Pulls the page or list that holds the view down, as a finger does: its SwipeRefreshLayout refreshes. */
    public void refresh(String id) {
        View view = find(id);
        // Climbs from the found view to the nearest SwipeRefreshLayout, or stops at once if the
        // view is one. A disabled layout is refused, as it would ignore a finger's pull.
        while (!(view instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!(view instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout) || !view.isEnabled()) {
            throw new IllegalStateException(id + " is in nothing that refreshes on a pull");
        }
        // a pull's end: the layout shows its spinner and tells its listener (its animation's end, which no drawing runs here)
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) view).setRefreshing(true);
        // setRefreshing(true) called from code doesn't notify the listener, so the layout's
        // private listener field is read and called directly, as the layout does when a pull ends.
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(view, "mListener");
        if (listener != null) {
            listener.onRefresh();
        }
        settle();
    }

    /** Puts a package on the phone (before the app starts, as a tester installs one). */
    public static void installPackage(String name) {
        // A PackageInfo that holds only the package name is enough for the package manager to
        // report the package as installed.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = name;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    /** Reads the user's commands until "quit" or the end of input. */
    void run(BufferedReader in) throws IOException {
        // The app starts before any command is read, and its first screen is printed. Every
        // command except quit and unknown ones is followed by a fresh describe.
        start();
        System.out.print(describe());
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            // The line splits into at most three words, so the third keeps its spaces: "type name
            // Ann Lee" gives type, name and "Ann Lee".
            String[] words = line.split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "show": break;
                    // click and scroll take the rest of the line after the command word, so ids or
                    // texts with spaces work.
                    case "click": click(line.substring(6).trim()); break;
                    case "type": type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": back(); break;
                    case "drawer": openDrawer(); break;
                    // Seconds may have decimals, so wait 1.5 becomes 1500 ms. A bare wait still
                    // settles.
                    case "wait": waitFor(words.length > 1 ? (long) (Double.parseDouble(words[1]) * 1000) : 0); break;
                    case "shot": screenshot(words[1]); System.out.println("saved " + words[1]); break;
                    // A trailing up or down is stripped from the name, and anything but a trailing
                    // up scrolls down. Example: "scroll list up" scrolls the view list upward.
                    case "scroll": scroll(line.substring(7).trim().replaceAll("\\s+(up|down)$", ""), !line.endsWith(" up")); break;
                    case "enter": enter(words[1]); break;
                    // A third word other than double holds x and y: "tap map 10 20" gives words[2]
                    // "10 20", split into 10 and 20. "tap map double" taps twice, and "tap map"
                    // taps the centre once.
                    case "tap": if (words.length > 2 && !words[2].equals("double")) {
                            tap(words[1], Float.parseFloat(words[2].split("\\s+")[0]), Float.parseFloat(words[2].split("\\s+")[1]));
                        } else {
                            tap(words[1], words.length > 2);
                        } break;
                    case "refresh": refresh(words[1]); break;
                    case "quit": return;
                    // Unknown commands print the help and skip the describe.
                    default: System.out.println(HELP); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            System.out.print(describe());
        }
    }

    /** The phone's WebView provider hands out geolocation permissions (Robolectric has no provider). */
    @org.robolectric.annotation.Implements(android.webkit.GeolocationPermissions.class)
    public static class ShadowGeolocationPermissions {
        /**
         * Each call builds a new GeolocationPermissions through its constructor by reflection.
         */
        @org.robolectric.annotation.Implementation
        protected static android.webkit.GeolocationPermissions getInstance() {
            return org.robolectric.util.ReflectionHelpers.callConstructor(android.webkit.GeolocationPermissions.class);
        }
    }

    /** Robolectric sets up its Android environment for a test method: the host runs inside one. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        /**
         * Runs as the class's one test method, so Robolectric's environment is set up for it;
         * native graphics let bitmaps and screenshots really draw.
         */
        @Test
        public void run() throws IOException {
            // host.installed is a comma-separated list. main's building leaves a leading comma,
            // and empty names are skipped. Example: ",a,b" installs a and b.
            for (String name : System.getProperty("host.installed", "").split(",")) {
                if (!name.isEmpty()) {
                    installPackage(name);
                }
            }
            // The session reads commands from standard input until quit or the end of input.
            new AppHost().run(new BufferedReader(new InputStreamReader(System.in)));
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Options come in pairs, and a trailing option without a value is ignored. Example:
        // "--installed a --installed b" makes host.installed ",a,b".
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (!args[i].equals("--installed")) {
                System.out.println("unknown start option " + args[i]);
                return;
            }
            System.setProperty("host.installed", System.getProperty("host.installed", "") + "," + args[i + 1]);
        }
        System.out.println(HELP);
        // Test failures, including exceptions that escape run, are printed as stack traces.
        for (Failure failure : JUnitCore.runClasses(Session.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits explicitly, so threads the app left running can't keep the JVM alive.
        System.exit(0);
    }
}
