/*
 * Startup runs from onCreate in a fixed order: the helper's onCreate, then init, whose success
 * callback starts the login, so this activity asks for a login only after init reports success.
 * Every other lifecycle callback calls super first and then the matching helper method with this
 * activity.
 */
package com.drametor.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drametor.gamesdk.channel.l7sdk.L7SDKHelper;
import com.drametor.gamesdk.common.interfaces.CallBackListener;

/**
 * The game's entry activity: inits the SDK, logs in once init succeeds, exits on back and
 * forwards its lifecycle to L7SDKHelper.
 */
public class GameActivity extends Activity {

    /**
     * Final and taken when the activity is constructed, so every forward below reaches the same
     * helper object.
     */
    private final L7SDKHelper mHelper = L7SDKHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper.onCreate(this);
        mHelper.init(this, new CallBackListener() {
            // Only success is overridden; a failure that reaches this listener falls to the
            // inherited onFailure, which just logs it, so no login follows.
            @Override
            public void onSuccess(Object o) {
                // GameActivity.this, because a bare this here would be the anonymous listener.
                mHelper.login(GameActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mHelper.onReStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHelper.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHelper.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mHelper.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mHelper.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mHelper.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // No super call, so the back key doesn't finish the activity by itself; leaving is left to
        // the helper's exit.
        mHelper.exit(this);
    }
}
