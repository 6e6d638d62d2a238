/*
 * Wraps the app's user-center, order, favourites and notice HTTP endpoints as static calls. Each
 * method builds a String map of form fields and usually adds a "sign" field computed by
 * MD5HashUtil from some of those values. It posts the map to Constant.IP plus a path through
 * HttpClientPost, using the shared 20-second timeouts, then turns the JSON reply into a model with
 * JSONUtils and a Gson TypeToken. Many calls read the signed-in user from the shared static
 * Constant.userId, so they depend on it being set first. Failures are caught and printed, so
 * callers receive null, or an empty string for raw-response methods, instead of an exception.
 */
package com.dortazo.wxhf.personal.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.common.model.BaseDataModel;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.personal.model.AdModel;
import com.dortazo.wxhf.personal.model.CenterCreatedRechargeOrderModel;
import com.dortazo.wxhf.personal.model.CollectedNewsNumberModel;
import com.dortazo.wxhf.personal.model.DepositRecordModle;
import com.dortazo.wxhf.personal.model.MobileStatus;
import com.dortazo.wxhf.personal.model.NewCollectedNewsModel;
import com.dortazo.wxhf.personal.model.PayPasswordModel;
import com.dortazo.wxhf.personal.model.PersonalInfo;
import com.dortazo.wxhf.personal.model.PersonalOrderStatementModel;
import com.dortazo.wxhf.personal.model.ReaderModel;
import com.dortazo.wxhf.personal.model.SaveCurrency;
import com.dortazo.wxhf.personal.model.UpdateMobile;
import com.dortazo.wxhf.personal.model.UserInfo;
import com.dortazo.wxhf.personal.model.UserMoneyModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.HttpClientUtil;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.MD5HashUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取服务器端数据
 */
public class RestService {

	/**
	 * Connect timeout in milliseconds: 1000 * 20 = 20000, so 20 seconds. It is passed to every
	 * executePost call together with READTIMEOUT.
	 */
	private static final int CONNECTIMEOUT = 1000 * 20;
	/**
	 * Read timeout, also 20000 ms. It is handed to executePost alongside the connect timeout;
	 * whatever that call throws ends up in the method's catch, and the method then returns null.
	 */
	private static final int READTIMEOUT = 1000 * 20;

	public static final int PAGESIZE = 15;

	/**
	 * Delimiter text that createTextParamsInfo writes before each text field it renders.
	 */
	static final String BOUNDARY = "----------";

	/**
	 * Fetches the signed-in user's profile. Both uid and the signature come from Constant.userId,
	 * so this call only identifies a user after something has set that field. Appending "" turns
	 * the id into text whatever its declared type.
	 */
	public static BaseDataModel<UserInfo> getUserInfo() {
		BaseDataModel<UserInfo> mUserInfo = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId+"");
			params.put("sign", MD5HashUtil.sign(Constant.userId+""));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getuserinfo", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			// The anonymous TypeToken subclass keeps the full generic type at runtime, so Gson
			// fills the data field with a UserInfo instead of a generic map.
			mUserInfo = JSONUtils.fromJson(response,new TypeToken<BaseDataModel<UserInfo>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserInfo;
	}

	/**
	 * Same request shape as getUserInfo, but the uid is passed in rather than read from
	 * Constant.userId. The same text is used for the uid field and for the signature.
	 */
	public static BaseDataModel<MobileStatus> getMobileStatus(String uid) {
		BaseDataModel<MobileStatus> mMobileStatus = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("sign", MD5HashUtil.sign(uid));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getmobilestatus", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mMobileStatus = JSONUtils.fromJson(response,new TypeToken<BaseDataModel<MobileStatus>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mMobileStatus;
	}

	/**
	 * Asks the server to send a verification code to the given number. Only the mobile number is
	 * signed, and the reply is a plain BaseModel carrying status with no data payload.
	 */
	public static BaseModel getMobileCode(String mobile) {
		BaseModel mBaseModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("sign", MD5HashUtil.sign(mobile));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getverifycode", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mBaseModel = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseModel;
	}

	public static BaseModel bindMobile(String mobile, String verifycode) {
		BaseModel mBaseModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId+"");
			params.put("mobile", mobile);
			params.put("verifycode", verifycode);
			// The signature covers uid, mobile and verifycode joined in that exact order with no
			// separator. Reordering the pieces produces a different signature, so the order must
			// match what the server recomputes.
			params.put("sign", MD5HashUtil.sign(Constant.userId+""+mobile+verifycode));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/bindmobile", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mBaseModel = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseModel;
	}

	/**
	 * Sends the old number, the new number and a code. The signature covers uid + mobile +
	 * newmobile + verifycode, and the reply is parsed as UpdateMobile data.
	 */
	public static BaseDataModel<UpdateMobile> getUpdateMobile(String uid,String mobile,String newmobile,String verifycode) {
		BaseDataModel<UpdateMobile> mUpdateMobile = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("mobile", mobile);
			params.put("newmobile", newmobile);
			params.put("verifycode", verifycode);
			params.put("sign", MD5HashUtil.sign(uid+mobile+newmobile+verifycode));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getmobilestatus", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mUpdateMobile = JSONUtils.fromJson(response,new TypeToken<BaseDataModel<UpdateMobile>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUpdateMobile;
	}

	public static BaseModel updateUserInfo(String realname, String gender,
			String byear, String bmonth, String bday, String idcard,
			String vocationid) {
		BaseModel mBaseModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId+"");
			// realname is omitted from the request when it is null or empty, instead of being sent
			// blank. gender, birth date parts and idcard are always put, even if null, and
			// vocationid follows the same skip rule as realname.
			if(!TextUtils.isEmpty(realname))
			params.put("realname", realname);
			params.put("gender", gender);
			params.put("byear", byear);
			params.put("bmonth", bmonth);
			params.put("bday", bday);
			params.put("idcard", idcard);
			if(!TextUtils.isEmpty(vocationid))
			params.put("vocationid", vocationid);
			// Only the uid is signed here, not any of the profile fields.
			params.put("sign", MD5HashUtil.sign(Constant.userId+""));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/updateuserinfo", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mBaseModel = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseModel;
	}

	/**
	 * The plain password never goes on the wire; only MD5HashUtil.hashCode of it is sent. No sign
	 * field is added for this call. Nothing in this class stores the returned user into
	 * Constant.userId.
	 */
	public static BaseDataModel<PersonalInfo> login(String account,
			String password) {
		BaseDataModel<PersonalInfo> mPersonalInfo = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			params.put("password", MD5HashUtil.hashCode(password));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/login", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mPersonalInfo = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<PersonalInfo>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPersonalInfo;
	}

	/**
	 * Both password entries are hashed separately before sending. The signature covers the mobile
	 * followed by both hashes, while verifycode is sent but not signed.
	 */
	public static BaseDataModel<PersonalInfo> register(String mobile,
			String pwd1, String pwd2, String verifycode) {
		BaseDataModel<PersonalInfo> mPersonalInfo = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mobile);
			params.put("pwd1", MD5HashUtil.hashCode(pwd1));
			params.put("pwd2", MD5HashUtil.hashCode(pwd2));
			params.put("verifycode", verifycode);
			params.put("sign", MD5HashUtil.sign(mobile + MD5HashUtil.hashCode(pwd1)+ MD5HashUtil.hashCode(pwd2)));
			
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/register", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mPersonalInfo = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<PersonalInfo>>() {
					});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPersonalInfo;
	}

	/**
	 * Records a mobile number for an app under the given uid. Here the sign value is
	 * MD5HashUtil.hashCode of uid + app + mobile.
	 */
	public static BaseModel getSaveAppmobile(String uid, String app, String mobile) {
		BaseModel mBaseModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("app", app);
			params.put("mobile", mobile);
			params.put("sign", MD5HashUtil.hashCode(uid+app+mobile));
			
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/saveappmobile", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mBaseModel = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseModel;
	}

	/**
	 * Changes the display name. The signature covers the uid only, so uname travels unsigned.
	 */
	public static BaseModel updateNickName(String uname) {
		BaseModel mBaseModel = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", Constant.userId+"");
			params.put("uname", uname);
			params.put("sign", MD5HashUtil.sign(Constant.userId+""));
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/updateuname", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mBaseModel = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBaseModel;
	}

	/**
	 * Registers using a token of the given type. The password field is derived from the token
	 * itself by hashing it, so the caller supplies no password. The signature is built over token
	 * + tokentype + that hash, in that order.
	 */
	public static BaseDataModel<PersonalInfo> registerByToken(String token,
			String tokentype, String uname) {
		BaseDataModel<PersonalInfo> mPersonalInfo = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", token);
			params.put("password", MD5HashUtil.hashCode(token));
			params.put("tokentype", tokentype);
			params.put("uname", uname);
			String sign = MD5HashUtil.sign(token + tokentype+ MD5HashUtil.hashCode(token));
			params.put("sign",sign);

			String response =HttpClientPost.executePost( Constant.IP+"ucenter/user/registerbytoken", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mPersonalInfo = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<PersonalInfo>>() {
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPersonalInfo;
	}

	/**
	 * Uploads a bitmap as an avatar with a hand-built multipart/form-data POST to
	 * ucenter/user/avatar, and returns the raw response text, or an empty string if anything
	 * throws. It runs HttpURLConnection synchronously, so on Android it has to be called off the
	 * main thread. Each strParams entry is a {name, value} pair; an array shorter than two
	 * elements throws, the exception is caught, and the upload is abandoned.
	 */
	public static String sendPost(Context context, Bitmap bitmap,
			List<String[]> strParams) {
		String end = "\r\n";
		String twoHyphens = "--";
		// Boundary declared in the Content-Type header; the server splits parts on "--" followed
		// by this text.
		String boundary = "*****";
		StringBuffer b = new StringBuffer();
		try {
			URL url = new URL(Constant.IP+"ucenter/user/avatar");
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			// First write is the opening delimiter line: -- plus the boundary plus CRLF.
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);
			// resSB starts with CRLF so that, once "--" + boundary is put in front of it, it
			// completes a delimiter line. Each field then closes with its own --boundary line
			// ready for the next part. For one pair {"a","b"} it becomes CRLF,
			// Content-Disposition: form-data; name="a", CRLF CRLF, b, CRLF, --*****, CRLF.
			StringBuffer resSB = new StringBuffer("\r\n");
			String boundaryMessage1 = "\r\n--" + boundary + "--\r\n";
			// A null list skips the text fields, and only the image part follows.
			if (strParams != null) {
				for (String[] parsm : strParams) {
					String key = parsm[0];
					String value = parsm[1];
					resSB.append(
							"Content-Disposition: form-data; name=\"").append(
							key).append("\"\r\n").append("\r\n").append(value)
							.append("\r\n").append("--").append(boundary)
							.append("\r\n");
				}
			}
			String boundaryMessage = resSB.toString();

			// This block is written as UTF-8 bytes. The surrounding writeBytes calls keep only the
			// low byte of each char, so non-ASCII field values survive only in this write.
			ds.write(("--" + boundary + boundaryMessage).getBytes("utf-8"));
			// Image part header: form field imgFile with a fixed file name, followed by the blank
			// line that separates the headers from the body.
			ds.writeBytes("Content-Disposition: form-data; name=\"imgFile\";"
					+ "filename=\"hehe.jpg\"" + end);
			ds.writeBytes(end);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Re-encodes the bitmap as JPEG at quality 80 into memory, then writes the whole byte
			// array in one call. A null bitmap throws here and the method returns an empty string.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			ds.write(baos.toByteArray());
			ds.writeBytes(end);
			// Closing delimiter: the boundary wrapped in "--" on both sides, then CRLF.
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			// uid and its signature are rendered by createTextParamsInfo, which puts BOUNDARY
			// before each field.
			Map<String, String> textParams = new HashMap<String, String>();
			textParams.put("uid", Constant.userId+"");
			textParams.put("sign", MD5HashUtil.sign(Constant.userId+""));

			ds.writeBytes(RestService.createTextParamsInfo(textParams));

			ds.flush();
			// getInputStream sends the request and blocks until the reply arrives. The body is
			// read one byte at a time into memory and decoded as UTF-8 only after the stream ends,
			// so multi-byte characters are never split across reads.
			InputStream is = con.getInputStream();
			int ch;
			ByteArrayOutputStream resBytes = new ByteArrayOutputStream();
			while ((ch = is.read()) != -1) {
				resBytes.write(ch);
			}
			b.append(new String(resBytes.toByteArray(), "UTF-8"));
			ds.close();
			Log.e("HHHHHHHHH-->", b + "");
		} catch (Exception e) {
			// Any failure lands here and is logged, and b keeps whatever was appended so far,
			// which is normally nothing.
			Log.e("AAAAA-->", e + "");
		}
		return b.toString();
	}

	/**
	 * Renders each map entry as a form-data part: the BOUNDARY line, a Content-Disposition header
	 * naming the key, a blank line, then the value and CRLF. For {uid=7} the result is
	 * "----------", CRLF, Content-Disposition: form-data; name="uid", CRLF CRLF, 7, CRLF. HashMap
	 * iteration decides the order of the parts, so that order is not fixed, and an empty map
	 * yields an empty string.
	 */
	private static String createTextParamsInfo(Map<String, String> textParams) {
		StringBuilder textInfoEntity = new StringBuilder();

		for (Map.Entry<String, String> param : textParams.entrySet()) {
			textInfoEntity.append(BOUNDARY).append("\r\n");
			textInfoEntity.append("Content-Disposition: form-data; name=\""
					+ param.getKey() + "\"\r\n");
			textInfoEntity.append("\r\n");
			textInfoEntity.append(param.getValue() + "\r\n");
		}

		return textInfoEntity.toString();
	}

	/**
	 * Target length, in pixels, for the longer side when compressImputStream picks a sample size.
	 */
	private static final int IMAGE_SIZE = 720;

	/**
	 * Decodes the image file at the given path, scaled down so that its longer side is near
	 * IMAGE_SIZE. The first decode only reads the dimensions (inJustDecodeBounds), which consumes
	 * the stream, so the file is opened a second time for the real decode. A missing file is
	 * caught and the method returns null.
	 */
	private static Bitmap compressImputStream(String url) {
		Bitmap bitmap = null;
		try {
			InputStream picStream = new FileInputStream(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(picStream, null, options);
			options.inJustDecodeBounds = false;
			int w = options.outWidth;
			int h = options.outHeight;
			int size = 1;
			// When both sides are at or under 720, size stays 1 and no scaling happens. Otherwise
			// the longer side sets the factor, rounded up. A 2000x1500 image gives ceil(2000/720)
			// = ceil(2.78) = 3, and a 1000x1600 image gives ceil(1600/720) = ceil(2.22) = 3.
			if (w > IMAGE_SIZE || h > IMAGE_SIZE) {
				if (w >= h) {
					size = (int) Math.ceil(w / (float) IMAGE_SIZE);
				} else {
					size = (int) Math.ceil(h / (float) IMAGE_SIZE);
				}

			}

			options.inSampleSize = size;// 设置输出缩放比例
			bitmap = BitmapFactory.decodeStream(new FileInputStream(url), null,
					options);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Posts the given uid with a fixed currency value and no sign field, then parses the reply as
	 * SaveCurrency data.
	 */
	public static BaseDataModel<SaveCurrency> getSaveCurrency(String uid) {
		BaseDataModel<SaveCurrency> mSaveCurrency = null;
		String response="";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("currency", "appid");
			params.put("order_sn", null);
			
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/login", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mSaveCurrency = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<SaveCurrency>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mSaveCurrency;
	}

	/**
	 * Posts to ucenter/order/create with the given uid and fixed field values, without a sign
	 * field. Only the status model is returned.
	 */
	public static BaseModel getCreateOrder(String uid) {
		BaseModel mCreateOrder = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put(null, "order_status");
			params.put("pay_status", "order_amount");
			params.put("source", "source_order_title");
			params.put("source_order_sn", "confirm_time");
			
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/order/create", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mCreateOrder = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCreateOrder;
	}

	/**
	 * Posts to ucenter/order/update with the given uid and fixed values, unsigned. Like
	 * getCreateOrder, it returns only status.
	 */
	public static BaseModel getUpdateOrder(String uid) {
		BaseModel mUpdateOrder = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("source", "source_order_sn");
			params.put("order_status", null);
			params.put("pay_status", "pay_time");
			
			
			String response =HttpClientPost.executePost( Constant.IP+"ucenter/order/update", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mUpdateOrder = JSONUtils.fromJson(response,
					new TypeToken<BaseModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUpdateOrder;
	}

	/**
	 * Returns the raw JSON of the order list for Constant.userId instead of a model, so parsing is
	 * left to the caller. An empty string means the request threw.
	 */
	public static String  getUCenterOrderList() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
		String response="";
		try {
			 response =HttpClientPost.executePost( Constant.IP+"ucenter/order/list", params, CONNECTIMEOUT, READTIMEOUT, "2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	
	/**
	 * Fetches pushed news with an empty parameter map, so the result does not depend on
	 * Constant.userId.
	 */
	public static BaseDataModel<ArrayList<ReaderModel>> getReader() {
		BaseDataModel<ArrayList<ReaderModel>> mReader = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			
			String response =HttpClientPost.executePost( Constant.IP+"mcenter/push/getnews", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			mReader = JSONUtils.fromJson(response,
					new TypeToken<BaseDataModel<ArrayList<ReaderModel>>>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mReader;
	}


	/**
	 * Changes the login password. All three entries are hashed the same single way as in login,
	 * and the signature is built from uid + oldpwd + newpwd1 + newpwd2 using those hashes, not the
	 * plain text.
	 */
	public static BaseModel updateLoginPassword(String mOld,String mNew, String mNewAgain) {
		BaseModel mBase = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			String oldpwd = MD5HashUtil.hashCode(mOld);
			String newpwd1 = MD5HashUtil.hashCode(mNew);
			String newpwd2 = MD5HashUtil.hashCode(mNewAgain);
			
			params.put("uid", String.valueOf(Constant.userId));
			params.put("oldpwd",oldpwd);
			params.put("newpwd1",newpwd1);
			params.put("newpwd2",newpwd2);
			params.put("sign",MD5HashUtil.sign(String.valueOf(Constant.userId)+oldpwd+newpwd1+newpwd2));
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/updatepassword", params, CONNECTIMEOUT, READTIMEOUT, "2");
			Log.e("updateLoginPassword --> ", response);
			
			mBase = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBase;
	}

	public static BaseDataModel<PayPasswordModel> getPayPasswordState() {
		BaseDataModel<PayPasswordModel> mPayPassword = null;
		String resopnse = "";
		// Returns null without any request when the text form of Constant.userId is empty; the
		// pay-password and deposit methods below repeat this check.
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return mPayPassword;
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(Constant.userId));
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

			resopnse = HttpClientPost.executePost(Constant.IP+ "ucenter/user/getpaypasswordstatus", params,CONNECTIMEOUT, READTIMEOUT, "2");

			Log.e("getPayPasswordState --> ", resopnse);

			mPayPassword = JSONUtils.fromJson(resopnse,new TypeToken<BaseDataModel<PayPasswordModel>>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mPayPassword;
	}

	/**
	 * Sets the pay password. question and answer are sent in plain form and are not part of the
	 * signature, which covers uid + pwd1 + pwd2.
	 */
	public static BaseModel setPayPassword(String mPayPassword1,
			String mPayPassword2, String mQuestion, String mAnwser) {

		BaseModel mBase = null;
		String response = "";
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return mBase;
		}

		try {
			Map<String, String> params = new HashMap<String, String>();
			// Each pay-password entry is hashed, the fixed salt text is appended, and the result
			// is hashed again. This differs from the single hash used for login passwords, and the
			// same two steps are repeated in updatePayPassword and findPayPassword, so all three
			// must stay identical for their values to agree.
			String pwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1)+ "<PAY_PASSWORD_SALT>");
			String pwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2)+ "<PAY_PASSWORD_SALT>");
			params.put("uid", String.valueOf(Constant.userId));
			params.put("pwd1", pwd1);
			params.put("pwd2", pwd2);
			params.put("question", mQuestion);
			params.put("answer", mAnwser);
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)+pwd1+pwd2));
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/setpaypassword", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			Log.e("setPayPassword --> ", response);
			
			mBase = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mBase;
	}

	/**
	 * Changes the pay password given the old one and a verification code. All three passwords go
	 * through the salted double hash, and the signature covers uid, the three hashes and the code,
	 * in that order.
	 */
	public static BaseModel updatePayPassword(String mOldPassword,
			String mPayPassword1, String mPayPassword2, String mVerifyCode) {
		BaseModel mBase = null;
		String response = "";
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return mBase;
		}
		try {
			Map<String, String> params = new HashMap<String, String>();

			String oldpwd = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mOldPassword)+ "<PAY_PASSWORD_SALT>");
			String newpwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1)+ "<PAY_PASSWORD_SALT>");
			String newpwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2)+ "<PAY_PASSWORD_SALT>");

			params.put("uid", String.valueOf(Constant.userId));
			params.put("oldpwd", oldpwd);
			params.put("newpwd1", newpwd1);
			params.put("newpwd2", newpwd2);
			params.put("verifycode", mVerifyCode);
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)
					+ oldpwd + newpwd1 + newpwd2 + mVerifyCode));
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/updatepaypassword", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			Log.e("updatePayPassword --> ", response);
			
			mBase = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mBase;
	}

	/**
	 * Resets the pay password using the security answer and a verification code, without the old
	 * password. mPosition is sent as the question field. Only uid + verifycode are signed; the
	 * answer and the new hashes are not.
	 */
	public static BaseModel findPayPassword(String mAnswer, String mPosition,
			String mPayPassword1, String mPayPassword2, String mVerifyCode) {

		BaseModel mBase = null;
		String response = "";
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			return mBase;
		}

		try {

			Map<String, String> params = new HashMap<String, String>();

			String newpwd1 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword1)+ "<PAY_PASSWORD_SALT>");
			String newpwd2 = MD5HashUtil.hashCode(MD5HashUtil.hashCode(mPayPassword2)+ "<PAY_PASSWORD_SALT>");

			params.put("uid", String.valueOf(Constant.userId));
			params.put("answer", mAnswer);
			params.put("question", mPosition);
			params.put("newpwd1", newpwd1);
			params.put("newpwd2", newpwd2);
			params.put("verifycode", mVerifyCode);
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)
					+ mVerifyCode));

			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/resetpaypassword", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			
			Log.e("findPayPassword --> ", response);
			
			mBase = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mBase;
	}

	/**
	 * Fetches the balance model for Constant.userId. The parameters are built outside the try, so
	 * an exception from MD5HashUtil.sign here reaches the caller instead of being caught.
	 */
	public static BaseDataModel<UserMoneyModel> getUCenterDeposit() {
		BaseDataModel<UserMoneyModel> mUserMoneyModel=null;
		
		String response="";
		if(TextUtils.isEmpty(String.valueOf(Constant.userId))){
			return mUserMoneyModel;
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
		
		try {
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getdeposit", params, CONNECTIMEOUT, READTIMEOUT, "2");
			// The response is logged only after the parse line; if fromJson throws, nothing is
			// logged.
			mUserMoneyModel=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<UserMoneyModel>>() {});
			Log.e("getUCenterDeposit ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUserMoneyModel;
	}

	/**
	 * Fetches the user's favourite news from news/favs/myfav/. As in getUCenterDeposit, it signs
	 * only the uid and builds the parameters before the try.
	 */
	public static BaseDataModel<NewCollectedNewsModel> getCollectedNews() {
		BaseDataModel<NewCollectedNewsModel>mCollectedNewsModel=null;
		
		String response="";
		
		if(TextUtils.isEmpty(String.valueOf(Constant.userId))){
			return mCollectedNewsModel;
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

		try {
			response =HttpClientPost.executePost( Constant.IP+"news/favs/myfav/", params, CONNECTIMEOUT, READTIMEOUT, "2");

			mCollectedNewsModel=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
			Log.e("getCollectedNews ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCollectedNewsModel;
	}

	/**
	 * Removes one favourite identified by newsid and newstype, with a signature over uid + newsid
	 * + newstype. The method entry is sent as an ordinary extra form field and is not signed.
	 */
	public static BaseModel deleteCollectedNews(String newsid, String newstype) {
		BaseModel mBase=null;
		
		String response="";
		
		if(TextUtils.isEmpty(String.valueOf(Constant.userId))){
			return mBase;
		}
		Map<String, String> params=new HashMap<String, String>();
		params.put("method", "deletecollectednews");
		params.put("newsid", newsid);
		params.put("newstype", newstype);
		params.put("uid", Constant.userId+"");
		params.put("sign", MD5HashUtil.sign(Constant.userId+""+newsid+newstype));
		
		try {
			
			response =HttpClientPost.executePost( Constant.IP+"news/favs/delfav", params, CONNECTIMEOUT, READTIMEOUT, "2");
			
			// The reply is parsed with the BaseDataModel<NewCollectedNewsModel> token, but only
			// its BaseModel view is returned.
			mBase=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
			Log.e("deleteCollectedNews ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBase;
	}

	/**
	 * Returns the raw response text for the favourites timeline. The operation is chosen by the
	 * method query parameter already in the URL, while uid and sign go in the params map.
	 */
	public static String getCollectedNewsByTimeLine() {
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
		String response="";
		try {
			
			response =HttpClientPost.executePost( Constant.IP+"json?method=getcollectednewsbytimeline", params, CONNECTIMEOUT, READTIMEOUT, "2");
			Log.e("getCollectedNewsByTimeLine ---> ", response);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	
	}

	/**
	 * Fetches the favourite count. Unlike getCollectedNews, it has no early return on an empty
	 * user id.
	 */
	public static BaseDataModel<CollectedNewsNumberModel> getCollectedNewsNumber() {
		BaseDataModel<CollectedNewsNumberModel>mCollectedNewsNumber=null;

		String response="";
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

		try {
			
			response =HttpClientPost.executePost( Constant.IP+"json?method=getcollectednewsnumber", params, CONNECTIMEOUT, READTIMEOUT, "2");

			mCollectedNewsNumber=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<CollectedNewsNumberModel>>() {});
			Log.e("getCollectedNews ---> ", response);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mCollectedNewsNumber;
	}

	/**
	 * Creates a deposit order for the given amount. money is sent as text exactly as given, and
	 * the signature covers uid + money, so the amount string must be the same in both places.
	 */
	public static BaseDataModel<CenterCreatedRechargeOrderModel> uCenterCreatedRechargeOrder(String money) {
		BaseDataModel<CenterCreatedRechargeOrderModel>uCenterCreatedRechargeOrder=null;
		
		
		String response="";
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("money", money);
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)+money));
		
		
		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/order/createdeposit", params, CONNECTIMEOUT, READTIMEOUT, "2");
			uCenterCreatedRechargeOrder=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<CenterCreatedRechargeOrderModel>>() {});
			Log.e("uCenterCreatedRechargeOrder ---> ", response);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uCenterCreatedRechargeOrder;
	}

	/**
	 * Deletes an order: billId is sent as order_id and signed together with the uid. Because
	 * billId is a String, Constant.userId + billId concatenates as text, so 42 and "1001" give
	 * "421001".
	 */
	public static BaseModel deleteBill(String billId) {
		BaseModel mBase=null;
		
		String response="";
		
		if(TextUtils.isEmpty(String.valueOf(Constant.userId))){
			return mBase;
		}
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", Constant.userId+"");
		params.put("order_id", billId);
		params.put("sign", MD5HashUtil.sign(Constant.userId+billId));
		
		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/order/delete", params, CONNECTIMEOUT, READTIMEOUT, "2");
			mBase=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<NewCollectedNewsModel>>() {});
			Log.e("deleteBill ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mBase;
	}

	/**
	 * Fetches the product notice. Only uid is sent, with no sign field, and the reply is parsed as
	 * AdModel data.
	 */
	public static BaseDataModel<AdModel> getAd() {
		BaseDataModel<AdModel> adModel=null;
		
		String response="";
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", Constant.userId+"");
		
		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/productNotice/getnotice", params, CONNECTIMEOUT, READTIMEOUT, "2");
			adModel=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<AdModel>>() {});
			Log.e("uCenterCreatedRechargeOrder ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adModel;
	}

	/**
	 * Sends the same request as getUCenterDeposit to the same getdeposit path, but without the
	 * early return on an empty id.
	 */
	public static BaseDataModel<UserMoneyModel> getUCenterdePosit() {
		BaseDataModel<UserMoneyModel> mUCenterdePositModel=null;
		String response="";
		
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getdeposit", params, CONNECTIMEOUT, READTIMEOUT, "2");
			mUCenterdePositModel=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<UserMoneyModel>>() {});
			Log.e("getUCenterdePosit ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mUCenterdePositModel;
	}
	
	/**
	 * Fetches deposit records for Constant.userId, signed over the uid only.
	 */
	public static BaseDataModel<DepositRecordModle> getDepositRecord() {
		BaseDataModel<DepositRecordModle> depositRecordModle=null;
		String response="";
		
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/user/getdepositrecord", params, CONNECTIMEOUT, READTIMEOUT, "2");
			depositRecordModle=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<DepositRecordModle>>() {});
			Log.e("getUCenterdePosit ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return depositRecordModle;
	}
	
	/**
	 * Fetches order statements as a list payload. The TypeToken names
	 * ArrayList<PersonalOrderStatementModel>, so Gson builds typed elements instead of generic
	 * maps.
	 */
	public static BaseDataModel<ArrayList<PersonalOrderStatementModel>> getStatement() {
		BaseDataModel<ArrayList<PersonalOrderStatementModel>> depositRecordModle=null;
		String response="";
		
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("uid", String.valueOf(Constant.userId));
		params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));

		try {
			
			response =HttpClientPost.executePost( Constant.IP+"ucenter/order/statement", params, CONNECTIMEOUT, READTIMEOUT, "2");
			depositRecordModle=JSONUtils.fromJson(response, new TypeToken<BaseDataModel<ArrayList<PersonalOrderStatementModel>>>() {});
			Log.e("getUCenterdePosit ---> ", response);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return depositRecordModle;
	}

	/**
	 * Reads coach order detail by order_id through HttpClientUtil.executeGet instead of a POST,
	 * sending no uid or sign. It returns the raw text, or "" if the call throws.
	 */
	public static String getBusTicketOrderDetail(String order_id) {
		Map<String, String> params=new HashMap<String, String>();
		params.put("order_id", order_id);
		String response="";
		try {
			response =HttpClientUtil.executeGet(Constant.IP + "coach/order/getdetail",params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Checks a verification code for a mobile number through a GET. The signature is over code +
	 * mobile, with the code first, so keep that order when editing. The method returns null if the
	 * request or parse throws.
	 */
	public static BaseModel checkVerification(String mobile, String code) {
		BaseModel model = null;
		Map<String, String> params=new HashMap<String, String>();
		params.put("mobile", mobile);
		params.put("verifycode", code);
		params.put("sign", MD5HashUtil.sign(code+mobile));
		try {
			String response = HttpClientUtil.executeGet(Constant.IP + "ucenter/user/checkVerifyCode",params);
			model = JSONUtils.fromJson(response,new TypeToken<BaseModel>() {});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return model;
	}

}
