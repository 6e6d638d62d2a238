/*
 * Shows a swipeable set of vote entries, loads each one from the REST service when its page is
 * drawn, and sends the user either to cast a vote or to see results. LoadVoteData fetches the
 * first entry, chosen by the voteid extra or taken from the default list call, and that entry's id
 * list sets how many pages the ViewFlow and the circle indicator show. The temp list is shared
 * state: index i holds the loaded entry for page i, or null or nothing until it is fetched.
 * VoteAdapter fills missing pages through LoadContentTask, which writes into temp and redraws the
 * page. The indicator callback keeps count and the button label in step, and a vote finished in
 * VoteActvity comes back through onActivityResult with request code 1.
 */
package com.dortazo.wxhf.subway.vote;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.subway.entity.ListVoteidImp;
import com.dortazo.wxhf.subway.util.RestService;
import com.dortazo.wxhf.util.ImageThreadLoader;
import com.dortazo.wxhf.util.widget.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Class ToupiaoActivity投票activity类
 */
public class ToupiaoActivity extends BaseActivity {

	private static final String LOG_TAG = ToupiaoActivity.class.getName();
	public ViewFlow viewFlow;
	CirclFlow mCircl;
	RelativeLayout relative;
	Handler handler;
	Button m_vote_button;
	MyApplication application = null;
	/**
	 * Entries by page index, set only in LoadVoteData.onPostExecute. Element 0 also carries the id
	 * list for every page, and getCount, dialog and LoadContentTask all read it, so temp must hold
	 * an item before the adapter is used.
	 */
	private List<ListVoteidImp> temp;
	Context m_context;

	/**
	 * Last page position reported by the indicator. dialog reads it to find the state of the
	 * current entry.
	 */
	private int count = 0;
	String voteid = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setInitLayout(R.layout.wxsz_toupiao_layout);
		setTitle("投票");
		application = (MyApplication) getApplicationContext();

		m_context = this;
		voteid = this.getIntent().getStringExtra("voteid");

		viewFlow = (ViewFlow) this.findViewById(R.id.viewflow);
		m_vote_button = (Button) this.findViewById(R.id.framelayout_vote_button);
		mCircl = (CirclFlow) findViewById(R.id.myCirclFlow);
		// Content stays hidden and the progress layout stays shown until LoadVoteData has a
		// result. If nothing comes back, they stay that way.
		viewFlow.setVisibility(View.GONE);
		m_vote_button.setVisibility(View.GONE);
		mCircl.setVisibility(View.GONE);

		relative = (RelativeLayout) this.findViewById(R.id.ui_poplur_progressRelativeLayout);
		relative.setVisibility(View.VISIBLE);
		viewFlow.setFlowIndicator(mCircl);

		// Each position change from the indicator updates count and the button label, so the label
		// follows the page in view.
		mCircl.setInterpolatedTimeListener(new CirclFlow.InterpolatedTimeListener() {
			public void interpolatedTime(int interpolatedTime) {
				count = interpolatedTime;
				setButton(interpolatedTime);
			}
		});
		m_vote_button.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View arg0) {

				dialog();

			}
		});

		LoadVoteData load = new LoadVoteData();
		load.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 matches startActivityForResult in dialog. When the returned "result"
		// extra is true, the current entry becomes state 2 and the button switches to "view
		// results". setButton then shows that label for this page on later swipes.
		if (requestCode == 1) {
			if (data != null) {
				boolean b = data.getBooleanExtra("result", false);
				
				if (b) {
					m_vote_button.setText("查看投票结果");
					temp.get(viewFlow.getSelectedItemPosition()).setState(2);// 已投票
				}
			}
		}
	}

	private void setButton(int interpolatedTime) {
		// A position that is past the end of temp, or whose entry is not yet loaded, falls back to
		// the results label. Only state 1 gets the vote label. For example, with temp holding 2
		// items and position 3, the button reads "view results".
		if (temp.size() > interpolatedTime && temp.get(interpolatedTime) != null) {
			if (temp.get(interpolatedTime).getState() == 1) {
				
				m_vote_button.setText("投　票");
			} else {
				m_vote_button.setText("查看投票结果");
			}
		} else {
			m_vote_button.setText("查看投票结果");
		}
	}

	public void dialog() {
		// The body runs 500 ms after the click on a Handler made on this thread. The shared vote
		// item is cleared first, so a stale value never reaches the next screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				application.setMvoteitem(null);
				// Returns early unless the entries at count and at the selected position are both
				// loaded. Without this, get would throw or hit a null placeholder.
				if (temp.size() <= count || temp.get(count) == null
						|| temp.size() <= viewFlow.getSelectedItemPosition()
						|| temp.get(viewFlow.getSelectedItemPosition()) == null) {
					return;
				}
				// A state-1 entry opens the voting screen for a result. The vote id comes from
				// element 0's id list at the selected position.
				if (temp.get(count).getState() == 1) {

					Intent intent = new Intent();
					intent.putExtra("question", temp.get(viewFlow.getSelectedItemPosition()).getQuestion());
					intent.putExtra("voteid", temp.get(0).getVoteidlist()[viewFlow.getSelectedItemPosition()]);

					application.setMvoteitem(temp.get(viewFlow.getSelectedItemPosition()).getVoteitem());
					intent.setClass(ToupiaoActivity.this, VoteActvity.class);
					startActivityForResult(intent, 1);

				} else {
					// Any other state opens the result screen and passes the state as a string.
					Intent intent = new Intent();
					intent.putExtra("question", temp.get(viewFlow.getSelectedItemPosition()).getQuestion());

					application.setMvoteitem(temp.get(viewFlow.getSelectedItemPosition()).getVoteitem());
					intent.putExtra("state", temp.get(viewFlow.getSelectedItemPosition()).getState() + "");
					intent.setClass(ToupiaoActivity.this, VoteResultActivity.class);
					startActivity(intent);
				}

			}
		}, 500);
	}

	public class VoteAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private final ImageThreadLoader imageLoader;

		public VoteAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageThreadLoader.getOnDiskInstance(context);
		}

		/**
		 * The page count is the length of element 0's id list, not temp.size(), because pages can
		 * exist before their entries load.
		 */
		public int getCount() {

			return temp.get(0).getVoteidlist().length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			return drawView(position, convertView, parent);
		}

		/**
		 * Recycles convertView through the ViewHolder stored in its tag. A loaded entry fills the
		 * text and image; a missing one hides the text and starts LoadContentTask, which calls
		 * drawView again once the entry has arrived.
		 */
		private synchronized View drawView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.wxsz_vote_main, null);
				holder = new ViewHolder();
				holder.text_content = (TextView) convertView.findViewById(R.id.ui_vote_content);
				holder.text_title = (TextView) convertView.findViewById(R.id.ui_titile_content);
				holder.imageview = (ImageView) convertView.findViewById(R.id.ui_image_gallery);
				holder.text_state = (TextView) convertView.findViewById(R.id.ui_vote_status);
				holder.text_time = (TextView) convertView.findViewById(R.id.ui_vote_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (temp.size() > position) {
				if (temp.get(position) != null) {
					Log.e("drawView1", "true" + temp.size() + "position" + position);

					String imageUrl = temp.get(position).getImgsrc();

					if (imageUrl != null) {

						// A cache hit returns the drawable now. Otherwise the default image shows
						// until ImageLoadListener sets the loaded one.
						Drawable cachedImage = imageLoader.loadImage(imageUrl, new ImageLoadListener(position, (AdapterView<?>) parent));

						if (cachedImage == null) {
							holder.imageview.setBackgroundResource(R.drawable.vote_default);
						} else {

							holder.imageview.setImageDrawable(cachedImage);
						}
					}
					
					holder.text_content.setVisibility(View.VISIBLE);
					holder.text_time.setVisibility(View.VISIBLE);
					holder.text_state.setVisibility(View.VISIBLE);
					holder.text_title.setVisibility(View.VISIBLE);

					holder.text_content.setText(temp.get(position).getQuestion());
					holder.text_time.setText(temp.get(position).getDate());

					// State 3 shows "voting ended"; every other state shows "voting in progress".
					if (temp.get(position).getState() == 3) {
						holder.text_state.setText("投票已结束");
					} else {
						holder.text_state.setText("投票进行中");
					}
					holder.text_title.setText(temp.get(position).getDigest());
				} else {
					holder.text_content.setVisibility(View.INVISIBLE);
					holder.text_time.setVisibility(View.INVISIBLE);
					holder.text_state.setVisibility(View.INVISIBLE);
					holder.text_title.setVisibility(View.INVISIBLE);
					
					new LoadContentTask().execute(position, convertView, parent);
				}
			} else {
				
				holder.text_content.setVisibility(View.INVISIBLE);
				holder.text_time.setVisibility(View.INVISIBLE);
				holder.text_state.setVisibility(View.INVISIBLE);
				holder.text_title.setVisibility(View.INVISIBLE);
				new LoadContentTask().execute(position, convertView, parent);
			}
			return convertView;
		}

		private class LoadContentTask extends AsyncTask<Object, Object, Object> {
			ListVoteidImp mtemp = null;
			private View view;
			private ViewGroup parent;
			private Integer position;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... args) {
				position = (Integer) args[0];
				view = (View) args[1];
				parent = (ViewGroup) args[2];

				// Fetches one entry by the id at this page's position in element 0's list.
				mtemp = RestService.getVoteid(ToupiaoActivity.getImei(), screendensity + "",
						temp.get(0).getVoteidlist()[position]);
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				Log.e("LoadContentTask", position + "");
				if (mtemp != null) {
					
					// Finds the page whose id equals the first id of the fetched entry. If no id
					// matches, index stays 0.
					int index = 0;
					for (int i = 0; i < temp.get(0).getVoteidlist().length; i++) {
						if (temp.get(0).getVoteidlist()[i].equals(mtemp.getVoteidlist()[0])) {
							index = i;
							break;

						}

					}
					if (temp.size() > 0) {

						// When index is within temp, a slot that already exists is replaced and
						// index equal to the size appends. Example: with size 1 and index 1, the
						// entry is added at 1; with size 1 and index 2, the else branch adds a
						// null at 1 and then the entry at 2.
						if (index <= temp.size()) {

							if (index <= temp.size() - 1) {
								temp.remove(index);
							}
							temp.add(index, mtemp);
						} else {
							// Past the end, empty slots are appended from the current size up to
							// index - 1, and the item is added at index.
							for (int i = temp.size(); i < index; i++) {
								temp.add(null);
							}
							temp.add(mtemp);
						}
					}
					

				}

				// Redraws the same row view with the new data. It runs on the UI thread, so
				// drawView may touch the views.
				drawView(position, view, parent);

				view.postInvalidate();

				super.onPostExecute(result);
			}
		}

	}

	static class ViewHolder {
		TextView text_title, text_content, text_time, text_state;
		ImageView imageview;
	}

	private class ImageLoadListener implements ImageThreadLoader.ImageLoadedListener {
		private int position;
		private AdapterView<?> parent;

		public ImageLoadListener(int position, AdapterView<?> parent) {

			this.position = position;
			this.parent = parent;
		}

		public void imageLoaded(Drawable imageBitmap) {
			// Converts the adapter position into a child index of the visible views. If the row
			// has scrolled out, getChildAt gives null and the image is dropped.
			View itemView = parent.getChildAt(position - parent.getFirstVisiblePosition());
			if (itemView != null) {

				ImageView img = (ImageView) itemView.findViewById(R.id.ui_image_gallery);

				if (img != null) {
					img.setImageDrawable(imageBitmap);
				}
			}
		}
	}

	VoteAdapter voteAdapter;

	public class LoadVoteData extends AsyncTask<String, String, String> {
		ListVoteidImp mtemp = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arg0) {

			if (voteid != null && !"".equals(voteid)) {
				mtemp = RestService.getVoteid(ToupiaoActivity.getImei(), screendensity + "", voteid);
			} else {

				mtemp = RestService.getListVoteid(ToupiaoActivity.getImei(), screendensity + "");
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// A new list replaces any earlier entries, and it is empty when the fetch returned
			// null.
			temp = new ArrayList<ListVoteidImp>();
			if (mtemp != null) {
				temp.add(mtemp);
			}

			if (temp != null && temp.size() > 0) {
				relative.setVisibility(View.GONE);
				viewFlow.setVisibility(View.VISIBLE);
				m_vote_button.setVisibility(View.VISIBLE);
				mCircl.setVisibility(View.VISIBLE);
				if (temp.get(0).getState() == 1) {
					
					m_vote_button.setText("投　票");//投 票
				} else {
					m_vote_button.setText("查看投票结果");
				}

				// The adapter is created only here, after temp has element 0, which getCount
				// needs.
				voteAdapter = new VoteAdapter(m_context);

				viewFlow.setAdapter(voteAdapter, 0, m_context);

				// The indicator gets the same page count that the adapter reports.
				mCircl.setCount(temp.get(0).getVoteidlist().length);
			}

			super.onPostExecute(result);
		}
	}

	public class MyHandler extends Handler {

		public MyHandler() {
		}

		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {

			Log.d("MyHandler", "handleMessage......");
			super.handleMessage(msg);

			// Any message received sets the button to "already voted", whatever the message holds.
			m_vote_button.setText("已投票");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(LOG_TAG, "onConfigurationChanged");
		// Passes the configuration change on so the flow can lay out its pages again.
		viewFlow.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.setIsNeedNotNetPic(true);
	}
}
