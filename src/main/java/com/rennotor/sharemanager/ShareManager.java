/*
 * Shares an image to a Facebook or Instagram story from an Android app hosted by Unity. Each share
 * method builds an ADD_TO_STORY intent with the background image URI as its data and gives the
 * target app package read access to every URI it sends. The intent is started only if some
 * installed activity resolves it; otherwise a toast is shown. The host activity comes from
 * GetUnityActivity, and each share method uses it without a null check, so Unity's current
 * activity must be set before any call.
 */
package com.rennotor.sharemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

public class ShareManager {
    private final static String LOG_TAG = "ShareManager";
    private final static String MEDIA_TYPE_IMAGE = "image/*";

    /**
     * Holds the UnityPlayer class once GetUnityActivity has first loaded it by reflection, so the
     * Class.forName lookup runs only once.
     */
    static private Class<?> unityPlayer = null;

    public static void FacebookImage(Uri backgroundAssetUri, String urlImageShare, String facebookAppId) {
        Log.i(LOG_TAG, " img:" + backgroundAssetUri + " url:" + urlImageShare + " id:" + facebookAppId);
        // Instantiate an intent to share a Story
        Intent intent = new Intent("com.facebook.stories.ADD_TO_STORY");

        intent.setDataAndType(backgroundAssetUri, MEDIA_TYPE_IMAGE);
        // setFlags replaces any flags already on the intent; this flag lets the receiver read the
        // data URI set just above.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.putExtra("com.facebook.platform.extra.APPLICATION_ID",
                facebookAppId);
        // Content URL passed along to the receiving application
        intent.putExtra("content_url", urlImageShare);


        Activity activity = GetUnityActivity();
        // This grant gives the com.facebook.katana package read access to the image directly, in
        // addition to the intent flag.
        activity.grantUriPermission("com.facebook.katana", backgroundAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verify the implicit intent resolves before starting it
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            // Starting an implicit intent that nothing resolves would throw
            // ActivityNotFoundException, which the resolveActivity check prevents.
            startActivityForResult(activity, intent, 0);
        } else {
            Toast.makeText(GetUnityActivity(), "Facebook not installed: can't share result", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Follows the FacebookImage steps but uses the Instagram story action, grants read access to
     * com.instagram.android, and sends no app id extra.
     */
    public static void InstaBack(Uri backgroundAssetUri, String urlImageShare) {
        Log.i(LOG_TAG, " InstaBack bg:" + backgroundAssetUri);

        final String INTENT_SHARE_TO_STORY_ACTION = "com.instagram.share.ADD_TO_STORY";

        // Instantiate an intent to share a Story
        Intent intent = new Intent(INTENT_SHARE_TO_STORY_ACTION);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        intent.setDataAndType(backgroundAssetUri, MEDIA_TYPE_IMAGE);

        // Content URL passed along to the receiving application
        intent.putExtra("content_url", urlImageShare);

        Activity activity = GetUnityActivity();
        activity.grantUriPermission("com.instagram.android", backgroundAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verify the implicit intent resolves before starting it
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(activity, intent, 0);
            Log.i(LOG_TAG, " intent sent");
        } else {
            Toast.makeText(GetUnityActivity(), "Facebook not installed: can't share result", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, "HAve not intent receiver");
        }
    }

    /**
     * Sends the Instagram story action with the background as intent data and the sticker URI as
     * an extra.
     */
    public static void FacebookSticker(Uri backgroundAssetUri, Uri stickerAssetUri, String urlImageShare) {
        Log.i(LOG_TAG, " FacebookSticker bg:" + backgroundAssetUri+" sticker: " +stickerAssetUri);
        // Instantiate an intent to share a Story
        Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");

        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(backgroundAssetUri, MEDIA_TYPE_IMAGE);

        // Add the sticker image URI
        intent.putExtra("interactive_asset_uri", stickerAssetUri);

        intent.putExtra("content_url", urlImageShare);

        Activity activity = GetUnityActivity();
        // The read flag covers the intent's data URI but not a URI carried in an extra, so the
        // sticker needs its own grant to be readable.
        activity.grantUriPermission("com.instagram.android", stickerAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.grantUriPermission("com.instagram.android", backgroundAssetUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Verify the implicit intent resolves before starting it
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(activity, intent, 0);
            Log.i(LOG_TAG, " intent sent");
        } else {
            Toast.makeText(GetUnityActivity(), "Facebook not installed: can't share result", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, "HAve not intent receiver");
        }


    }

    /**
     * Returns null if the class or field lookup throws, and also when the currentActivity field
     * itself is null; both cases are logged at debug level.
     */
    public static Activity GetUnityActivity() {
        try {
            if (unityPlayer == null)
                unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");

            // currentActivity is read as a static field, so get is called with a null receiver.
            Activity activity = (Activity)unityPlayer.getField("currentActivity").get(null);
            if (activity != null) {
                return activity;
            } else {
                Log.d(LOG_TAG, "Current unity activity is null");
                return activity;
            }

        } catch (Exception exception) {
            Log.d(LOG_TAG, exception.toString());
        }
        return null;
    }

    /**
     * Logs the call, then forwards it to the activity; a null intent returns without starting
     * anything, and every caller passes request code 0.
     */
    public static void startActivityForResult(final Activity activity, final Intent intent, final int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if(intent == null ){
            return;
        }
           activity.startActivityForResult(intent, requestCode);
    }

}
