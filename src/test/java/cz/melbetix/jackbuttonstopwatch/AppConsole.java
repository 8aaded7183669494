package cz.melbetix.jackbuttonstopwatch;

import static cz.melbetix.jackbuttonstopwatch.AppTestBase.idle;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;

/**
 * Starts the app under Robolectric, its host here, and reads one command a line from standard
 * input, as the README describes: show, tap, type, pick, key, swipe, menu, wait, back, start, shot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// Tall enough for every setting's row; the rate prompt's wall clock follows wait only where
// Robolectric instruments the code
@Config(qualifiers = "h800dp", instrumentedPackages = "cz.melbetix.jackbuttonstopwatch.dialogs")
public class AppConsole {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppConsole.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Robolectric's own threads would keep the JVM up
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    Application app;
    // The app's activities, the front one on top
    Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    Set<Thread> hostThreads;
    int toasts;

    @Test
    public void run() throws Exception {
        // Frames take no time, so idling ends while a stopwatch runs, and animations end at once
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ReflectionHelpers.ClassParameter.from(float.class, 0f));
        app = RuntimeEnvironment.getApplication();
        hostThreads = Thread.getAllStackTraces().keySet();
        startScreen(new Intent(app, MainActivity.class));
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            try {
                command(words[0], rest);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            settle();
        }
    }

    void command(String name, String rest) throws Exception {
        if (name.isEmpty())
            return;
        if (!name.equals("start") && screens.isEmpty()) {
            System.out.println("the app is closed: start opens it");
            return;
        }
        switch (name) {
            case "show": show(); break;
            case "tap": tap(rest); break;
            case "type": type(rest); break;
            case "pick": pick(Integer.parseInt(rest)); break;
            case "key": key(rest); break;
            case "swipe": swipe(rest); break;
            case "menu": menu(rest); break;
            case "wait": waitFor(Double.parseDouble(rest)); break;
            case "back": back(); break;
            case "start":
                if (screens.isEmpty())
                    startScreen(new Intent(app, MainActivity.class));
                else
                    System.out.println("the app is open");
                break;
            case "shot": shot(rest); break;
            default: System.out.println("unknown command: " + name);
        }
    }

    Activity front() {
        return screens.peek().get();
    }

    // The dialog that shows over the front activity
    Dialog shownDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            while (context instanceof ContextWrapper && context != front())
                context = ((ContextWrapper) context).getBaseContext();
            if (dialogs.get(i).isShowing() && context == front())
                return dialogs.get(i);
        }
        return null;
    }

    // The window a user sees in front: the shown dialog's, else the front activity's
    View frontWindow() {
        Dialog dialog = shownDialog();
        return (dialog != null ? dialog.getWindow() : front().getWindow()).getDecorView();
    }

    // Lets the app's own threads finish and their work reach the main looper, then takes over
    // what the app started: its own activities come to the front, others are printed
    void settle() throws Exception {
        boolean changed = true;
        for (int round = 0; changed && round < 100; round++) {
            changed = false;
            idle(0);
            for (Thread thread : Thread.getAllStackTraces().keySet())
                if (!hostThreads.contains(thread) && thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    changed = true;
                    thread.join(50);
                }
            idle(0);
            while (!screens.isEmpty() && front().isFinishing()) {
                changed = true;
                closeFront();
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                changed = true;
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    screens.peek().pause();
                    startScreen(intent);
                } else {
                    System.out.println("to another app: " + describe(intent));
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    void startScreen(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = screens.peek();
        screens.push(Robolectric.buildActivity(type, intent).setup());
        if (below != null)
            below.stop();
        idle(0);
        System.out.println("front: " + type.getSimpleName());
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action=" + intent.getAction());
        if (intent.getDataString() != null)
            text.append(" data=").append(intent.getDataString());
        if (intent.getType() != null)
            text.append(" type=").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null)
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append("\n  ").append(key).append(" = ")
                        .append(value instanceof Intent ? describe((Intent) value).replace("\n", "\n  ") : value);
            }
        return text.toString();
    }

    String idName(View view) {
        // ids set in code, such as a stopwatch's number, have no name
        if (view.getId() == View.NO_ID || view.getId() >>> 24 == 0)
            return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return null;
        }
    }

    // Visible views in screen order
    static void visible(View view, List<View> found) {
        if (!view.isShown())
            return;
        found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                visible(((ViewGroup) view).getChildAt(i), found);
    }

    void show() {
        Dialog dialog = shownDialog();
        System.out.println(dialog != null ? "dialog on " + front().getClass().getSimpleName() : front().getClass().getSimpleName());
        List<View> views = new ArrayList<>();
        visible(frontWindow(), views);
        for (View view : views) {
            String id = idName(view);
            String line;
            if (view instanceof TextView) {
                line = ((TextView) view).getText().toString();
                if (line.isEmpty() && view instanceof EditText)
                    line = "(" + ((EditText) view).getHint() + ")";
                if (line.isEmpty() && !(view instanceof CompoundButton))
                    continue;
                if (view instanceof CompoundButton)
                    line += ((CompoundButton) view).isChecked() ? " (on)" : " (off)";
                Drawable icon = ((TextView) view).getCompoundDrawables()[0];
                if (icon != null)
                    line = "{" + app.getResources().getResourceEntryName(shadowOf(icon).getCreatedFromResId()) + "} " + line;
            } else if (view instanceof NumberPicker) {
                line = "picker " + ((NumberPicker) view).getValue();
            } else if (view instanceof ImageButton) {
                line = "(image button)";
            } else {
                continue;
            }
            String colour = colour(view);
            System.out.println(line + (id != null ? " [" + id + "]" : "") + (colour != null ? " " + colour : ""));
        }
        if (dialog == null) {
            for (MenuItem item : menuItems())
                System.out.println("menu " + item.getTitle() + (item.isEnabled() ? "" : " (disabled)"));
        }
    }

    // The background colour of a view or of the clickable row around it, such as a mark or a
    // selected tab
    static String colour(View view) {
        View parent = view.getParent() instanceof View && ((View) view.getParent()).isClickable() ? (View) view.getParent() : null;
        for (View v : new View[] {view, parent})
            if (v != null && v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getAlpha() > 0)
                return String.format("(#%06x)", ((ColorDrawable) v.getBackground()).getColor() & 0xffffff);
        return null;
    }

    // The options menu as the activity creates and prepares it, and the action bar's up arrow
    List<MenuItem> menuItems() {
        Menu menu = AppTestBase.menu(front());
        List<MenuItem> items = new ArrayList<>();
        if (front() instanceof AppCompatActivity) {
            ActionBar bar = ((AppCompatActivity) front()).getSupportActionBar();
            if (bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0)
                items.add(new RoboMenuItem(android.R.id.home).setTitle("Up"));
        }
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                items.add(menu.getItem(i));
        return items;
    }

    void menu(String title) {
        for (MenuItem item : menuItems())
            if (item.getTitle().toString().equals(title) && item.isEnabled()) {
                front().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        System.out.println("no enabled menu item: " + title);
    }

    // The n-th visible view (from 1) with that id name or text: "S 2" is a tab's text before it
    // is the second "S"
    View find(String target, Class<? extends View> type) {
        View view = find(target, 1, type);
        int space = target.lastIndexOf(' ');
        if (view == null && space > 0 && target.substring(space + 1).matches("\\d+"))
            view = find(target.substring(0, space), Integer.parseInt(target.substring(space + 1)), type);
        if (view == null)
            System.out.println("not found: " + target);
        return view;
    }

    View find(String target, int n, Class<? extends View> type) {
        List<View> views = new ArrayList<>();
        visible(frontWindow(), views);
        for (View view : views) {
            boolean named = target.equals(idName(view))
                    || view instanceof TextView && target.equalsIgnoreCase(((TextView) view).getText().toString());
            if (named && type.isInstance(view) && --n == 0)
                return view;
        }
        return null;
    }

    // Clicks the view or the nearest clickable view around it; a row of a list without one of its
    // own is clicked as the list's item
    void tap(String target) {
        View view = find(target, View.class);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    void type(String rest) {
        String[] words = rest.split(" ", 2);
        EditText field = (EditText) find(words[0], EditText.class);
        if (field != null)
            field.setText(words.length > 1 ? words[1] : "");
    }

    void pick(int value) {
        List<View> views = new ArrayList<>();
        visible(frontWindow(), views);
        for (View view : views)
            if (view instanceof NumberPicker) {
                ((NumberPicker) view).setValue(value);
                return;
            }
        System.out.println("not found: a number picker");
    }

    void key(String name) {
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            System.out.println("unknown key: " + name);
            return;
        }
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    // A touch across the time display, or across the middle of the screen where there is none
    void swipe(String direction) {
        if (!direction.equals("left") && !direction.equals("right")) {
            System.out.println("swipe left or right");
            return;
        }
        View window = front().getWindow().getDecorView();
        View time = window.findViewById(R.id.time);
        float left = window.getWidth() * 0.1f;
        float right = window.getWidth() * 0.9f;
        boolean toLeft = direction.equals("left");
        AppTestBase.swipe(front(), time != null && time.isShown() ? time : window, toLeft ? right : left, toLeft ? left : right);
    }

    void waitFor(double seconds) throws Exception {
        settle();
        idle(Math.round(seconds * 1000));
    }

    // Dismisses the shown dialog, else finishes the front activity
    void back() {
        Dialog dialog = shownDialog();
        if (dialog != null)
            dialog.dismiss();
        else
            front().finish();
    }

    // A finished activity goes; the one below gets its result, as Android delivers it, and comes back
    void closeFront() {
        ActivityController<? extends Activity> top = screens.pop();
        Activity finished = top.get();
        top.pause().stop().destroy();
        if (screens.isEmpty()) {
            System.out.println("the app is closed");
            return;
        }
        try {
            shadowOf(front()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request for its result
        }
        screens.peek().restart().resume();
        System.out.println("front: " + front().getClass().getSimpleName());
    }

    void shot(String file) throws Exception {
        View window = frontWindow();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
