/*
 * Bridges a Unity game to FastSdk: the game calls public methods on this activity, and results
 * come back through sentMessage as Unity messages. Each lifecycle override calls the superclass
 * first and then the matching FastSdk hook. Init stores a receiver object and method name in two
 * fields. The init, login, logout and pay callbacks send a JSON string of the form
 * {"code":n,"msg":...} to that receiver, so Init must run first. The login listener is registered
 * only once init succeeds. The device, notch and language queries take their own receiver names on
 * each call instead.
 */
package com.nornero.template.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.nornero.template.info.DeviceTools;
import com.nornero.template.info.NotchPhoneUtils;
import com.nornero.template.util.UpdateSdkUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
	/**
	 * Set to this activity in onCreate and passed to every FastSdk call and dialog, so methods
	 * that use it receive null if they run before onCreate.
	 */
	Activity mContext = null;

	/**
	 * Empty until Init runs. Login, logout and pay callbacks read these fields when they fire, so
	 * a later Init call redirects their replies too.
	 */
	private String gameobjecName = "";
	private String methodName = "";

	/**
	 * The overrides below all follow the same order: Unity's own handling runs first, then the SDK
	 * hook.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Log.i("openapiunity3d", "unity3d onCreate 当前版本: "
				+ DeviceTools.getVersionCode(this));
	}

	@Override
	public void onStop() {
		super.onStop();
		FastSdk.onStop(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FastSdk.onDestroy(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		FastSdk.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		FastSdk.onPause(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		FastSdk.onRestart(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		FastSdk.onStart(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FastSdk.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FastSdk.onConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FastSdk.onNewIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		FastSdk.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		FastSdk.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Translates SDK login events into code 6 (failure), 5 (success) and 7 (logout). It is called
	 * from onInitSuccess, so each successful init registers the listener again.
	 */
	private void setLoginCallback() {
		FastSdk.setLoginCallback(new LoginCallback() {
			@Override
			public void onLoginFailed(String info) {
				Log.d("openapiunity3d", "登陆失败:" + info);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 6);
					jsonObject.put("msg", "failed");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}

			@Override
			public void onLoginSuccess(UserLoginResponse userLoginResponse) {

				Log.d("openapiunity3d", "登陆成功:" + userLoginResponse.getUid());
				try {
					// Product and channel ids and biChannel come from the channel info, while the
					// other values come from the login response.
					Integer productId = FastSdk.getChannelInfo().getProductId();
					String accessToken = userLoginResponse.getAccessToken();
					Long belrevexUid = userLoginResponse.getUid();
					String loginType = userLoginResponse.getChannel();
					String channelUid = userLoginResponse.getChannelUid();
					String name = userLoginResponse.getNickName();
					Integer channelId = FastSdk.getChannelInfo().getId();
					String biChannel = FastSdk.getChannelInfo().getBiChannel();

					// Every value is stored as a string, and the map is then nested inside "msg"
					// as JSON text, so Unity must parse twice. For example, uid 42 gives
					// {"code":5,"msg":"{\"uid\":\"42\",...}"}.
					Map<String, String> _map = new HashMap<String, String>();
					// A null productId, uid or channelId throws here. The outer catch reports a
					// failed login (code 6) instead of code 5.
					_map.put("productId", productId.toString());
					_map.put("accessToken", accessToken);
					_map.put("uid", belrevexUid.toString());
					_map.put("channel", loginType);
					_map.put("channelUid", channelUid);
					_map.put("name", name);
					_map.put("channelId",channelId.toString());
					_map.put("biChannel", biChannel);

					String printString = 		 "belrevex_uid：" + belrevexUid
							+ "\n名称：" + name
							+ "\n产品ID：" + productId
							+ "\n渠道ID：" + channelId
							+ "\nchannelUid：" + channelUid
							+ "\nchannel：" + loginType
							+ "\nbiChannel：" + biChannel;

					Log.e("openapiunity3d", printString);
					JSONObject obj = new JSONObject(_map);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("code", 5);
						jsonObject.put("msg", obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					sentMessage(gameobjecName, methodName, jsonObject.toString());
				} catch (Exception e) {
					Log.e("openapiunity3d", "验证access出现异常", e);
					onLoginFailed(e.toString());
				}
			}

			@Override
			public void onLogout(Object... objects) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 7);
					jsonObject.put("msg", "Logout");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}
		});


	}

	/**
	 * The init callbacks below use the methodName parameter, which shadows the field, so they
	 * reply to the method named in this call even if the field changes later.
	 */
	public void Init(String gameObjectName, final String methodName) {
		this.gameobjecName = gameObjectName;
		this.methodName = methodName;
		InitCallback initCallback = new InitCallback() {

			@Override
			public void onInitSuccess(String initConfigResponse) {
				Log.i("openapiunity3d", "sdk初始化成功");
				setLoginCallback();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 3);
					jsonObject.put("msg", initConfigResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}

			@Override
			public void onInitFail(String msg) {
				Log.i("openapiunity3d", "sdk初始化失败");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 4);
					jsonObject.put("msg", "failure");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}
		};

		// SDK initialisation starts here, only when the game calls Init, not in the activity's
		// onCreate.
		FastSdk.onCreate(mContext, initCallback);
	}

	/**
	 * No callback is passed here. The result arrives through the listener from setLoginCallback,
	 * which exists only after init has succeeded.
	 */
	public void Login() {
		Log.d("openapiunity3d", "调用SDK登录功能！！！");
		FastSdk.login(mContext, null);
	}

	public void Logout() {
		Log.d("openapiunity3d", "调用SDK登出功能！！！");
		FastSdk.logout(mContext, null);
	}

	/**
	 * 重写实体方法， 拦截返回上一级的动作，检测到用手机返回键，返回键值为............4
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key (repeat count 0) is consumed and routed to Exit;
		// repeats from a held key and other keys go to the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			Exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出
	 */
	public void Exit() {
		Log.d("openapiunity3d", "调用SDK退出功能！！！");
		// On confirmed exit the activity finishes, the home screen is started, and then the
		// process is killed, so the home intent is sent before the process ends.
		FastSdk.exit(mContext, null, new ExitCallback() {
			@Override
			public void onExitSuccess(String code) {
				finish();
				Intent home=new Intent(Intent.ACTION_MAIN);
				home.addCategory(Intent.CATEGORY_HOME);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				android.os.Process.killProcess(android.os.Process.myPid());
			}

			@Override
			public void onCustomExit(final String code) {
				//通知游戏进行二次确认
				new AlertDialog.Builder(mContext).setTitle("游戏二次确认")
						.setNegativeButton("取消",null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								//调用退出接口
								onExitSuccess(code);
							}
						})
						.setCancelable(false).show();
			}
		});
	}

	/**
	 * Reads keys id, itemName, amount, num and cbInfo. A missing key throws JSONException to the
	 * caller, and a non-integer amount or num throws NumberFormatException before pay runs. Values
	 * pass through toString, so {"amount":600} and {"amount":"600"} both set amount to 600.
	 */
	public void Shoping(String str) throws JSONException {
		Log.d("openapiunity3d", "购买！！！str: " + str);
		JSONObject jsonObject = new JSONObject(str);

		PayParams payParams = new PayParams();
		payParams.setItemId(jsonObject.get("id").toString());            //道具ID
		payParams.setItemName(jsonObject.get("itemName").toString());    //道具名
		payParams.setAmount(Integer.parseInt(jsonObject.get("amount").toString()));        //商品价格
		payParams.setCount(Integer.parseInt(jsonObject.get("num").toString()));//购买道具数量
		payParams.setCallbackInfo(jsonObject.get("cbInfo").toString());
		// The SDK message is forwarded unchanged, with code 8 on success and code 9 on failure.
		FastSdk.pay(mContext, payParams, new PayCallback() {

			@Override
			public void onSuccess(String msg) {
				Log.d("openapiunity3d", "win  支付成功后 : "+msg);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 8);
					jsonObject.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}

			@Override
			public void onFail(String msg) {
				Log.d("openapiunity3d", "error 支付失败 : "+msg);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 9);
					jsonObject.put("msg", msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sentMessage(gameobjecName, methodName, jsonObject.toString());
			}
		});
	}

	/**
	 * If the JSON cannot be parsed, GetMapForJson returns null, so this only logs and FastSdk is
	 * not called. An empty object "{}" still calls FastSdk with an empty map.
	 */
	public void SetUserExtData(String str) throws JSONException {
		Log.d("openapiunity3d", "SetUserExtData  str: " + str);
		Map<String, String> map = GetMapForJson(str);
		if (map != null)
			FastSdk.setUserExtData(mContext, new HashMap<String, String>(map));
		else
			Log.d("openapiunity3d", "SetUserExtData  获取map 异常 ");
	}

	public void RealNameAuth() {
		Log.d("openapiunity3d", "实名 查询");
		// The result is shown only as a toast. notSupport and onFail do nothing, so Unity receives
		// no reply from this query.
		FastSdk.getRealNameAuth(mContext, new RealNameAuthCallBack() {
			@Override
			public void onSuccess(Boolean adult, Integer age, String name) {
				// adult :是否已成年
				// age : 年龄
				// name : 姓名
				Toast.makeText(MainActivity.this,
						"已实名,已成年:" + adult + ",年龄:" + age + ",姓名:" + name,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void notSupport() {
				//不支持实名认证

			}

			@Override
			public void onFail(String msg) {
			}
		}, true);
	}

	/**
	 * The device info string is sent as is to the receiver given in this call. Exceptions are only
	 * logged, so Unity gets no reply in that case.
	 */
	public void openApiGetDeviceInfo(String gameObjectName, String methodName) {
		try {
			String info = DeviceTools.openApiGetDeviceInfo(this);
			sentMessage(gameObjectName, methodName, info);
		} catch (Exception ex) {
			Log.i("openapiunity3d", ex.getMessage());
		}
	}

	// 获得手机品牌，根据手机品牌从而分类确定获取刘海屏数据。
	// 注意判断未知机型的情况，默认返回false。
	public void GetDeviceBrand(String gameObjectName, String methodName) {
		try {
			Log.i("openapiunity3d", "GetDeviceBrand");
			// Brand matching is exact and case-sensitive, so a value such as "huawei" or any
			// unlisted brand keeps isNotch false.
			Boolean isNotch = false;
			String deviceBrand = NotchPhoneUtils.getDeviceBrand();
			// 获取手机品牌
			if ("vivo".equals(deviceBrand)) {
				isNotch = NotchPhoneUtils.HasNotchVivo(UnityPlayer.currentActivity);
			} else if ("HUAWEI".equals(deviceBrand)) {
				isNotch = NotchPhoneUtils.hasNotchAtHuawei(UnityPlayer.currentActivity);
			} else if ("OPPO".equals(deviceBrand)) {
				isNotch = NotchPhoneUtils.HasNotchOPPO(UnityPlayer.currentActivity);
			} else if ("Xiaomi".equals(deviceBrand)) {
				isNotch = NotchPhoneUtils.HasNotchXiaoMi();
			}

			// The reply uses code 1 with the keys DeviceBrand and IsNotch rather than a msg field.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 1);
			jsonObject.put("DeviceBrand", deviceBrand);
			jsonObject.put("IsNotch", isNotch);
			sentMessage(gameObjectName, methodName, jsonObject.toString());
		} catch (Exception e) {
			Log.i("openapiunity3d", e.getMessage());
		}

	}

	// 获得语言设置
	public void GetCutLauguage(String gameObjectName, String methodName) {
		try {
			Log.i("openapiunity3d", "GetCutLauguage");
			// Returns the default locale's language code, for example "en", sent under code 2.
			String language = Locale.getDefault().getLanguage();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 2);
			jsonObject.put("CutLauguage", language);
			sentMessage(gameObjectName, methodName, jsonObject.toString());
		} catch (Exception e) {
			Log.i("openapiunity3d", e.getMessage());
		}
	}

	public void openApiGetdownload() {
		Log.i("openapiunity3d", "openApiGetdownload ok");
		try {
			// The arguments passed here are fixed strings; any failure is only logged.
			UpdateSdkUtil.updateSdkVersion(this, "currentVersionCode2", "res", "appname");

		} catch (Exception ex) {
			Log.i("openapiunity3d", "openApiGetdownload err");
		}
	}

	/**
	 * Schedules the launch intent, marked with extra REBOOT, as a one-shot alarm 1000 ms ahead and
	 * then kills the process. Because the alarm is held by the system AlarmManager, the relaunch
	 * still happens after the process ends.
	 */
	public void ReStartApp() {
		Intent intent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		intent.putExtra("REBOOT", "reboot");
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				restartIntent); // 1秒钟后重启应用
		// 退出程序
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void StartActivity0(String msg) {
		// A null or empty msg sends nothing. Otherwise the message goes to the fixed receiver
		// MainGame.GetMessage with the prefix "hi:  ".
		if (msg != null && !msg.isEmpty()) {
			Log.i("openapiunity3d", msg);
			sentMessage("MainGame", "GetMessage", "hi:  " + msg);
		}
	}

	/**
	 * Static, so callbacks and the query methods share one send path. Failures from
	 * UnitySendMessage are logged and not rethrown.
	 */
	public static void sentMessage(String objName, String method, String msg) {
		// 消息内容可能含有accessToken，不写入日志
		Log.i("openapiunity3d", "sentMessage:  " + objName + " : " + method);

		try {
			// 通知unity的广播
			UnityPlayer.UnitySendMessage(objName, method, msg);

		} catch (Exception ex) {
			Log.i("openapiunity3d", ex.getMessage());
		}
	}

	/**
	 * Flattens only the top-level keys into strings, so nested values become JSON text. For
	 * example, {"lv":3,"vip":{"a":1}} gives lv → "3" and vip → "{\"a\":1}". Invalid input returns
	 * null, not an empty map.
	 */
	public static Map<String, String> GetMapForJson(String jsonStr) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(jsonStr);
			@SuppressWarnings("unchecked")
			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Map<String, String> valueMap = new HashMap<String, String>();
			while (keyIter.hasNext()) {
				key = keyIter.next();
				valueMap.put(key, jsonObject.get(key).toString());
			}
			return valueMap;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("openapiunity3d", e.toString());
		}
		return null;
	}
}
