/*
 * Tests ShareManager under Robolectric by checking the intent each share call starts, or the toast
 * shown when nothing can receive it. Where a receiving app is needed, a test registers one with
 * ShareExample.install before calling ShareManager. It then reads the next activity started for
 * result from the shadow activity. started() holds the checks common to all three share intents,
 * and the last two tests cover GetUnityActivity and the startActivityForResult wrapper.
 */
package com.rennotor.sharemanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareManagerTest {
    /**
     * These URIs are never opened; they are only compared for equality with the intent's data and
     * extras.
     */
    private static final Uri BACKGROUND = Uri.parse("content://game/background.jpg");
    private static final Uri STICKER = Uri.parse("content://game/sticker.png");
    private static final String URL = "https://example.com/score";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The field is static and shared, so it is reset to a fresh activity before every test,
        // which also undoes the null set in getUnityActivityReadsUnityPlayer.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Fails the test with a NullPointerException on the next line if the share call started no
     * activity.
     */
    private Intent started(String action) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 0 is what every share call is expected to pass.
        assertEquals(0, started.requestCode);
        Intent intent = started.intent;
        assertEquals(action, intent.getAction());
        assertEquals(BACKGROUND, intent.getData());
        assertEquals("image/*", intent.getType());
        assertEquals(URL, intent.getStringExtra("content_url"));
        return intent;
    }

    @Test
    public void facebookImageStartsFacebookStory() throws Exception {
        ShareExample.install(activity.getPackageManager(), "com.facebook.katana", "com.facebook.stories.ADD_TO_STORY");
        ShareManager.FacebookImage(BACKGROUND, URL, "1234");
        Intent intent = started("com.facebook.stories.ADD_TO_STORY");
        // An exact comparison, so any extra flag, such as 0x10000000 for a new task, fails the
        // test.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
        assertEquals("1234", intent.getStringExtra("com.facebook.platform.extra.APPLICATION_ID"));
    }

    @Test
    public void instaBackStartsInstagramStory() throws Exception {
        ShareExample.install(activity.getPackageManager(), "com.instagram.android", "com.instagram.share.ADD_TO_STORY");
        ShareManager.InstaBack(BACKGROUND, URL);
        started("com.instagram.share.ADD_TO_STORY");
    }

    @Test
    public void facebookStickerAddsStickerToInstagramStory() throws Exception {
        ShareExample.install(activity.getPackageManager(), "com.instagram.android", "com.instagram.share.ADD_TO_STORY");
        ShareManager.FacebookSticker(BACKGROUND, STICKER, URL);
        Intent intent = started("com.instagram.share.ADD_TO_STORY");
        // The background travels as the intent's data, while the sticker travels as a parcelable
        // extra.
        assertEquals(STICKER, intent.getParcelableExtra("interactive_asset_uri"));
    }

    @Test
    public void shareWithoutReceivingAppStartsNothingAndShowsToast() {
        // With no app installed nothing resolves, so a toast with this exact text is expected
        // instead.
        ShareManager.InstaBack(BACKGROUND, URL);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Facebook not installed: can't share result", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getUnityActivityReadsUnityPlayer() {
        assertSame(activity, ShareManager.GetUnityActivity());
        UnityPlayer.currentActivity = null;
        assertNull(ShareManager.GetUnityActivity());
    }

    @Test
    public void startWrapperSkipsNullIntentAndKeepsRequestCode() {
        // A null intent must be skipped without throwing and without starting anything.
        ShareManager.startActivityForResult(activity, null, 5);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        Intent intent = new Intent("share");
        ShareManager.startActivityForResult(activity, intent, 5);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The same intent object and request code 5 must be passed through unchanged.
        assertSame(intent, started.intent);
        assertEquals(5, started.requestCode);
    }
}
