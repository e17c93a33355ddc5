/*
 * Runs the three ShareManager share calls on a Robolectric activity twice and prints what each one
 * did. The first round has no app that can receive the shares, and the second runs after Facebook
 * and Instagram story activities are registered. After each call it prints either the intent that
 * call started or the latest toast. UnityPlayer.currentActivity is set before any call because
 * GetUnityActivity returns that field. ShareManagerTest reuses install to set up its own receiving
 * apps.
 */
package com.rennotor.sharemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Calls the plug-in as the Unity game does: mvn -B -q test -Dtest=ShareExample -Dbackground=... */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    /** Puts a story activity of packageName, taking action for image/*, on the device. */
    static void install(PackageManager pm, String packageName, String action) throws Exception {
        // The activity class is the package plus ".Story", so "com.facebook.katana" registers
        // com.facebook.katana.Story.
        ComponentName component = new ComponentName(packageName, packageName + ".Story");
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started as activities are matched with CATEGORY_DEFAULT added, so a
        // filter without it would never resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(pm).addActivityIfNotPresent(component);
        shadowOf(pm).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Each input can be overridden with a -D system property as in the class comment, and
        // falls back to a sample value otherwise.
        Uri background = Uri.parse(System.getProperty("background", "content://com.example.game/background.jpg"));
        Uri sticker = Uri.parse(System.getProperty("sticker", "content://com.example.game/sticker.png"));
        String url = System.getProperty("url", "https://example.com/score");
        String appId = System.getProperty("appId", "123456789");
        // The apps are installed only at the end of a round, so round 0 runs with nothing
        // installed and round 1 with both; the installs after round 1 affect no output.
        for (int round = 0; round < 2; round++) {
            System.out.println(round == 0 ? "== no receiving app ==" : "== Facebook and Instagram installed ==");
            ShareManager.FacebookImage(background, url, appId);
            print("FacebookImage", activity);
            ShareManager.InstaBack(background, url);
            print("InstaBack", activity);
            ShareManager.FacebookSticker(background, sticker, url);
            print("FacebookSticker", activity);
            install(activity.getPackageManager(), "com.facebook.katana", "com.facebook.stories.ADD_TO_STORY");
            install(activity.getPackageManager(), "com.instagram.android", "com.instagram.share.ADD_TO_STORY");
        }
    }

    private static void print(String call, Activity activity) {
        // Taking the next started activity consumes it, so each print reports only the call made
        // just before it, and null means that call started nothing.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            System.out.println(call + ": toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
            // Clearing toasts makes a later call that neither starts an activity nor shows a toast
            // print null rather than this stale text.
            ShadowToast.reset();
            return;
        }
        Intent intent = started.intent;
        // Flags print in hex, so FLAG_GRANT_READ_URI_PERMISSION alone shows as 0x1.
        System.out.println(call + ": started " + intent.getAction() + " data=" + intent.getData()
                + " type=" + intent.getType() + " flags=0x" + Integer.toHexString(intent.getFlags())
                + " extras=" + intent.getExtras() + " requestCode=" + started.requestCode);
    }
}
