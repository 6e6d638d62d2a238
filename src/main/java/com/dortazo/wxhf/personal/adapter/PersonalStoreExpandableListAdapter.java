/*
 * Shows collected news as an expandable list: group titles come from mHead, and each group's
 * children are the CollectedNewsModel list stored under that title in mChild. setData rebuilds
 * three typed lists (news, image news, video) from those children. A child click picks one of
 * these lists by group position and opens the matching detail screen with startActivityForResult,
 * so setData must run before the first click. A long click asks for confirmation, then
 * getCollectedNewsTask calls the delete service and, on success, removes the child from mChild,
 * refreshes the list and sends message 1 to the handler given in the constructor.
 */
package com.dortazo.wxhf.personal.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.model.BaseModel;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.news.NewNewsContentActivity;
import com.dortazo.wxhf.news.NewsImageNewsDetailActivity;
import com.dortazo.wxhf.news.model.ImageNewsListItemModel;
import com.dortazo.wxhf.news.model.NewsModel;
import com.dortazo.wxhf.news.service.NewsRestService;
import com.dortazo.wxhf.news.video.VideoNewsDetailsActivity;
import com.dortazo.wxhf.news.video.VideoNewsModel;
import com.dortazo.wxhf.personal.model.CollectedNewsModel;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.ImageThreadLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonalStoreExpandableListAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<String> mHead;
	/**
	 * Keyed by group title; a title with no entry counts as an empty group.
	 */
	private Map<String, List<CollectedNewsModel>> mChild;
	private List<NewsModel> mNewsModelList;// 收藏新闻列表
	private List<ImageNewsListItemModel> mImageNewsListItemModelList;// 图文收藏列表
	private List<VideoNewsModel> mVideoNewsModelList;// 视频收藏列表
	/**
	 * A single instance shared by every group view, so it only ever holds the title view bound
	 * last.
	 */
	private ViewHolder mViewHolder;
	private LayoutInflater mInflater;
	/**
	 * Receives a Message with what = 1 after each successful delete.
	 */
	private Handler mHandler;
	/**
	 * Result of the last delete call; the task's getData writes it and its success runnable reads
	 * it.
	 */
	private BaseModel mBase;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * Stores the given references as they are; mNewsModelList and the other typed lists stay null
	 * until setData is called.
	 */
	public PersonalStoreExpandableListAdapter(Context context, List<String> head, Map<String, List<CollectedNewsModel>> child,
			Handler handler) {
		this.mContext = context;
		this.mHead = head;
		this.mChild = child;
		this.mHandler = handler;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mViewHolder = new ViewHolder();
		mDatabaseHelper = new DatabaseHelper(context);

	}

	/**
	 * Walks the groups in mHead order and converts each child by newstype: "1" becomes a
	 * NewsModel, "2" an ImageNewsListItemModel and "3" a VideoNewsModel; any other type is
	 * skipped. Items of one type from all groups land in one list, in group-then-child order. A
	 * null newstype throws NullPointerException at equals.
	 */
	public void setData(Map<String, List<CollectedNewsModel>> child) {
		this.mChild = child;
		mNewsModelList = new ArrayList<NewsModel>();
		mImageNewsListItemModelList = new ArrayList<ImageNewsListItemModel>();
		mVideoNewsModelList = new ArrayList<VideoNewsModel>();
		for (String headString : mHead) {
			// Titles in mHead with no list in mChild add nothing.
			if (mChild.get(headString) != null) {
				for (CollectedNewsModel model : mChild.get(headString)) {
					if (model.getNewstype().equals("1")) {
						NewsModel mNewsModel = new NewsModel();
						mNewsModel.setTitle(model.getTitle());
						mNewsModel.setNewsId(model.getNewsid());
						mNewsModel.setLink(model.getLink());
						mNewsModelList.add(mNewsModel);
					} else if (model.getNewstype().equals("2")) {
						ImageNewsListItemModel mImageNewsListItemModel = new ImageNewsListItemModel();
						mImageNewsListItemModel.setNewsTitleString(model.getTitle());
						mImageNewsListItemModel.setImageSrcString(model.getImg());
						mImageNewsListItemModel.setNewsIdString(model.getNewsid());
						mImageNewsListItemModel.setLink(model.getLink());
						mImageNewsListItemModelList.add(mImageNewsListItemModel);
					} else if (model.getNewstype().equals("3")) {
						VideoNewsModel mVideoNewsModel = new VideoNewsModel();
						mVideoNewsModel.setId(model.getNewsid());
						mVideoNewsModel.setTitle(model.getTitle());
						mVideoNewsModel.setRecImgSrc(model.getImg());
						mVideoNewsModel.setContent(model.getDigest());
						mVideoNewsModel.setLink(model.getLink());
						mVideoNewsModelList.add(mVideoNewsModel);
					}
				}
			}

		}
	}

	@Override
	public int getGroupCount() {
		return mHead == null ? 0 : mHead.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the group's title in mChild, so a title missing from the map shows as an empty
		// group.
		return mChild.get(mHead.get(groupPosition)) == null ? 0 : mChild.get(mHead.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mHead == null ? null : mHead.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Throws NullPointerException if the group's title has no list in mChild.
		return mChild.get(mHead.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.personal_store_group, null);
		}
		ImageView mRightImage = (ImageView) convertView.findViewById(R.id.personal_store_group_image);
		mViewHolder.mGroupTitle = (TextView) convertView.findViewById(R.id.personal_store_group_title);
		mViewHolder.mGroupTitle.setText(getGroup(groupPosition).toString());
		// Views are recycled, so the arrow is set on every bind to match the current expansion
		// state.
		if (isExpanded) {
			mRightImage.setBackgroundResource(R.drawable.arrow_expand);
		} else {
			mRightImage.setBackgroundResource(R.drawable.arrow_fold);
		}
		return convertView;
	}

	/**
	 * Kept as the child row's tag, so the findViewById lookups run only when a row is first
	 * inflated.
	 */
	class ViewHolderItem {
		TextView mChildTitle, mChildDetail;
		ImageView mChildImage;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolderItem mViewHolderItem;
		if (convertView == null) {
			mViewHolderItem = new ViewHolderItem();
			convertView = mInflater.inflate(R.layout.personal_store_child, null);
			mViewHolderItem.mChildTitle = (TextView) convertView.findViewById(R.id.personal_store_child_title);
			mViewHolderItem.mChildDetail = (TextView) convertView.findViewById(R.id.personal_store_child_detial);
			mViewHolderItem.mChildImage = (ImageView) convertView.findViewById(R.id.personal_store_child_image);
			convertView.setTag(mViewHolderItem);
		} else {
			mViewHolderItem = (ViewHolderItem) convertView.getTag();
		}
		String mTitle = mChild.get(mHead.get(groupPosition)).get(childPosition).getTitle();
		String mDetial = mChild.get(mHead.get(groupPosition)).get(childPosition).getDigest();
		String url = mChild.get(mHead.get(groupPosition)).get(childPosition).getImg();
		mViewHolderItem.mChildTitle.setText(mTitle);
		mViewHolderItem.mChildDetail.setText(mDetial);

		// Stripes restart in each group: children 0 and 2 get the light colour, child 1 the dark
		// one.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.light_divid));
		} else {
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.dark_divid));
		}
		Drawable cachedImage = null;
		ImageThreadLoader iamgeLoader = ImageThreadLoader.getOnDiskInstance(mContext);
		
		mViewHolderItem.mChildImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// Records which URL this row now shows; ImageLoadStartListener compares against it before
		// applying a late image.
		mViewHolderItem.mChildImage.setTag(url);
		if (cachedImage == null) {
			cachedImage = iamgeLoader.loadImage(url, new ImageLoadStartListener(mViewHolderItem.mChildImage, url));
		}
		// A non-null result from loadImage is shown at once; otherwise the default picture stays
		// until the listener delivers the image.
		if (cachedImage != null) {
			mViewHolderItem.mChildImage.setImageDrawable(cachedImage);
		} else {
			mViewHolderItem.mChildImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.news_image_news_list_item_default_pic));
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// groupPosition selects the typed list built by setData (0 news, 1 image, 2
				// video), and childPosition is used directly as the index into that list. For
				// example, group 1, child 3 opens the fourth image item. So each group must hold
				// only one type, in the order "1", "2", "3". Any other group position does
				// nothing.
				switch (groupPosition) {
				case 0:
					NewsModel newsModel = mNewsModelList.get(childPosition);
					// Copies into a local ArrayList so the extra is a Serializable type; the
					// detail screen receives every collected news item, not only the tapped one.
					ArrayList<NewsModel> newsModelArrayList = new ArrayList<NewsModel>();
					for (NewsModel model : mNewsModelList) {
						newsModelArrayList.add(model);
					}
					intent = new Intent(mContext, NewNewsContentActivity.class);
					intent.putExtra("contentType", 0);
					intent.putExtra("linkUrl", newsModel.getLink());
					intent.putExtra("NewsModelArrayList", newsModelArrayList);
					((Activity) mContext).startActivityForResult(intent, groupPosition);
					break;
				case 1:
					intent.setClass(mContext, NewsImageNewsDetailActivity.class);
					// The cast throws ClassCastException unless ImageNewsListItemModel implements
					// Serializable; the same holds for VideoNewsModel below.
					intent.putExtra("ImageNewsListItemModel", (Serializable) mImageNewsListItemModelList.get(childPosition));
					((Activity) mContext).startActivityForResult(intent, groupPosition);
					break;
				case 2:
					intent.setClass(mContext, VideoNewsDetailsActivity.class);
					intent.putExtra("model", (Serializable) mVideoNewsModelList.get(childPosition));
					intent.putExtra("newsId", mVideoNewsModelList.get(childPosition).getId());
					((Activity) mContext).startActivityForResult(intent, groupPosition);
					break;

				}

			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
				alert.setTitle("提示");
				alert.setMessage("确定要删除此条收藏吗?");

				alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Reads the model when the user confirms, using the positions captured
						// when the row was bound.
						CollectedNewsModel model = mChild.get(mHead.get(groupPosition)).get(childPosition);
						getCollectedNewsTask(model, groupPosition, childPosition);
					}
				});
				alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
				alert.show();
				// Returning true consumes the long click, so no normal click follows.
				return true;
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView mGroupTitle, mChildTitle, mChildDetial;
	}

	/**
	 * Runs the delete request through BaseTask.execute, passing a success runnable and a fail
	 * runnable. onStateError and the fail runnable are empty, so a failed delete leaves the list
	 * unchanged and sends no message.
	 */
	private void getCollectedNewsTask(final CollectedNewsModel model, final int groupPosition, final int childPosition) {

		BaseTask task = new BaseTask(mContext) {
			@Override
			public void onStateError(String resString) {

			}

			@Override
			public String getData() throws Exception {
				// Sends the item's id and type; the returned model is kept in mBase for the
				// success runnable.
				mBase = NewsRestService.deleteCollectedNews(model.getNewsid(), model.getNewstype());
				return null;
			}
		};
		task.execute(new Runnable() {
			@Override
			public void run() // success
			{
				if (mBase != null) {
					// Counts as success only when a model came back with an empty error message;
					// TextUtils.isEmpty also treats null as empty.
					if (TextUtils.isEmpty(mBase.getErrorMsg())) {

						Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
						// getGroup returns the title used as the map key; remove(int) deletes by
						// index, so the child at childPosition is the one removed.
						mChild.get(getGroup(groupPosition)).remove(childPosition);
						notifyDataSetChanged();
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}

				}
			}
		}, new Runnable() {
			@Override
			public void run() // fail
			{

			}
		});

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Applies an asynchronously loaded image only if its ImageView still shows the same URL.
	 */
	private class ImageLoadStartListener implements ImageThreadLoader.ImageLoadedListener {
		private ImageView originalView;
		private String url;

		public ImageLoadStartListener(ImageView imageView, String url) {
			this.originalView = imageView;
			this.url = url;
		}

		@Override
		public void imageLoaded(Drawable imageBitmap) {
			Object tag = originalView.getTag();
			// A mismatched tag means the row was rebound to another item, so the image is dropped;
			// with a null url, the image is applied only if the tag is also null.
			if (url == null ? tag != null : !url.equals(tag))
				return;
			originalView.setImageDrawable(imageBitmap);
		}
	}

}
