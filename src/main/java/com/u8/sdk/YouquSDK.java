/*
 * Connects calls from the BzSDK host framework to SY277SDK through one instance that tracks its
 * progress in an SDKState value. initSDK(activity, params) must come first: it stores the activity
 * and the appId, gameId and appKey, requests phone and storage permissions, and forwards host
 * activity lifecycle events to SY277SDK. SY277SDK is initialised and given its callback inside
 * login(). That callback starts the SY277 login after a successful init, records the username and
 * token, and reports login, payment, logout and exit back to BzSDK. pay and submitGameData pass
 * role and order details on, running the SY277 calls through runOnMainThread.
 */
package com.u8.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.PayParams;
import com.bzsuper.sdk.SDKParams;
import com.bzsuper.sdk.SDKTools;
import com.bzsuper.sdk.UserExtraData;
import com.sy277.sdk.callback.SY277Callback;
import com.sy277.sdk.core.SY277SDK;

import org.json.JSONObject;

public class YouquSDK {

	private static YouquSDK instance = null;
	/**
	 * Order matters: login() and isLogined() compare ordinals, so a new state must go in at its
	 * rank.
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	};

	private Activity context;
	private SDKState state = SDKState.StateDefault;
	private boolean isLoggingIn = false;
	private String	strUsername;
	private String strToken;
	private String appId;
	private String gameId;
	private String appKey;
	/**
	 * Ensures SY277SDK.onActivityCreated is forwarded once, whether the host's onCreate callback
	 * or login() reaches it first.
	 */
	private boolean isPushOncreate = false;
	

	private YouquSDK() { }
	public static YouquSDK getInstance() {

		// The first call also hands the host Application to SY277SDK, before any instance exists.
		if (instance == null) {
			SY277SDK.getInstance().onApplicationCreated(BzSDK.getInstance().getApplication());
			instance = new YouquSDK();
			
		}

		return instance;
	}

	public void initSDK(Activity activity, SDKParams params) {

		context = activity;
		parseSDKParams(params);
		this.initSDK();
	}

	/**
	 * Reuses the activity and keys stored by the two-argument overload; login() calls this version
	 * directly when the state is below StateInited, which relies on context already being set.
	 */
	public void initSDK() {
		state = SDKState.StateIniting;
		
		try {
		    // If any one permission is not granted, all three are requested together with code 9999.
		    if (ContextCompat.checkSelfPermission(context,
		        		Manifest.permission.READ_PHONE_STATE)
		        != PackageManager.PERMISSION_GRANTED ||
		        ContextCompat.checkSelfPermission(context,
				           Manifest.permission.WRITE_EXTERNAL_STORAGE)
				        != PackageManager.PERMISSION_GRANTED ||
				        ContextCompat.checkSelfPermission(context,
				           Manifest.permission.READ_EXTERNAL_STORAGE)
				        != PackageManager.PERMISSION_GRANTED) {
		    			   ActivityCompat.requestPermissions(context,
		                       new String[]{
		                    	    Manifest.permission.READ_PHONE_STATE,
		    		                Manifest.permission.WRITE_EXTERNAL_STORAGE,
		    		                Manifest.permission.READ_EXTERNAL_STORAGE},
		                       9999);
		               }
			
		}catch(Exception e) {
			// If the permission check throws, the same three permissions are requested
			// unconditionally with the same code.
			ActivityCompat.requestPermissions(context,
                    new String[]{
                    		Manifest.permission.READ_PHONE_STATE,
    		                Manifest.permission.WRITE_EXTERNAL_STORAGE,
    		                Manifest.permission.READ_EXTERNAL_STORAGE},
                    9999);
		}
		BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			public void onCreate() {
				super.onCreate();
				Log.e("youqusdk___", "into onCreate()");
				if (!isPushOncreate) {
					isPushOncreate = true;
					SY277SDK.getInstance().onActivityCreated(context);
				}
				Log.e("youqusdk___", "into onCreate() end");
			}

			public void onResume() {
				super.onResume();
				Log.e("youqusdk___", "into onResume()");
				SY277SDK.getInstance().onResume(context);
			}
			
			public void onPause() {
				super.onPause();
				Log.e("youqusdk___", "into onPause()");
				SY277SDK.getInstance().onPause(context);
			}
			
			public void onStop() {
				super.onStop();
				Log.e("youqusdk___", "into onStop()");
				SY277SDK.getInstance().onStop(context);
			}
			
			public void onDestroy() {
				super.onDestroy();
				Log.e("youqusdk___", "into onDestroy()");
			}

			public void onBackPressed(){

			}
		});
		// Reports code 1 to the host even though SY277SDK itself is initialised only later, in
		// login().
		BzSDK.getInstance().onResult(1, "init success");
		state = SDKState.StateInited;
	}

	private void parseSDKParams(SDKParams params) {

		// Only login() reads these three values, passing them to SY277SDK.init.
		appId  = params.getString("appId");
		gameId = params.getString("gameId");
		appKey = params.getString("appKey");
		
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
			}
		});
	}
	

	public void login() {
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			this.initSDK();
		}
		// An unavailable network is reported as code 0 and leaves isLoggingIn unchanged, so a
		// later call can try again.
		if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// isLoggingIn blocks a second login while one is in flight. onLogin and onUserLogout
				// clear it.
				if (!isLoggingIn) {
					isLoggingIn = true;
					if (!isPushOncreate) {
						isPushOncreate = true;
						SY277SDK.getInstance().onActivityCreated(context);
					}
					SY277SDK.getInstance().setDebug(true);
					// Each login() that is not blocked by one already in flight initialises
					// SY277SDK again and registers a fresh callback.
					SY277SDK.getInstance().init(context, appId, gameId, appKey);
					SY277SDK.getInstance().registerCallback(new SY277Callback() {
						public void onInit(boolean isSuccess, String message) {
							if (isSuccess) {
								SY277SDK.getInstance().login(context);
							} else {
								isLoggingIn = false;
							}
						}

						public void onLogin(boolean isSuccess, String username, String token, String message) {
							// Runs for success and failure alike. Only a successful login marks the
							// state as logged in; username and token are set either way, and the
							// JSON is passed on.
							state = isSuccess ? SDKState.StateLogined : SDKState.StateInited;
							strUsername = username;
							strToken = token;
							isLoggingIn = false;
							JSONObject json = new JSONObject();
						    try {
								json.put("username", username);
								json.put("token", token);
							} catch (Exception e) {
								e.printStackTrace();
							}
							BzSDK.getInstance().onLoginResult(json.toString());
						}

						// Payment outcomes reach the host as result code 10 on success and 11 on
						// failure.
						public void onPay(boolean isSuccess, String message) {
							if (isSuccess) {
								BzSDK.getInstance().onResult(10, "支付成功");
							} else {
								BzSDK.getInstance().onResult(11, "支付失败");
							}
						}

						public void onExit(boolean isSuccess, String message) {
							// Only a successful exit finishes the activity and ends the process; a
							// failed one does nothing.
							if (isSuccess) {
								try {
									context.finish();
								} catch (Exception e) {
								}
								System.exit(0);
							}
						}

						public void onUserLogout() {
							BzSDK.getInstance().runOnMainThread(new Runnable() {
								@Override
								public void run() {
									// Clears isLoggingIn and the logged-in state so the next login() runs the
									// full flow again.
									isLoggingIn=false;
									state = SDKState.StateInited;
									BzSDK.getInstance().onLogout();
									BzSDK.getInstance().onSwitchAccount();

								}
							});
						}
					});
				}
			}
		});
	}


	/**
	 * switchLogin and logout behave the same: both drop to StateInited and report logout to the
	 * host without calling SY277SDK, so strUsername and strToken keep their last values.
	 */
	public void switchLogin() {
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				state = SDKState.StateInited;
				BzSDK.getInstance().onLogout();
			}
		});
	}
	
	public void logout() {
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				state = SDKState.StateInited;
				BzSDK.getInstance().onLogout();
			}
		});
	}

	public void showUserCenter() {
		
	}

	public void exit() {
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The second argument is 1 for portrait and 0 otherwise.
				SY277SDK.getInstance().exit(context, isScreenPortrait()?1:0);

			}
		});
	}
	
    /**
     * Landscape and any other orientation value both count as not portrait.
     */
    private boolean isScreenPortrait() {  
        switch (context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            	return false;
            case Configuration.ORIENTATION_PORTRAIT:
        		return true;
        	default:
            	break;
        }

        return false;
    }  

	public void submitGameData(UserExtraData data) {
		BzSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					SY277SDK.getInstance().onGameCreateRole(data.getRoleID());
					// Integer.parseInt throws on a non-numeric role level, which skips the vip
					// event call, and every exception in this block is dropped.
					SY277SDK.getInstance().onGameRoleUpLevel(data.getRoleID(), Integer.parseInt(data.getRoleLevel()));
					SY277SDK.getInstance().onGameEvent(data.getRoleID(), "vip12");
				} catch (Exception e) {
				}

			}
		});
	}

	public void pay(PayParams data) {
		
		// The checks run in order: not logged in gives code 2, no network gives code 0, and an
		// order ID shorter than 23 characters gives a toast and no payment.
		if(!this.isLogined()){
			BzSDK.getInstance().onResult(2, "The sdk is not logined.");
			return;
		}
		if (!SDKTools.isNetworkAvailable(BzSDK.getInstance().getContext())) {
			BzSDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}

		if(!"".equals(data.getOrderID()) && data.getOrderID().length() >= 23){
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					try {
						SY277SDK.getInstance().onGameCreateRole(data.getRoleId());
						SY277SDK.getInstance().onGameRoleUpLevel(data.getRoleId(), data.getRoleLevel());
						SY277SDK.getInstance().onGameEvent(data.getRoleId(), data.getVip());
					} catch (Exception e) {
					}
					
					com.sy277.sdk.model.PayParams payParams = new com.sy277.sdk.model.PayParams();
					// The host's order ID is sent twice: unchanged as extendsinfo and with a No.
					// prefix as out_trade_no. The username and token come from the last onLogin.
					payParams.extendsinfo = data.getOrderID();
					payParams.username = strUsername;
					payParams.token = strToken;
					payParams.serverid = data.getServerId();
					payParams.amount = data.getPrice();
					payParams.role_id = data.getRoleId();
					payParams.role_name = data.getRoleName();
					payParams.product_name = data.getProductName();
					payParams.servername = data.getServerName();
					payParams.out_trade_no = "No."+data.getOrderID();
					SY277SDK.getInstance().pay(context, payParams);
				}
			});
		}else{
			BzSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,"订单号异常,请稍候重试",Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
	}

	public boolean isLogined() {

		// Only StateLogined qualifies, because it has the highest ordinal.
		return (state.ordinal() >= SDKState.StateLogined.ordinal());
	}

}
