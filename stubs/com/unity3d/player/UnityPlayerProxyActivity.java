// Stand-in for Unity's player activity; the engine is not rebuilt. It does the host's part that the
// game's scripts do for the NationCode plugin and shows what the plugin answers.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvilor.nationcode.NationCode;

public class UnityPlayerProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unity's proxy launches the player; this stub just shows NationCode's answers.
		NationCode.Initialize(this);
		TextView view = new TextView(this);
		view.setText(NationCode.GetNationCode() + " " + NationCode.GetAndroidDeviceId());
		setContentView(view);
	}
}
