/*
 * Stands in as the launcher splash screen. When the base splash ends, it reads the first line of
 * the asset gameEntrance.txt, trims it, and starts the activity with that class name in this app's
 * package. It then finishes itself so the splash is not left on the back stack. While the splash
 * shows, the back key is swallowed.
 */
package fly.fish.othersdk;

import android.content.Intent;
import android.view.KeyEvent;

import com.netease.yofun.external.BaseSplashActivity;

import fly.fish.tools.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class YofunSDK_SplashActivity extends BaseSplashActivity {
	
	
	@Override
    public void onSplashEnd() {
        //闪屏结束,启动游戏入口Activity

    	try (InputStream in = getResources().getAssets().open("gameEntrance.txt");
		      BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
		      String entrance = br.readLine();
		      entrance = entrance.trim();
		      MLog.a("HYSDK_SplashActivity", "gameEntrance------------>" + entrance);
		      Intent intent = new Intent();
			  // The asset holds only a class name, so the package comes from this app.
			  intent.setClassName(getPackageName(), entrance);
			  startActivity(intent);
	        finish();
		    } catch (IOException e) {
		      e.printStackTrace();
		    }
    }
	
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 闪屏期间屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back press so the splash cannot be dismissed early.
			return true;
		}
	    return super.onKeyDown(keyCode, event);

	  }
	
	 

}
