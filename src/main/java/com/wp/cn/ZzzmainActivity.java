/*
 * Start screen that decides whether tapping its view launches the Unity player activity or first
 * shows an activation dialog that opens the AppConnect offer list. The gate applies only when the
 * network was up in onCreate, the remote config turned it on (opened), and the last reported coin
 * total (downPoint) is below 100. Each onResume requests the coin balance and charges 7 coins for
 * every whole day since the stored date. The balance arrives through getUpdatePoints, which either
 * launches the game or posts to the handler to show how many coins are still needed.
 */
package com.wp.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.baidu.mobstat.StatService;
import com.unity3d.player.UnityPlayerProxyActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZzzmainActivity extends Activity implements UpdatePointsNotifier{
	
	/**
	 * Dates are stored at day granularity, so day differences are measured from midnight of the
	 * stored day.
	 */
	private SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
	private boolean internetFlag;
	/**
	 * Stays 0 until the first positive total arrives, so the gate applies even before a balance is
	 * known.
	 */
	private int downPoint;
	/**
	 * Set to true only when the remote config value equals "open", ignoring case.
	 */
	private boolean opened=false;
	private AlertDialog activationDialog;
	private Handler handler;
	/**
	 * Built once in onCreate, and only when online; the click listener shows it.
	 */
	private void createActivationDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("尊敬的用户 ,本游戏需要免费下载应用以获得100个金币才能继续游戏。");
		builder.setTitle("[请先激活游戏]");
		builder.setPositiveButton("免费激活",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						AppConnect.getInstance(ZzzmainActivity.this).showAppOffers(ZzzmainActivity.this);
					}
				});
		activationDialog=builder.create();
	}

	private void initActivationDialog() {
		createActivationDialog();		
	}
	@Override
    public void getUpdatePoints(String currencyName, int pointTotal) {
		if(pointTotal>0){
			downPoint=pointTotal;
			if(downPoint<100){
				// opened can only be true when onCreate also created the handler, and spendPoints
				// runs only when opened is true.
				handler.sendEmptyMessage(1);
			}else{
				Intent gameIntent = new Intent();
				/* 指定intent要启动的类 */
				gameIntent.setClass(ZzzmainActivity.this,UnityPlayerProxyActivity.class);
				/* 启动一个新的Activity */
				ZzzmainActivity.this.startActivity(gameIntent);
				ZzzmainActivity.this.finish();
			}
		}
	}

	@Override
    public void getUpdatePointsFailed(String arg0) {
	}
	/**
	 * 手机网络检查
	 */
	public boolean haveInternet() {
		// Any exception from the service lookup yields false.
		boolean result = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			result = info != null && info.isConnected();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * The balance request is asynchronous; the daily charge follows without waiting for it, and
	 * the first run only records today's date.
	 */
	private void spendPoints(){
		AppConnect.getInstance(this).getPoints(this);
		SharedPreferences preferences=getSharedPreferences("score",Context.MODE_PRIVATE);
		Date date=new Date();
		String time=format.format(date);
		String lastTime=preferences.getString("LastTime", null);
		if(lastTime==null){
			SharedPreferences.Editor editor=preferences.edit();
			editor.putString("LastTime", time);
			editor.commit();
		}else{
			try{
				Date recordDate=format.parse(lastTime);
				// Integer division truncates, so a stored date three days back gives 3 and a
				// charge of 21, while the same day gives 0.
				long days=(date.getTime()-recordDate.getTime())/(24*60*60*1000);
				// LastTime is rewritten only after a charge; a parse failure leaves it unchanged.
				if(days>0){
					AppConnect.getInstance(this).spendPoints((int)(7*days), this);
					SharedPreferences.Editor editor=preferences.edit();
					editor.putString("LastTime", time);
					editor.commit();
				}
			}catch(Exception e){
				
			}
		}
	}
	/**
	 * Exit confirmation; only the positive button finishes the activity.
	 */
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定离开吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ZzzmainActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zzzmain);
		// Sampled once, so later network changes do not alter click routing or the close in
		// onDestroy.
		internetFlag=haveInternet();
		View view = this.findViewById(R.id.main2);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(internetFlag){
					// If the gate is not opened or the total has reached 100, the game starts
					// directly.
					if(downPoint<100 && opened){
						activationDialog.show();
					}else{
						Intent gameIntent = new Intent();
						/* 指定intent要启动的类 */
						gameIntent.setClass(ZzzmainActivity.this,UnityPlayerProxyActivity.class);
						/* 启动一个新的Activity */
						ZzzmainActivity.this.startActivity(gameIntent);
						ZzzmainActivity.this.finish();
					}
				}else{
					Intent gameIntent = new Intent();
					/* 指定intent要启动的类 */
					gameIntent.setClass(ZzzmainActivity.this,UnityPlayerProxyActivity.class);
					/* 启动一个新的Activity */
					ZzzmainActivity.this.startActivity(gameIntent);
					ZzzmainActivity.this.finish();
				}
			}
		});
		if(internetFlag){
			// 用消息传递在handler里调用对话框，将窗体置活  
			handler = new Handler() {  
				@Override  
				public void handleMessage(Message msg) {  
					if(msg.what==1){
						int needPoint=100-downPoint;
						String info="您已经获得"+downPoint+"金币,您还需要获得"+ needPoint +"金币,继续加油!";
						AlertDialog.Builder builder = new AlertDialog.Builder(ZzzmainActivity.this);
						builder.setMessage(info);
						builder.setTitle("提示");
						builder.setPositiveButton("继续",
								new android.content.DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										AppConnect.getInstance(ZzzmainActivity.this).showAppOffers(ZzzmainActivity.this);
									}
								});
						builder.create().show();
					}
				}  
			}; 
			
			AppConnect.getInstance(this);
			AppConnect.getInstance(this).setCrashReport(false);
			try{
		    	// Any exception while reading the config leaves the gate closed.
		    	if("open".equalsIgnoreCase(AppConnect.getInstance(this).getConfig_Sync("wujinii"))) {
		    		opened= true;
		    	}	
	        }catch (Exception e){
	        	opened=false;
	    	}
			initActivationDialog();
		}
	}

	@Override
	public void onResume() {
		// Network state is checked again on every resume before charging.
		if(haveInternet() && opened){
			spendPoints();
		}
		super.onResume();
		if(haveInternet()){
			StatService.onResume(this);
		}
		
	}
	@Override
	protected void onDestroy() {
		// Closes AppConnect only if onCreate set it up.
		if(internetFlag){
			AppConnect.getInstance(this).close();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(haveInternet()){
			StatService.onPause(this);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	  {
	      // Only the first back event is consumed to show the confirmation; repeats and other keys
	      // go to the default handling.
	      if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	      {
	    	  //调用Dialog
	    	  dialog();
	    	  return true;
	      }
	      return super.onKeyDown(keyCode, event);
	  }
}
