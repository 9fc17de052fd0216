/*
 * The host's part, as a game's framework plays it: gets XpYybSDKImpl as a Project, calls init and
 * then onCreate from its own onCreate, forwards its lifecycle, onActivityResult and back key, and
 * prints every callback that the SDK hands back (kept in CALLBACKS as well).
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.baselibrary.interfaces.LWCallBackListener;
import com.prinodor.baselibrary.project.Project;
import com.prinodor.xipuyyblibrary.XpYybSDKImpl;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity {
    /**
     * Shared by every instance and never cleared here; ExampleGame waits on it by matching the
     * start of each line, so a line recorded earlier still counts.
     */
    public static final List<String> CALLBACKS = new ArrayList<>();

    public final Project project = XpYybSDKImpl.getInstance();

    /**
     * Each line starts with the name, so a pay failure with code 103 becomes "pay onFailure: 103
     * <msg>", which await("pay onFailure: 103 ") matches by prefix.
     */
    public LWCallBackListener listener(final String name) {
        return new LWCallBackListener() {
            @Override
            public void onSuccess(String result) {
                print(name + " onSuccess: " + result);
            }

            @Override
            public void onFailure(int code, String msg) {
                print(name + " onFailure: " + code + " " + msg);
            }
        };
    }

    static void print(String line) {
        System.out.println("[game] " + line);
        CALLBACKS.add(line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init and the account listener are passed before project.onCreate runs, so the SDK has
        // both callbacks when its own creation starts.
        project.init(this, listener("init"));
        project.setAccountCallBackLister(this, listener("account"));
        project.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        project.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        project.onResume(this);
    }

    @Override
    protected void onPause() {
        // Teardown calls reach the project before super, while start, resume and restart reach it
        // after super.
        project.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        project.onStop(this);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        project.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        project.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        project.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        project.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; the game ends only
        // if the project finishes it, as the exit dialog does in ExampleGame.
        project.onBackPressed(this);
    }
}
