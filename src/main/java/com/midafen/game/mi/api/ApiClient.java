/*
 * Implements ClientApi with one request pattern per endpoint. Each builds a query string of rtime
 * seconds, the device id from the MyUser singleton and endpoint fields, encrypts it with AES or
 * DES, and puts the ciphertext in "auth" and its hash in "verify". It then posts asynchronously
 * through OkHttpHelper. A response whose status contains "y" goes to onSuccess. Any other status,
 * unparsable JSON or an empty body goes to onFailure. Login writes the token, device id and user
 * id into the shared MyUser, and the archive calls later send that user id. Every request first
 * checks MyApplicationLike.netState.
 */
package com.midafen.game.mi.api;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.obnolia.comend.entity.GameEntity;
import com.obnolia.comend.entity.MyUser;
import com.obnolia.comend.entity.ServerEntity;
import com.obnolia.comend.util.ActivityStack;
import com.obnolia.comend.util.AesEncryptor;
import com.obnolia.comend.util.Callback2;
import com.obnolia.comend.util.DesEncryptor;
import com.obnolia.comend.util.Logger;
import com.obnolia.comend.util.MessageDialog;
import com.obnolia.comend.util.NetworkUtils;
import com.obnolia.comend.util.OkHttpHelper;
import com.obnolia.comend.util.TextCodec;
import com.midafen.game.mi.R;
import com.midafen.game.mi.activity.MyApplicationLike;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient implements ClientApi {

	/**
	 * Shared by the getArchive and deleteArchive error paths, so a second error does not stack
	 * another dialog while one is still showing.
	 */
	MessageDialog dialog;

	/**
	 * 上下文
	 */
	private Context context = MyApplicationLike.mMyApplication;

	/**
	 * Field initialisers run in order: context is read from MyApplicationLike first, then used
	 * here. If ApiClient is built before the application's onCreate, both fields start from a null
	 * Application.
	 */
	private MyUser user = MyUser.getInstances(context);
	
	public ApiClient() {

	}

	/**
	 * 提交激活码
	 */
	@Override
	public void submitActivationCode(String code, final ResultCallback callback) {
		// Offline, meaning netState -1, fails at once with a null message and sends nothing.
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			StringBuilder sbr = new StringBuilder();
			sbr.append("rtime=" + currentTimestamp())
					.append("&")
					.append("deviceid=" + user.getUuid())
					.append("&")
					.append("code=" + code);
			Logger.debug("传递激活码参数：", "paramss:-->" + sbr.toString());
			String aes = null;
			// The hash is taken over the ciphertext, not the plain query. If encryption throws,
			// the trace is printed and the request still goes out with only the entries put before
			// the throw.
			try {
				aes = AesEncryptor.encrypt(sbr.toString());
				param.put("auth", aes);
				String md5 = TextCodec.hash(aes);
				param.put("verify", md5);
				Logger.debug("DES-->", "aes:" + aes + "  md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/acode/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("发送激活码返回值  .." + message);
					// Treats a null body, the literal text "null" and an empty body alike as
					// failure with no message.
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject info = new JSONObject(message);
							// A substring test, so any status value containing "y" counts as
							// success; on failure the server's "info" text becomes the message.
							if (info.getString("status").contains("y")) {
								callback.onSuccess(message,null);
							}else {
								callback.onFailure(info.getString("info"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onComplete() {
					// This path also reports failure with a null message.
					callback.onFailure(null);
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 用户登录
	 */
	@Override
	public void login(final ResultCallback callback) {
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			StringBuilder sbr = new StringBuilder();
			// Example query: rtime=12345&deviceid=abc&ver=<app
			// version>&pid=5&os=android&model=BrandA_model-x. Only the model part is lower-cased;
			// the brand keeps its case.
			sbr.append("rtime=" + currentTimestamp())
					.append("&")
					.append("deviceid=" + user.getUuid())
					.append("&")
					.append("ver=" + NetworkUtils.getAppVersion(context))
					.append("&pid=5&os=android&")
					.append("model=" + Build.BRAND + "_" + Build.MODEL.toLowerCase());
			Logger.debug("游客登录传递参数：", "paramss:-->" + sbr.toString());
			String aes = null;
			try {
				aes = AesEncryptor.encrypt(sbr.toString());
				param.put("auth", aes);
				String md5 = TextCodec.hash(aes);
				param.put("verify", md5);
				Logger.debug("DES-->", "aes:" + aes + "  md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/login/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("获取验证码返回值  .." + message);
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject info = new JSONObject(message);
							if (info.getString("status").contains("y")) {
								// The success body must hold info.token, info.deviceid and
								// info.user.userid. A missing key throws, which reports
								// onFailure(null), but fields already written to MyUser before the
								// throw stay written.
								JSONObject object = info.getJSONObject("info");
								user.setToken(object.getString("token"));
								// The device id returned by the server replaces the local UUID, so
								// every later request sends it.
								user.setUuid(object.getString("deviceid"));
								JSONObject user_object = object.getJSONObject("user");
								user.setUserid(user_object.getString("userid"));
								Logger.info("用户信息：：：",user.toString());
								callback.onSuccess(message,null);
							}else {
								callback.onFailure(info.getString("info"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onComplete() {
					// Unlike the other calls, login's completion failure carries a readable
					// resource string instead of null.
					callback.onFailure(context.getString(R.string.intent_no_good));
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 获取游戏存档
	 */
	@Override
	public void getArchive(int gameid, final ResultCallback callback) {
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			// Archive calls use DES rather than AES, and they send the userid stored by a prior
			// login.
			String paramss = "rtime=" + currentTimestamp() +
					"&deviceid=" + user.getUuid() +
					"&gameid=" + gameid +
					"&userid=" + user.getUserid();
			Logger.debug("获取存档参数：", "paramss:-->" + paramss);
			String des = null;
			try {
				des = DesEncryptor.encrypt(paramss);
				param.put("auth", des);
				String md5 = TextCodec.hash(des);
				param.put("verify", md5);
				Logger.debug("DES-->", "des:" + des + "md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/last_save/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("存档返回值==>" + message);
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject info = new JSONObject(message);
							if (info.getString("status").contains("y")) {
								callback.onSuccess(message,null);
							}else {
								// Archive endpoints put their error text in "msg", not "info".
								callback.onFailure(info.getString("msg"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onComplete() {
					// Does not call the callback. It shows a one-button dialog on the topmost
					// activity instead, with the connectivity error text when there is no
					// connection and the generic text otherwise.
					boolean connected = NetworkUtils.isConnected(context);
					String errorText = context.getString(R.string.intent_no_good);
					if (!connected) {
						errorText = context.getString(R.string.not_instent_text);
					}
					if (dialog == null || !dialog.isShowing()) {
						dialog = new MessageDialog(ActivityStack.getInstance().peek());
						dialog.showSingleButton(errorText, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The activity is looked up again at click time, so the button
								// finishes whichever activity is on top then.
								ActivityStack.getInstance().peek().finish();
								dialog.dismiss();
							}
						}, context.getString(R.string.cancel));
						dialog.show();
					}
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 删除游戏存档
	 */
	@Override
	public void deleteArchive(int gameid, int saveid, final ResultCallback callback) {
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			// Same as getArchive but also sends saveid; its error handling uses the same shared
			// dialog.
			String paramss = "rtime=" + currentTimestamp() +
					"&deviceid=" + user.getUuid() +
					"&gameid=" + gameid +
					"&saveid=" + saveid +
					"&userid=" + user.getUserid();
			Logger.debug("删除存档参数：", "paramss:-->" + paramss);
			String des = null;
			try {
				des = DesEncryptor.encrypt(paramss);
				param.put("auth", des);
				String md5 = TextCodec.hash(des);
				param.put("verify", md5);
				Logger.debug("DES-->", "des:" + des + "md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/save_del/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("删除存档返回值==>" + message);
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject info = new JSONObject(message);
							if (info.getString("status").contains("y")) {
								callback.onSuccess(message,null);
							}else {
								callback.onFailure(info.getString("msg"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onComplete() {
					boolean connected = NetworkUtils.isConnected(context);
					String errorText = context.getString(R.string.intent_no_good);
					if (!connected) {
						errorText = context.getString(R.string.not_instent_text);
					}
					if (dialog == null || !dialog.isShowing()) {
						dialog = new MessageDialog(ActivityStack.getInstance().peek());
						dialog.showSingleButton(errorText, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityStack.getInstance().peek().finish();
								dialog.dismiss();
							}
						}, context.getString(R.string.cancel));
						dialog.show();
					}
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 获取大区列表
	 */
	@Override
	public void getRegions(final ResultCallback callback) {
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			StringBuilder sbr = new StringBuilder();
			sbr.append("rtime=" + currentTimestamp())
					.append("&")
					.append("deviceid=" + user.getUuid())
					.append("&")
					.append("ver=" + NetworkUtils.getAppVersion(context))
					.append("&pid=5&os=android&")
					.append("model=" + Build.BRAND + "_" + Build.MODEL.toLowerCase());
			Logger.debug(" 通过验证码登录传递参数：", "paramss:-->" + sbr.toString());
			String aes = null;
			try {
				aes = AesEncryptor.encrypt(sbr.toString());
				param.put("auth", aes);
				String md5 = TextCodec.hash(aes);
				param.put("verify", md5);
				Logger.debug("DES-->", "aes:" + aes + "  md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/region/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("获取所有大区返回值  .." + message);
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject jsonObject = new JSONObject(message);
							if (jsonObject.getString("status").contains("y")) {
								String info = jsonObject.getString("info");
								// The "info" field holds a JSON array string, which fastjson maps
								// to ServerEntity objects; the raw body is passed alongside the
								// parsed list.
								List<ServerEntity> informations = JSONArray.parseArray(info, ServerEntity.class);
								callback.onSuccess(message, informations);
							}else {
								callback.onFailure(jsonObject.getString("info"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}

				@Override
				public void onComplete() {
					callback.onFailure(null);
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 获取推荐游戏
	 */
	@Override
	public void getRecommendedGames(final ResultCallback callback) {
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			String model = Build.MODEL.toLowerCase();
			StringBuilder sbr = new StringBuilder();
			sbr.append("rtime=" + currentTimestamp()).append("&");
			sbr.append("deviceid=" + user.getUuid()).append("&");
			sbr.append("catid=4000");
			Logger.debug("获取推荐游戏参数：", "paramss:-->" + sbr.toString());
			String aes = null;
			try {
				aes = AesEncryptor.encrypt(sbr.toString());
				param.put("auth", aes);
				String md5 = TextCodec.hash(aes);
				param.put("verify", md5);
				Logger.debug("DES-->", "aes:" + aes + "  md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/gamelist/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("获取推荐游戏返回值  .." + message);
					if (message != null && !"null".equals(message) && !"".equals(message)) {
						try {
							JSONObject info = new JSONObject(message);
							if (info.getString("status").contains("y")) {
								String json_info = info.getString("info");
								// Same parse as for regions, but the entries map to GameEntity.
								List<GameEntity> informations = JSONArray.parseArray(json_info, GameEntity.class);
								callback.onSuccess(message,informations);
							}else {
								callback.onFailure(info.getString("info"));
							}
						} catch (JSONException e) {
							callback.onFailure(null);
							e.printStackTrace();
						}
					}else {
						callback.onFailure(null);
					}
				}
				@Override
				public void onComplete() {
					callback.onFailure(null);
				}
			});
		} else {
			callback.onFailure(null);
		}
	}

	/**
	 * 保存选择的大区
	 * 
	 * @param id
	 *            大区id
	 */
	@Override
	public void saveRegion(int id) {
		// Fire-and-forget: when offline it does nothing and reports nothing, and when online the
		// response is only logged.
		if (MyApplicationLike.netState != -1) {
			Map<String, String> param = new HashMap<>();
			StringBuilder sbr = new StringBuilder();
			sbr.append("id=" + id)
					.append("&")
					.append("rtime=" + currentTimestamp())
					.append("&")
					.append("deviceid=" + user.getUuid())
					.append("&pid=5");
			Logger.debug(" 保存选择的大区参数：", "paramss:-->" + sbr.toString());
			String aes = null;
			try {
				aes = AesEncryptor.encrypt(sbr.toString());
				param.put("auth", aes);
				String md5 = TextCodec.hash(aes);
				param.put("verify", md5);
				Logger.debug("DES-->", "aes:" + aes + "  md5:" + md5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OkHttpHelper.getInstance().requestAsync("https://gameapi.example/api.php/client/saveregion/", param, new Callback2() {
				@Override
				public void onResult(String message) {
					Logger.log("保存大区返回值  .." + message);
				}

				@Override
				public void onComplete() {}
			});
		}
	}

	/**
	 * 获取当前时间戳（秒）
	 */
	private static int currentTimestamp() {
		// Whole seconds since the epoch, truncated by integer division, e.g. 12,345,678 ms gives
		// 12345.
		return (int) (System.currentTimeMillis() / 1000);
	}
}
