/*
 * Lets the user write a comment of up to 140 characters and rate with one to five stars, then
 * submits it either for a film or for a cinema. onCreate reads the film id and an optional cinema
 * id from the intent, binds the views, and sets the grade to zero. The send button hides the
 * keyboard and calls sendCommsent. That method starts a CommentCommitTask only when no earlier one
 * is still running. The task picks its endpoint by whether cinemaID is empty and stores the reply
 * in one of two model fields. The success Runnable reads the same choice and field, and on success
 * sets result code 10 and finishes.
 */
package com.dortazo.wxhf.movieticket.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.MovieBaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.movieticket.http.MovieRestService;
import com.dortazo.wxhf.movieticket.model.MovieCommentForCinemaBaseModle;
import com.dortazo.wxhf.movieticket.model.MovieCommentForFilmBaseModel;
import com.dortazo.wxhf.util.AsyncTaskUtil;
import com.dortazo.wxhf.util.DialogHelper;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TicketMovieCommentActivity extends MovieBaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private Button mSendBut;
	private Button mOverWrite;
	private EditText mEditText;
	private TextView movie_count_text;
	/**
	 * The five star images, also held in ivStartsList in order so setGrade can index them 0 to 4.
	 */
	private ImageView ivStartOne,ivStartTwo,ivStartThree,ivStartFour,ivStartFive;
	private List<ImageView> ivStartsList;
	
	private String mComment;

	/**
	 * Intent extra key for the film id; BUNDLE_FLAG carries the cinema id, and an empty or missing
	 * value selects the film path.
	 */
	public final static String BUNDLE_MOVIEMODEL = "TicketMovieCommentActivity.BUNDLE_MOVIEMODELID";
	public final static String BUNDLE_FLAG = "TicketMovieCommentActivity.BUNDLE_FLAG";

	public String cinemaID = "";
	private String ID = "";
	/**
	 * Holds twice the number of stars chosen, so it ranges 0 to 10.
	 */
	private int GRADE = 0;
	
	/**
	 * Only one of these two is filled per submission, chosen by whether cinemaID is empty.
	 */
	MovieCommentForFilmBaseModel mMovieCommentForFilmBaseModel = null;
	MovieCommentForCinemaBaseModle mMovieCommentForCinemaBaseModle = null;
	private CommentCommitTask mCommentCommitTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initConponent();
	}

	private void initConponent() {
		initTitleBar();
		findView();
		initBody();
	}

	/**
	 *标题栏组件
	 */
	private void initTitleBar() {
		setTitle("我要评论");
		// ID is read here, before the layout and listeners are set up in findView and initBody.
		ID = this.getIntent().getStringExtra(BUNDLE_MOVIEMODEL);
		cinemaID = getIntent().getStringExtra(BUNDLE_FLAG);
	}

	/**
	 * 主体部分组件
	 */
	private void findView() {
		// The layout must be set before the findViewById calls below, or they would find no views.
		setInitSecondLayout(R.layout.movie_movie_moviedetail_comment);
		movie_count_text=(TextView) findViewById(R.id.movie_count_text);
		mEditText = (EditText) findViewById(R.id.movie_sendcomment_edit);
		mOverWrite = (Button) findViewById(R.id.movie_sendcomment_overwritebut);
		mSendBut = (Button) findViewById(R.id.movie_sendcomment_sendbut);
		ivStartOne = (ImageView) findViewById(R.id.movie_moviecomment_start1);
		ivStartOne.setOnClickListener(this);
		ivStartTwo = (ImageView) findViewById(R.id.movie_moviecomment_start2);
		ivStartTwo.setOnClickListener(this);
		ivStartThree = (ImageView) findViewById(R.id.movie_moviecomment_start3);
		ivStartThree.setOnClickListener(this);
		ivStartFour = (ImageView) findViewById(R.id.movie_moviecomment_start4);
		ivStartFour.setOnClickListener(this);
		ivStartFive = (ImageView) findViewById(R.id.movie_moviecomment_start5);
		ivStartFive.setOnClickListener(this);
		
		ivStartsList = new ArrayList<ImageView>();
		ivStartsList.add(ivStartOne);
		ivStartsList.add(ivStartTwo);
		ivStartsList.add(ivStartThree);
		ivStartsList.add(ivStartFour);
		ivStartsList.add(ivStartFive);
		
		// Enforces the 140 character limit and shows how many characters remain.
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For 141 characters, the text is cut to 140 and the cursor moved to its end. That
				// setText fires this method again with length 140, which takes the else branch and
				// shows "0字".
				if(s.length()>140){
					DialogHelper.showToast(mContext, "最多140字。");
					mEditText.setText(s.subSequence(0, 140));
					mEditText.setSelection(140); 
				}else{
					// For 100 characters typed this shows "40字".
					movie_count_text.setText((140-s.length())+"字");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 主体
	 */
	private void initBody() {
		
		// Starts with all stars empty and GRADE at 0, so a comment sent without rating carries
		// degree "0".
		setGrade(0);
		
		mOverWrite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mEditText.setText("");
			}
		});
		mSendBut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mComment = mEditText.getText()+ "";
				if (TextUtils.isEmpty(mComment)) {
					DialogHelper.showToast(mContext, "评论不能为空");
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// The second argument is always "2" and the grade goes out as a string such as
					// "6" for three stars.
					sendCommsent(ID, "2", mComment, GRADE + "");

				}
			}
		});
	}

	/**
	 * 提交评论http
	 * 
	 * @param ID
	 * @param MUID
	 * @param Content
	 * @param Degree
	 */
	private void sendCommsent(String ID, String MUID, String Content,
			String Degree) {
		// While a previous task is unfinished, a further send click does nothing.
		if (AsyncTaskUtil.isAsyncTaskFinished(mCommentCommitTask)) {
			mCommentCommitTask = new CommentCommitTask(mContext, ID, MUID,
					Content, Degree);
			mCommentCommitTask.execute(new Runnable() {
				public void run() {
					// Uses the same cinemaID test as getData, so it checks the model field that
					// getData filled.
					if (TextUtils.isEmpty(cinemaID)) {
						// A null reply or a non-empty error message counts as failure on the film
						// path.
						if ((mMovieCommentForFilmBaseModel != null)
								&& TextUtils
										.isEmpty(mMovieCommentForFilmBaseModel
												.getErrorMessage())) {
							DialogHelper.showToast(mContext, "评论成功");
							setResult(10);
							finish();
						} else {
							DialogHelper.showToast(mContext, "亲，网络不稳定");
						}
					} else {
						if (TextUtils
								.isEmpty(mMovieCommentForCinemaBaseModle
										.getErrorMessage())) {
							DialogHelper.showToast(mContext, "评论成功");
							setResult(10);
							finish();
						} else {
							DialogHelper.showToast(mContext, "亲，网络不稳定");
						}
					}

				}
			}, new Runnable() {
				@Override
				public void run() {
					DialogHelper.showToast(mContext, "亲，网络不稳定");
				}
			});
		}
	}

	/**
	 * 评论异步实现实现
	 * 
	 */
	private class CommentCommitTask extends BaseTask {
		/**
		 * Request parameters copied in at construction; getData reads cinemaID straight from the
		 * activity.
		 */
		private String ID, MUID, Content, Degree;

		public CommentCommitTask(Context context) {
			super(context);
		}

		public CommentCommitTask(Context context, String ID, String MUID,
				String Content, String Degree) {
			super(context);
			this.ID = ID;
			this.MUID = MUID;
			this.Content = Content;
			this.Degree = Degree;
		}

		@Override
		public String getData() throws Exception {
			// With a cinema id, that id is sent in place of the film ID.
			if (TextUtils.isEmpty(cinemaID)) {
				mMovieCommentForFilmBaseModel = MovieRestService
						.MovieCommentForFilm(mContext, ID, MUID, Content,
								Degree);
			} else {
				mMovieCommentForCinemaBaseModle = MovieRestService
						.MovieCommentForCinema(mContext, cinemaID, MUID,
								Content, Degree);
			}
			return null;
		}

		/**
		 * Leaves the model fields as they were, so the success Runnable judges by whatever reply
		 * they hold.
		 */
		@Override
		public void onStateError(String resString) {

		}
	}

	@Override
	protected void onResume() {
		// Analytics session start, paired with the onPause call below.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Fills the first grade stars and empties the rest. For grade 3, stars 0 to 2 get
	 * movie_bigstar1, stars 3 and 4 get movie_bigstar2, and GRADE becomes 6.
	 */
	private void setGrade(int grade){
		for (int i = 0; i < 5; i++) {
			if(i<grade){
				ivStartsList.get(i).setImageResource(R.drawable.movie_bigstar1);
			}else{
				ivStartsList.get(i).setImageResource(R.drawable.movie_bigstar2);
			}
		}
		GRADE = grade*2;
	}
	
	@Override
	public void onClick(View v) {
		// Handles only the star images; the two buttons have their own listeners set in initBody.
		switch(v.getId()){
		case R.id.movie_moviecomment_start1:
			setGrade(1);
			break;
		case R.id.movie_moviecomment_start2:
			setGrade(2);
			break;
		case R.id.movie_moviecomment_start3:
			setGrade(3);
			break;
		case R.id.movie_moviecomment_start4:
			setGrade(4);
			break;
		case R.id.movie_moviecomment_start5:
			setGrade(5);
			break;
		}
		
	}
}
