/*
 * Wraps each network call of the movie ticket feature in a static method. Each method posts a map
 * of string parameters and, in most cases, turns the JSON reply into a model. Most calls go to one
 * endpoint and are told apart only by the "method" parameter; the reward and order-sync calls post
 * to user-center paths under Constant.IP with a signed uid. Shared state is only read, never
 * written: Constant.userId, Constant.MOVIE_MUID and the last known Constant.lat/lng. Calls made on
 * behalf of a user first pass adjustMovieLoginSuccess, and several then report the action through
 * getMovieReward. Every method waits for its HTTP reply and returns null when the login check, the
 * request or the parse fails.
 */
package com.dortazo.wxhf.movieticket.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortazo.wxhf.util.HttpClientPost;
import com.dortazo.wxhf.movieticket.model.ActionComment;
import com.dortazo.wxhf.movieticket.model.ActionDetail;
import com.dortazo.wxhf.movieticket.model.ActionModelList;
import com.dortazo.wxhf.movieticket.model.ConfirmDepositModel;
import com.dortazo.wxhf.movieticket.model.MovieBaseListModel;
import com.dortazo.wxhf.movieticket.model.MovieCinemaDetailBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieCinemas;
import com.dortazo.wxhf.movieticket.model.MovieCollectCinemaBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieCollectFilmBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieCommentForCinemaBaseModle;
import com.dortazo.wxhf.movieticket.model.MovieCommentForFilmBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieDeleteCinemaCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieDeleteFilmCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieFilmDetailBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieHotFilms;
import com.dortazo.wxhf.movieticket.model.MovieLoginBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieOpenAreas;
import com.dortazo.wxhf.movieticket.model.MovieOrderModel;
import com.dortazo.wxhf.movieticket.model.MoviePayOrderByActionModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCinemaCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByCinemaNumBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryCommentByFilmIdBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryFilmCollectionBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderDetailModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryOrderListModel;
import com.dortazo.wxhf.movieticket.model.MovieQueryUserInfoBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieRealTimeHallAllSeatsBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieShowTimesBaseModel;
import com.dortazo.wxhf.movieticket.model.MovieShowingFilms;
import com.dortazo.wxhf.movieticket.model.UnLockSeatModel;
import com.dortazo.wxhf.personal.activity.LoginActivity;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.JSONUtils;
import com.dortazo.wxhf.util.MD5HashUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * MovieRestService:电影订票模块网络请求
 */
public class MovieRestService {
	/**
	 * MOVIE_SERVER_URL receives every request that carries a "method" field. MOVIE_ALIWAP_WAP is
	 * used only by checkOrderPaystatus, which sends no "method" field at all.
	 */
	private static final String MOVIE_SERVER_URL = Constant.IP + "cinema/api",
			MOVIE_ALIWAP_WAP = Constant.IP
					+ "cinema/api/aliwap/check_order_paystatus";
	// 电影城市编码
	public static final String MOVIECITYNO = "320500", MOVIEAREANO = "320500";

	/**
	 * Single-digit order and payment status codes. checkOrderPaystatus always returns one of
	 * exactly these ten strings, so callers can compare its result with these constants using
	 * equals.
	 */
	public static final String ORDERNUMERROR = "9", // 订单号不存在 点击确定刷新或重新下单
			PAYFAILED = "8",// 充值失败 请到账户中查看余额
			NONEEDTOPAY = "7", // 应付金额为零，不需要支付
			INAPARTREFUNDMONEY = "5", // 正在部分退款 请到订单详情中查看详情
			INALLREFUNDMONEY = "6", // 正在全额退款 请到订单详情中查看详情
			APARTREFUNDMONEY = "4", // 已部分退款 请到订单详情中查看详情
			NOPAY = "1", // 未支付
			PAYALL = "3", // 已支付
			PAYAPARTMONEY = "2", // 已部分支付
			UNLOCKSEAT = "0"; // 未锁座

	/**
	 * One connect timeout and one read timeout are shared by every request in this class, so
	 * changing either value changes the behaviour of all calls at once.
	 */
	private static final int CONNECTIMEOUT = 20000;
	private static final int READTIMEOUT = 20000;

	/**
	 * 判断用户是否登录成功，true为未登录，false为登录
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean adjustMovieLoginSuccess(Context mContext) {
		// The result is inverted relative to the method name: true means the user is NOT logged
		// in. Every guarded method in this class goes ahead only when this returns false.
		boolean flag = false;
		// Both values must be non-empty for the user to count as logged in. A user id alone, with
		// no movie MUID, still fails the check.
		if (TextUtils.isEmpty(String.valueOf(Constant.userId))
				|| TextUtils.isEmpty(Constant.MOVIE_MUID)) {
			flag = true;
			// On failure, LoginActivity is started from the given context and the method returns
			// at once, without waiting for the login outcome. The caller's request is therefore
			// skipped, and the caller returns null.
			Intent mIntent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(mIntent);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * 获取电影城市
	 */
	public static MovieBaseListModel<MovieOpenAreas> getAreas(String CityNo) {
		// response starts as "" so the log line after the try still has a value when executePost
		// throws. An empty log entry therefore means the request failed or returned nothing.
		String response = "";
		// model stays null unless fromJson completes. Callers must treat null as covering a
		// network error, a parse error and an empty reply alike.
		MovieBaseListModel<MovieOpenAreas> model = null;
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryOpenAreas");
			params.put("CityNo", CityNo);
			// Every request in this class passes the same two timeouts and the same trailing "2"
			// argument to executePost. Only the URL and the parameter map differ from call to
			// call.
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// The anonymous TypeToken subclass keeps the generic argument at runtime, so the
			// element type MovieOpenAreas survives erasure. If parsing throws, the catch below
			// leaves model null.
			model = JSONUtils
					.<MovieBaseListModel<MovieOpenAreas>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MovieOpenAreas>>() {
							});
		} catch (IOException e) {
			// Both catch blocks only print the stack trace. Execution always continues to the log
			// line and returns model, which is still null after any failure.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The raw reply is logged at error level even on success.
		Log.e("getAreas-->", response + "");
		return model;
	}

	/***
	 * 获取=热映影片
	 */
	public static MovieBaseListModel<MovieHotFilms> getHotFilms(String AreaNo,
			String CinemaNum) {
		MovieBaseListModel<MovieHotFilms> model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryHotFilms");
			params.put("AreaNo", AreaNo);
			// CinemaNo is left out when CinemaNum is null or empty, so the request then covers the
			// whole AreaNo. This call uses the key CinemaNo, whereas the cinema detail and
			// show-time calls use CinemaNum.
			if (!TextUtils.isEmpty(CinemaNum))
				params.put("CinemaNo", CinemaNum);
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieBaseListModel<MovieHotFilms>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MovieHotFilms>>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getHotFilms-->", response + "");
		return model;
	}

	/***
	 * 获取=正映影片
	 */
	public static MovieBaseListModel<MovieShowingFilms> getShowingFilms() {
		MovieBaseListModel<MovieShowingFilms> model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Only the method name is sent, so the result depends on no argument: there is no area
			// or cinema filter.
			params.put("method", "QueryShowingFilms");
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieBaseListModel<MovieShowingFilms>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MovieShowingFilms>>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getShowingFilms-->", response + "");
		return model;
	}

	/**
	 * 获取电影影院
	 */
	public static MovieBaseListModel<MovieCinemas> getCinemas(Context mContext,
			String AreaNo, String Id) {
		MovieBaseListModel<MovieCinemas> model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Latitude and longitude come from the global Constant values, not from the arguments.
			// String.valueOf turns a null value into the text "null" instead of throwing.
			params.put("method", "QueryCinemas");
			// 城市code
			params.put("AreaNo", AreaNo);
			// 经纬度
			params.put("Lat", String.valueOf(Constant.lat));
			params.put("Lng", String.valueOf(Constant.lng));
			// 热门影院（选填）
			if (!TextUtils.isEmpty(Id))
				params.put("Id", Id);
			// By this point Id has been added only if it was non-empty. Without Id the request
			// returns the plain list for AreaNo.
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieBaseListModel<MovieCinemas>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MovieCinemas>>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getCinemas-->", response + "");
		return model;
	}

	/**
	 * 获取电影院详情
	 */
	public static MovieCinemaDetailBaseModel getCinemaDetails(String CinemaNum) {
		MovieCinemaDetailBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryCinemaDetail");
			params.put("CinemaNum", CinemaNum);
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieCinemaDetailBaseModel> fromJson(response,
							new TypeToken<MovieCinemaDetailBaseModel>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 请求缅怀数据
		new Thread() {
			public void run() {
				// The "view_cinema" reward goes out on its own thread, so the caller does not wait
				// for a second request. The thread starts even when the detail request failed, and
				// its result never reaches the returned model.
				getMovieReward("view_cinema");
			}
		}.start();
		Log.e("getCinemaDetails-->", response + "");
		return model;
	}

	/**
	 * 获取电影详情
	 */
	public static MovieFilmDetailBaseModel getMovieDetails(String Id,
			String IsNeedStill) {
		MovieFilmDetailBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryFilmDetail");
			// 影片ID
			params.put("Id", Id);
			// 是否加载电影剧照（1是 0否） 默认为0
			params.put("IsNeedStill", IsNeedStill);
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils.<MovieFilmDetailBaseModel> fromJson(response,
					new TypeToken<MovieFilmDetailBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getMovieDetails-->", response + "");
		// 请求缅怀数据
		new Thread() {
			public void run() {
				// As with cinemas, "view_movie" is reported on a separate thread after every call,
				// whether or not the film detail was parsed.
				getMovieReward("view_movie");
			}
		}.start();
		return model;
	}

	/**
	 * 获取影片场次
	 */
	public static MovieShowTimesBaseModel getShowTimes(String Id,
			String CinemaNum) {
		MovieShowTimesBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryShowTimes");
			// 影片ID
			params.put("Id", Id);
			// 影院编号
			params.put("CinemaNum", CinemaNum);
			// Both Id and CinemaNum are sent as given, with no empty-value check, unlike
			// getHotFilms.
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils.<MovieShowTimesBaseModel> fromJson(response,
					new TypeToken<MovieShowTimesBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getShowTimes-->", response + "");
		return model;
	}

	/**
	 * 获取实时影厅座位
	 */
	public static MovieRealTimeHallAllSeatsBaseModel getRealTimeHallAllSeats(
			String SeqNo, String LineType) {
		MovieRealTimeHallAllSeatsBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "RealTimeQueryHallAllSeats");
			params.put("SeqNo", SeqNo);
			params.put("LineType", LineType);// '是否通知放映机获取实时数据, 注意：LineType=0时，程序会尝试连接内网放映机，这个操作会阻塞服务器, 要勿滥用设置LineType=0。
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// The reply is logged twice: here, before parsing, and again after the try block.
			Log.e("getRealTimeHallAllSeats", response + "");
			model = JSONUtils.<MovieRealTimeHallAllSeatsBaseModel> fromJson(
					response,
					new TypeToken<MovieRealTimeHallAllSeatsBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getRealTimeHallAllSeats-->", response + "");
		return model;
	}

	/**
	 * 用户登录存储电影id
	 */
	public static MovieLoginBaseModel MovieLogin(String Uid) {
		MovieLoginBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "Login");
			params.put("Uid", Uid);
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// On success, the returned model holds the server's login answer. This method does not
			// store anything into Constant itself.
			model = JSONUtils.<MovieLoginBaseModel> fromJson(response,
					new TypeToken<MovieLoginBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieLogin-->", response + "");
		// Unlike most reward reports, "login" is sent synchronously on the calling thread.
		// MovieLogin returns only after that second request ends, and it is sent even when the
		// login request failed.
		getMovieReward("login");
		return model;
	}

	/**
	 * 查询用户详情
	 */
	public static MovieQueryUserInfoBaseModel MovieQueryUserInfo(
			Context mContext, String MUID) {
		MovieQueryUserInfoBaseModel model = null;
		// When the user is not logged in, the whole request is skipped and null is returned; the
		// login screen has already been opened by then.
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			try {
				Map<String, String> params = new HashMap<String, String>();
				// The account sent is Constant.MOVIE_MUID, the same value the login check just
				// found to be non-empty.
				params.put("method", "QueryUserInfo");
				// 回传用户数据
				params.put("MUID", Constant.MOVIE_MUID);
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils.<MovieQueryUserInfoBaseModel> fromJson(
						response,
						new TypeToken<MovieQueryUserInfoBaseModel>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieQueryUserInfo-->", response + "");
		}
		return model;
	}

	/**
	 * 影片短评
	 * 
	 * @param mContext
	 * @param ID
	 *            影片ID
	 * @param MUID
	 *            用户账号
	 * @param Content
	 *            评论内容
	 * @param Degree
	 *            1——5评分
	 */
	public static MovieCommentForFilmBaseModel MovieCommentForFilm(
			Context mContext, String ID, String MUID, String Content,
			String Degree) {
		MovieCommentForFilmBaseModel model = null;
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "CommentForFilm");
				// Id, Content and Degree are forwarded exactly as received. Any range check on
				// Degree is left to the caller or the server.
				params.put("Id", ID);
				params.put("MUID", Constant.MOVIE_MUID);
				params.put("Content", Content);
				params.put("Degree", Degree);
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils.<MovieCommentForFilmBaseModel> fromJson(
						response,
						new TypeToken<MovieCommentForFilmBaseModel>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieCommentForFilm-->", response + "");
			// The "comment" reward is reported only when the reply carries a non-empty comment
			// number. It runs synchronously here, so this method waits for it;
			// MovieCommentForCinema starts a thread for the same report instead.
			if (model != null && model.getList() != null
					&& !TextUtils.isEmpty(model.getList().getCommentNo()))
				getMovieReward("comment");
		}
		return model;
	}

	/**
	 * 影院点评
	 * 
	 * @param mContext
	 * @param CinemaNum
	 *            影院
	 * @param MUID
	 *            用户账号
	 * @param Content
	 *            评论内容
	 * @param Degree
	 *            1——5评分
	 */
	public static MovieCommentForCinemaBaseModle MovieCommentForCinema(
			Context mContext, String CinemaNum, String MUID, String Content,
			String Degree) {
		MovieCommentForCinemaBaseModle model = null;
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "CommentForCinema");
				params.put("CinemaNum", CinemaNum);
				params.put("MUID", Constant.MOVIE_MUID);
				params.put("Content", Content);
				params.put("Degree", Degree);
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils.<MovieCommentForCinemaBaseModle> fromJson(
						response,
						new TypeToken<MovieCommentForCinemaBaseModle>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieCommentForCinema-->", response + "");
			if (model != null && model.getList() != null
					&& !TextUtils.isEmpty(model.getList().getCommentNo())) {
				// The reward runs on a new thread, so MovieCommentForCinema returns without
				// waiting for it. It fires only under the same non-empty comment number check used
				// for films.
				new Thread() {
					public void run() {
						getMovieReward("comment");
					}
				}.start();
			}
		}
		return model;
	}

	/**
	 * 查询影片评论
	 * 
	 * @param Id
	 * @param Start
	 * @param End
	 * @return
	 */
	public static MovieQueryCommentByFilmIdBaseModel MovieQueryCommentByFilmId(
			String Id, String Start, String End) {
		MovieQueryCommentByFilmIdBaseModel model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryCommentByFilmId");
			params.put("Id", Id);
			// A null or empty Start becomes "0" and a null or empty End becomes "10". For example,
			// MovieQueryCommentByFilmId(id, null, "") sends Start=0 and End=10, while ("20","30")
			// sends both values unchanged.
			if (TextUtils.isEmpty(Start))
				params.put("Start", "0");
			else
				params.put("Start", Start);
			if (TextUtils.isEmpty(End))
				params.put("End", "10");
			else
				params.put("End", End);
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieQueryCommentByFilmIdBaseModel> fromJson(
							response,
							new TypeToken<MovieQueryCommentByFilmIdBaseModel>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryCommentByFilmId-->", response + "");
		return model;
	}

	// 查询影院评论
	public static MovieQueryCommentByCinemaNumBaseModel MovieQueryCommentByCinemaNum(
			String CinemaNum, String Start, String End) {
		MovieQueryCommentByCinemaNumBaseModel model = null;
		String response = "";
		// The parameters are built before the try block. Start and End are sent exactly as given,
		// with no default page values, unlike the film and event comment queries.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "QueryCommentByCinemaNum");
		params.put("CinemaNum", CinemaNum);
		params.put("Start", Start);
		params.put("End", End);
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieQueryCommentByCinemaNumBaseModel> fromJson(
							response,
							new TypeToken<MovieQueryCommentByCinemaNumBaseModel>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieQueryCommentByCinemaNum-->", response + "");
		return model;
	}

	/**
	 * 影片收藏
	 */
	public static MovieCollectFilmBaseModel MovieCollectFilm(Context mContext,
			String Id, String MUID) {
		MovieCollectFilmBaseModel model = null;
		// When the login check fails, nothing is sent and null is returned. The film Id is posted
		// together with Constant.MOVIE_MUID.
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "CollectFilm");
			params.put("Id", Id);
			params.put("MUID", Constant.MOVIE_MUID);
			try {
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils.<MovieCollectFilmBaseModel> fromJson(response,
						new TypeToken<MovieCollectFilmBaseModel>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieCollectFilm-->", response + "");
		}
		return model;
	}

	/**
	 * 影院收藏
	 */
	public static MovieCollectCinemaBaseModel MovieCollectCinema(
			Context mContext, String CinemaNum, String MUID) {
		MovieCollectCinemaBaseModel model = null;
		// This uses the same login gate as the film collection: a not-logged-in user gets the
		// login screen and a null result.
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("method", "CollectCinema");
				params.put("CinemaNum", CinemaNum);
				params.put("MUID", Constant.MOVIE_MUID);
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils.<MovieCollectCinemaBaseModel> fromJson(
						response,
						new TypeToken<MovieCollectCinemaBaseModel>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieCollectCinema-->", response + "");
		}
		return model;
	}

	/**
	 * 查询影片收藏
	 */
	public static MovieQueryFilmCollectionBaseModel MovieQueryFilmCollection(
			Context mContext, String MUID, String Start, String End) {
		MovieQueryFilmCollectionBaseModel model = null;
		// Paging values Start and End are forwarded without defaults. Their meaning is decided by
		// the server.
		if (!adjustMovieLoginSuccess(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			String response = "";
			try {
				params.put("method", "QueryFilmCollection");
				// 回传用户数据
				params.put("MUID", Constant.MOVIE_MUID);
				params.put("Start", Start);
				params.put("End", End);
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils
						.<MovieQueryFilmCollectionBaseModel> fromJson(
								response,
								new TypeToken<MovieQueryFilmCollectionBaseModel>() {
								});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieQueryFilmCollection-->", response + "");
		}
		return model;
	}

	/**
	 * 查询影院收藏
	 */
	public static MovieQueryCinemaCollectionBaseModel MovieQueryCinemaCollection(
			Context mContext, String MUID, String Start, String End) {
		MovieQueryCinemaCollectionBaseModel model = null;
		// As with film collections, the account is taken from Constant.MOVIE_MUID and the request
		// runs only after the login check passes.
		if (!adjustMovieLoginSuccess(mContext)) {
			String response = "";
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryCinemaCollection");
			// 回传用户数据
			params.put("MUID", Constant.MOVIE_MUID);
			params.put("Start", Start);
			params.put("End", End);
			try {
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				model = JSONUtils
						.<MovieQueryCinemaCollectionBaseModel> fromJson(
								response,
								new TypeToken<MovieQueryCinemaCollectionBaseModel>() {
								});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("MovieQueryCinemaCollection-->", response + "");
		}
		return model;
	}

	/**
	 * 删除影片收藏
	 * 
	 * @param CollectId
	 * @return
	 */
	public static MovieDeleteFilmCollectionBaseModel MovieDeleteFilmCollection(
			String CollectId) {
		// There is no login check here. The deletion is identified only by CollectId, which
		// callers take from an earlier collection query.
		MovieDeleteFilmCollectionBaseModel model = null;
		String response = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "DeleteFilmCollection");
		params.put("CollectId", CollectId);
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils.<MovieDeleteFilmCollectionBaseModel> fromJson(
					response, new TypeToken<MovieDeleteFilmCollectionBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieDeleteFilmCollection-->", response + "");
		return model;
	}

	/**
	 * 删除影院收藏
	 * 
	 * @param CollectId
	 * @return
	 */
	public static MovieDeleteCinemaCollectionBaseModel MovieDeleteCinemaCollection(
			String CollectId) {
		// This mirrors MovieDeleteFilmCollection: no login gate, only CollectId is sent, and null
		// is returned on any failure.
		MovieDeleteCinemaCollectionBaseModel model = null;
		String response = "";
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "DeleteCinemaCollection");
		params.put("CollectId", CollectId);
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils.<MovieDeleteCinemaCollectionBaseModel> fromJson(
					response, new TypeToken<MovieDeleteCinemaCollectionBaseModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("MovieDeleteFilmCollection-->", response + "");
		return model;
	}

	/**
	 * 查询指定商圈编码的影院列表（支持按距离远近排序）
	 * 
	 * @return
	 */
	public static MovieBaseListModel<MovieCinemas> MovieQueryCinemasByExAreaNo(
			Context mContext, String ExAreaNo) {
		MovieBaseListModel<MovieCinemas> model = null;
		String response = "";
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryCinemasByExAreaNo");
			// 商圈ID
			params.put("ExAreaNo", ExAreaNo);
			// 经纬度
			params.put("Lat", Constant.lat.toString());
			// Constant.lat.toString() and Constant.lng.toString() throw if the value is null. The
			// single catch then swallows the exception before any request is sent, and the method
			// returns null.
			params.put("Lng", Constant.lng.toString());
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			model = JSONUtils
					.<MovieBaseListModel<MovieCinemas>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MovieCinemas>>() {
							});
		} catch (Exception e) {
			// This method has only one catch clause; it also covers IOException thrown by
			// executePost.
			e.printStackTrace();
		}
		Log.e("MovieQueryCinemasByExAreaNo-->", response + "");
		return model;
	}

	/**
	 * 获取活动列表
	 * 
	 * @return
	 */
	public static ActionModelList getActionList() {
		ActionModelList actionModel = null;
		Map<String, String> params = new HashMap<String, String>();
		// The event list takes no arguments; only the method name is sent.
		params.put("method", "QueryActionList");
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			actionModel = JSONUtils.<ActionModelList> fromJson(response,
					new TypeToken<ActionModelList>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionList-->", response + "");
		return actionModel;
	}

	/**
	 * 活动详情
	 * 
	 * @param aId
	 * @return
	 */
	public static ActionDetail getActionDetail(String aId) {
		ActionDetail actionModel = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "QueryActionDetail");
		params.put("AId", aId);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			actionModel = JSONUtils.<ActionDetail> fromJson(response,
					new TypeToken<ActionDetail>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionDetail-->", response + "");
		// "view_event" is reported on a new thread after every detail request, whether or not the
		// detail was parsed.
		new Thread() {
			public void run() {
				getMovieReward("view_event");
			}
		}.start();
		return actionModel;
	}

	/**
	 * 获取活动评论
	 * 
	 * @param aId
	 * @param start
	 * @param end
	 * @return
	 */
	public static ActionComment getActionComment(String aId, String start,
			String end) {
		ActionComment actionComment = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "QueryCommentByActionId");
		params.put("AId", aId);
		// The same defaults as for film comments apply: an empty start becomes "0" and an empty
		// end becomes "10".
		if (TextUtils.isEmpty(start))
			params.put("Start", "0");
		else
			params.put("Start", start);
		if (TextUtils.isEmpty(end))
			params.put("End", "10");
		else
			params.put("End", end);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			actionComment = JSONUtils.<ActionComment> fromJson(response,
					new TypeToken<ActionComment>() {
					});
			// This check only chooses which of two log lines to write. If getList() returns null,
			// the call throws; the catch prints it, but actionComment was assigned before the
			// throw, so the parsed model is still returned.
			if (actionComment != null
					&& actionComment.getList().getComment() != null
					&& actionComment.getList().getComment().size() > 0)
				Log.e("AAAAAAAAAAAAAAAAAA-->", "AAAAAAAAAAAAAAAAAAAAAAA");
			else
				Log.e("BBBBBBBBBBBBBBBBBB-->", "BBBBBBBBBBBBBBBBBBBBBBB");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getActionComment-->", response + "");
		return actionComment;
	}

	/**
	 * 提交评论
	 */
	public static ActionComment commitContentForAction(Context mContext,
			String AId, String MUID, String Content) {
		ActionComment actionComment = null;
		if (!adjustMovieLoginSuccess(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "CommentForAction");
			params.put("AId", AId);
			// The account is always Constant.MOVIE_MUID, which the login gate above has confirmed
			// is non-empty.
			params.put("MUID", Constant.MOVIE_MUID);
			params.put("Content", Content);
			String response = "";
			try {
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				actionComment = JSONUtils.<ActionComment> fromJson(response,
						new TypeToken<ActionComment>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("commitContentForAction-->", response + "");

			// Here the whole chain from model to comment list is checked for null. The "comment"
			// reward is reported on a thread only when the reply holds at least one comment.
			if (actionComment != null && actionComment.getList() != null
					&& actionComment.getList().getComment() != null
					&& actionComment.getList().getComment().size() > 0) {
				// 请求缅怀数据
				new Thread() {
					public void run() {
						getMovieReward("comment");
					}
				}.start();
			}
		}
		return actionComment;
	}

	/**
	 * 创建订单,获取座位ID并锁座
	 */
	public static MovieOrderModel createOrderWithSeat(Context mContext,
			String moblie, String seq, String seats, String locNo,
			String lineType, String AId) {
		MovieOrderModel model = null;
		// An order is created only for a logged-in user. The mobile number, show sequence, seat
		// string, LocNo, LineType and AId are all forwarded unchanged.
		if (!adjustMovieLoginSuccess(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "CreateOrderWithSeat");
			params.put("Mobile", moblie);
			params.put("SeqNo", seq);
			params.put("Seats", seats);
			params.put("LocNo", locNo);
			params.put("LineType", lineType);
			params.put("MUID", Constant.MOVIE_MUID);
			params.put("AId", AId);
			String response = "";
			try {
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				// The raw reply is logged before parsing and again after the try, so both lines
				// appear for each call.
				Log.e("response createOrderWithSeat", response + "");
				model = JSONUtils.<MovieOrderModel> fromJson(response,
						new TypeToken<MovieOrderModel>() {
						});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("createOrderWithSeat-->", response + "");
		}
		return model;
	}

	/**
	 * 解锁座位
	 */
	public static UnLockSeatModel unLockSeat(String OrderNum, String LineType) {
		// There is no login check; the seat lock is released using only the order number and
		// LineType.
		UnLockSeatModel movieBaseListModel = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "UnLockSeat");
		params.put("OrderNum", OrderNum);
		params.put("LineType", LineType);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			movieBaseListModel = JSONUtils.<UnLockSeatModel> fromJson(response,
					new TypeToken<UnLockSeatModel>() {
					});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("unLockSeat-->", response + "");
		return movieBaseListModel;
	}

	/**
	 * 查看订单明细
	 */
	public static MovieQueryOrderDetailModel queryOrderDetail(String OrderNum,
			String LineType) {
		MovieQueryOrderDetailModel movieBaseListModel = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "QueryOrderDetail");
		params.put("OrderNum", OrderNum);
		params.put("LineType", LineType);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// The reply is logged twice, here and after the try. The parsed type is the same one
			// confirmOrderWithSeat returns.
			Log.e("queryOrderDetail   ---> ", response + "");
			movieBaseListModel = JSONUtils
					.<MovieQueryOrderDetailModel> fromJson(response,
							new TypeToken<MovieQueryOrderDetailModel>() {
							});
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("queryOrderDetail-->", response + "");
		return movieBaseListModel;
	}

	/**
	 * 使用销售端余额支付 (NotifyResult：0：余额支付充值成功，待销售端同步订单 1：余额支付成功，然后调用优惠活动支付2：余额充值失败)
	 */
	public static String getPayOrderByBypay(String OrderNum) {
		// The raw reply string is returned unparsed; callers read the NotifyResult value from it
		// themselves. It is "" when the request throws.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "PayOrderByBypay");
		params.put("OrderNum", OrderNum);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getPayOrderByBypay-->", response + "");
		return response;
	}

	/**
	 * 使用优惠活动余额支付
	 */
	public static MovieBaseListModel<MoviePayOrderByActionModel> payOrderByAction(
			String OrderNum) {
		MovieBaseListModel<MoviePayOrderByActionModel> movieBaseListModel = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "PayOrderByAction");
		params.put("OrderNum", OrderNum);

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// The pay-by-event reply is parsed as a list model of MoviePayOrderByActionModel,
			// using the same TypeToken technique as the list queries above.
			movieBaseListModel = JSONUtils
					.<MovieBaseListModel<MoviePayOrderByActionModel>> fromJson(
							response,
							new TypeToken<MovieBaseListModel<MoviePayOrderByActionModel>>() {
							});

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("queryOrderList-->", response + "");
		return movieBaseListModel;
	}

	/**
	 * 获取订单列表
	 */
	public static MovieQueryOrderListModel queryOrderList(Context mContext,
			String Start, String End) {
		MovieQueryOrderListModel movieBaseListModel = null;
		// The order list is fetched only for a logged-in user. Start and End are forwarded without
		// defaults.
		if (!adjustMovieLoginSuccess(mContext)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("method", "QueryOrderList");
			params.put("MUID", Constant.MOVIE_MUID);
			params.put("Start", Start);
			params.put("End", End);

			String response = "";
			try {
				response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
						CONNECTIMEOUT, READTIMEOUT, "2");
				movieBaseListModel = JSONUtils
						.<MovieQueryOrderListModel> fromJson(response,
								new TypeToken<MovieQueryOrderListModel>() {
								});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("queryOrderList-->", response + "");
		}
		return movieBaseListModel;
	}

	/**
	 * 确认订单
	 */
	public static MovieQueryOrderDetailModel confirmOrderWithSeat(
			String OrderNum, String LineType) {
		MovieQueryOrderDetailModel movieBaseListModel = null;
		Map<String, String> params = new HashMap<String, String>();
		// There is no login gate here. The reply is parsed into the same
		// MovieQueryOrderDetailModel that queryOrderDetail uses.
		params.put("method", "ConfirmOrderWithSeat");
		params.put("OrderNum", OrderNum);
		params.put("LineType", LineType);

		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			movieBaseListModel = JSONUtils
					.<MovieQueryOrderDetailModel> fromJson(response,
							new TypeToken<MovieQueryOrderDetailModel>() {
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("confirmOrderWithSeat-->", response + "");
		// 请求缅怀数据
		new Thread() {
			// "buy" is reported on a separate thread after every confirm attempt, including
			// attempts whose request or parse failed.
			public void run() {
				getMovieReward("buy");
			}
		}.start();
		return movieBaseListModel;
	}

	/**
	 * 查看支付宝wap支付状态
	 */
	public static String checkOrderPaystatus(String OrderNum) {
		Map<String, String> params = new HashMap<String, String>();
		// Only OrderNum is posted, to the separate pay-status URL, and no "method" field is added.
		params.put("OrderNum", OrderNum);
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_ALIWAP_WAP, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("checkOrderPaystatus-->", response + "");
		// The raw reply is reduced to one digit by testing "0", then "1", and so on up to "9",
		// returning the first digit found anywhere in the text, so lower digits win. For example,
		// a reply of "3" gives "3", text containing both "0" and "3" gives "0", and an empty reply
		// from a failed request contains no digit and falls through to "1", the NOPAY code.
		return response.contains("0") ? "0" : response.contains("1") ? "1"
				: response.contains("2") ? "2" : response.contains("3") ? "3"
						: response.contains("4") ? "4" : response
								.contains("5") ? "5" : response.contains("6") ? "6"
								: response.contains("7") ? "7" : response
										.contains("8") ? "8" : response
										.contains("9") ? "9" : "1";
	}

	/**
	 * 获取交易流水
	 */
	public static void makeCurrency(String currency, String appid,
			String order_sn) {
		// The request is sent only when the text form of Constant.userId is non-empty; otherwise
		// the method does nothing, not even logging.
		if (!TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(Constant.userId));
			params.put("currency", currency);
			params.put("appid", appid);
			params.put("order_sn", order_sn);
			// The sign input is uid, currency, appid and order_sn joined in this exact order with
			// no separator. For example, uid 12, currency "5", appid "a" and order_sn "x" give the
			// input "125ax". Changing any field or the order changes the signature.
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)
					+ currency + appid + order_sn));
			String response = "";
			try {
				response = HttpClientPost
						.executePost(Constant.IP
								+ "ucenter/currency/makecurrency", params,
								CONNECTIMEOUT, READTIMEOUT, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("makeCurrency-->", response + "");
		}
	}

	/**
	 * 同步订单状态
	 */
	public static void createOrder(String order_status, String pay_status,
			String order_amount, String source, String source_order_title,
			String source_order_sn) {
		if (!TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(Constant.userId));
			params.put("order_status", order_status);
			params.put("pay_status", pay_status);
			params.put("order_amount", order_amount);
			params.put("source", source);
			params.put("source_order_title", source_order_title);
			params.put("source_order_sn", source_order_sn);
			// Here the sign covers only the uid text; none of the order fields are part of the
			// signed input.
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
			String response = "";
			try {
				// The reply is only logged; this void method gives the caller no indication of
				// whether the sync succeeded.
				response = HttpClientPost
						.executePost(Constant.IP + "ucenter/order/create",
								params, CONNECTIMEOUT, READTIMEOUT, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("createOrder-->", response + "");
		}
	}

	/**
	 * 同步订单
	 */
	public static void updateOrder(String source, String source_order_sn,
			String order_status, String pay_status) {
		if (!TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(Constant.userId));
			params.put("source", source);
			params.put("source_order_sn", source_order_sn);
			params.put("order_status", order_status);
			params.put("pay_status", pay_status);
			// As in createOrder, only the uid is signed, while source, order number and both
			// statuses travel unsigned.
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)));
			String response = "";
			try {
				response = HttpClientPost
						.executePost(Constant.IP + "ucenter/order/update",
								params, CONNECTIMEOUT, READTIMEOUT, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("updateOrder-->", response + "");
		}
	}

	/**
	 * 请求缅怀数据
	 */
	public static void getMovieReward(String action) {
		// Every reward report passes through this gate. With an empty user id the action is
		// silently dropped.
		if (!TextUtils.isEmpty(String.valueOf(Constant.userId))) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", String.valueOf(Constant.userId));
			// 用户行为
			params.put("action", action);
			// The sign input is the uid followed directly by the action name. For example, uid 7
			// and "comment" give "7comment".
			params.put("sign", MD5HashUtil.sign(String.valueOf(Constant.userId)
					+ action));
			String response = "";
			try {
				response = HttpClientPost.executePost(
						Constant.IP + "ucenter/credit/getmoviereward", params,
						CONNECTIMEOUT, READTIMEOUT, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply is only logged. Callers, including the background threads above, never
			// learn whether a reward was granted.
			Log.e("getMovieReward-->", response + "");
		}
	}

	/**
	 * 余额不足时，使用卡密充值
	 */
	public static ConfirmDepositModel getConfirmDeposit(Context mContext,
			String OrderNum, String AId, boolean flag, String pwd) {
		ConfirmDepositModel depositStr = null;
		// There is no adjustMovieLoginSuccess check here, so the request is always sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ConfirmDeposit");
		params.put("OrderNum", OrderNum);
		params.put("AId", AId);
		params.put("ver", "1");
		// uid is the text form of Constant.userId, whatever its value, and ver is the fixed value
		// "1".
		params.put("uid", String.valueOf(Constant.userId));
		// 是否启用
		if (flag)
			// 密码
			params.put("pwd", MD5HashUtil.sign(pwd));
		// The pwd key is present only when flag is true, and then only as MD5HashUtil.sign(pwd),
		// never as the plain text. With flag false, the request carries OrderNum, AId, ver and uid
		// only.
		String response = "";
		try {
			response = HttpClientPost.executePost(MOVIE_SERVER_URL, params,
					CONNECTIMEOUT, READTIMEOUT, "2");
			// A failed request or parse leaves depositStr null, which the caller receives
			// directly.
			depositStr = JSONUtils.<ConfirmDepositModel> fromJson(response,
					new TypeToken<ConfirmDepositModel>() {
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("getConfirmDeposit--->", response);
		return depositStr;
	}

}
