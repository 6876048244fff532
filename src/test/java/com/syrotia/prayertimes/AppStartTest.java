/*
 * Runs the first start end to end. It opens SplashScreen with the launcher intent, grants each
 * permission request it makes, and follows to the MainActivity it starts. After two seconds of
 * main looper time, it gathers the shown texts of the screen and of the latest showing dialog and
 * prints them with the latest toast. It then renders the screen, with any dialog drawn over a
 * dimmed backdrop, into target/start/screen.png. The assertions come last, so the picture is
 * written even when one of them fails.
 */
package com.syrotia.prayertimes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrotia.prayertimes.main.MainActivity;
import com.syrotia.prayertimes.main.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: SplashScreen as the launcher opens it, the permissions granted as the user would,
 * then MainActivity; prints the visible texts and writes the screen to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class AppStartTest {

    @Test
    public void startsOnMainActivityAskingForTheLocation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashScreen.class.getName());
        // setup takes the activity through create, start and resume, so the first permission
        // request is already made.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        ShadowActivity shadowSplash = shadowOf(splash);
        ShadowActivity.PermissionsRequest request, answered = null;
        // getLastRequestedPermission keeps returning the last request, so the loop stops when no
        // request exists or when it is the same object just answered. A request made in reply to
        // an answer starts another round.
        while ((request = shadowSplash.getLastRequestedPermission()) != null && request != answered) {
            answered = request;
            // The shadow application is granted the permissions before the results are handed on,
            // so later permission checks agree with the answer.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            TestSupport.answer(splash, request, results);
        }
        List<String> splashTexts = new ArrayList<>();
        collectTexts(splash.getWindow().getDecorView(), splashTexts);
        // The refusal message must not be among the splash screen's shown texts after every
        // request was granted.
        assertFalse("no refusal on the way", splashTexts.contains(splash.getString(R.string.location_permission)));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two seconds of main looper time let posted work, such as a dialog shown after the
        // layout, run before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen of " + main.getClass().getSimpleName() + ": " + texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> dialogTexts = new ArrayList<>();
        // The latest dialog may be absent or already dismissed; only a showing one has its texts
        // gathered and is drawn.
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("Dialog: " + dialogTexts);
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

        File out = new File("target/start");
        out.mkdirs();
        // Lays the window out at 1200 by 2400 pixels, three times the 400 by 800 configured in the
        // qualifiers.
        root.measure(View.MeasureSpec.makeMeasureSpec(400 * 3, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800 * 3, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The dialog is drawn only when it showed texts. It gets nine tenths of the width and at
        // most the full height, and is placed over a half-transparent black fill. With a
        // 1200-pixel root it is 1080 wide and shifted 60 pixels, half of the leftover tenth, and
        // centred vertically.
        if (!dialogTexts.isEmpty()) {
            View window = dialog.getWindow().getDecorView();
            window.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() * 9 / 10, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            canvas.drawColor(0x80000000);
            canvas.translate(root.getWidth() / 20f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The bottom navigation must hold four entries.
        assertEquals(4, main.navView.getMenu().size());
        assertTrue(texts.toString(), texts.contains(main.getString(R.string.settings)));
        // The location prompt is expected in the dialog, which is why the dialog's texts are
        // printed and drawn above.
        assertTrue(dialogTexts.toString(), dialogTexts.contains(main.getString(R.string.enter_location)));
    }

    /**
     * Depth-first walk that skips any view not shown, together with its children. It adds each
     * non-empty TextView text in layout order. It is package-private and static so other tests can
     * reuse it.
     */
    static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
