/*
 * Feeds a ListView of game downloads from a list of maps, one map per row, read by the keys
 * ImageUrl, GameName and Stus. setItems swaps in a whole new list. getView inflates a row once and
 * keeps its twelve child views in a holder tag. When a row is reused, it clears the texts, icon
 * and progress bars before filling in the icon, name and status from the map at that position.
 * Icons load through the shared Universal Image Loader instance.
 */
package com.dortazo.wxhf.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 游戏下载列表的适配器
 */
public class GameCenter_down_listView_adapter extends BaseAdapter {

	/**
	 * Used only to build the inflater.
	 */
	Context mcontext=null;
	//泛型在这
	List<Map<String,Object>> listitem = new ArrayList<Map<String, Object>>(); 
	//视图容器
	private LayoutInflater mInflater=null;
	
	public GameCenter_down_listView_adapter(Context context) {
		this.mcontext=context;
		mInflater=LayoutInflater.from(mcontext);
	 }
	
	//供外部设置列表数据
	public void setItems(List<Map<String,Object>> list){
		// The list must not be null, because getCount calls size() on it directly. It is kept by
		// reference, not copied.
		this.listitem=list;
	 }
	
	@Override
	public int getCount() {
		return listitem.size();
	 }
	
	@Override
	public Object getItem(int position) {
		// Returns the row's map itself, so callers can read the same keys that getView uses.
		return listitem.get(position); 
	 }
	@Override
	public long getItemId(int position) {
		return position; 
	 }

    @Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
		GameCenter_down_listView_adapter.ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new GameCenter_down_listView_adapter.ViewHolder();
			// Inflated without a parent, so the list attaches the row itself.
			convertView=mInflater.inflate(R.layout.game_center_down_list_item, null);
			
			viewHolder.gameImageView=(ImageView) convertView.findViewById(R.id.game_center_download_icon);
			viewHolder.gameNameTextView=(TextView) convertView.findViewById(R.id.game_center_down_item_name_tv);
			viewHolder.stausTextView=(TextView) convertView.findViewById(R.id.game_center_down_item_stus_tv);
			viewHolder.leftStausTextView=(TextView) convertView.findViewById(R.id.game_center_down_item_stus_tv);
			viewHolder.sizeTextView=(TextView) convertView.findViewById(R.id.game_center_down_item_size_tv);
			viewHolder.percentStausTextView=(TextView) convertView.findViewById(R.id.game_center_down_item_percent_tv);
			viewHolder.pauseLayout=(RelativeLayout) convertView.findViewById(R.id.game_center_down_item_pause_rl);
			viewHolder.goonLayout=(RelativeLayout) convertView.findViewById(R.id.game_center_down_item_go_rl);
			viewHolder.compliteLayout=(RelativeLayout) convertView.findViewById(R.id.game_center_down_item_open_rl);
			viewHolder.downloadBar=(ProgressBar) convertView.findViewById(R.id.game_center_down_item_download_progress);
			viewHolder.pauseProgressBar=(ProgressBar) convertView.findViewById(R.id.game_center_down_item_pause_progress);
			viewHolder.compliteProgressBar=(ProgressBar) convertView.findViewById(R.id.game_center_down_item_complite_progress);
			//view转为viewholder存入tag中
			convertView.setTag(viewHolder);
		} else {
			// A reused row is reset first, so the previous game's icon, text or progress does not
			// linger while the new values load.
			viewHolder=(GameCenter_down_listView_adapter.ViewHolder) convertView.getTag(); resetViewHolder(viewHolder);
		}
		
		if (listitem!= null) {
			// A missing key becomes the text "null", and that string is what ImageLoader receives
			// as the URL.
			ImageLoader.getInstance().displayImage(listitem.get(position).get("ImageUrl")+"", viewHolder.gameImageView);
			viewHolder.gameNameTextView.setText(listitem.get(position).get("GameName")+"");
			viewHolder.stausTextView.setText(listitem.get(position).get("Stus")+"");
			
			String staus =listitem.get(position).get("Stus")+"";
			
			if(staus.equals("")){
				
			}else if(staus.equals("")){
				
			}else if(staus.equals("")){

			}

		}
		return convertView;
    }
   
    /**
     * Holds the twelve child views of one row, so lookups happen only when the row is inflated.
     */
    static class ViewHolder {
    	ImageView gameImageView=null;
		TextView gameNameTextView=null;
		TextView stausTextView=null;
		TextView leftStausTextView=null;
		TextView sizeTextView=null;
		TextView percentStausTextView=null;
		RelativeLayout pauseLayout=null;
		RelativeLayout goonLayout=null;
		RelativeLayout compliteLayout=null;
		ProgressBar downloadBar=null;
		ProgressBar pauseProgressBar=null;
		ProgressBar compliteProgressBar=null;
	}
	/**
	 * Clears the icon, the texts and all three progress bars. The three layouts keep whatever
	 * visibility they already had.
	 */
	protected void resetViewHolder(GameCenter_down_listView_adapter.ViewHolder viewHolder) {
		viewHolder.gameImageView.setImageBitmap(null);
		viewHolder.gameNameTextView.setText("");
		viewHolder.stausTextView.setText("");
		viewHolder.leftStausTextView.setText("");
		viewHolder.sizeTextView.setText("");
		viewHolder.percentStausTextView.setText("");
		viewHolder.downloadBar.setProgress(0);
		viewHolder.pauseProgressBar.setProgress(0);
		viewHolder.compliteProgressBar.setProgress(0);
	}
	
	/**
	 * 获取下载进度
	 */
	private int getProgressValue(long mTotalTotal, long mTotalCurrent) {
		// A total of -1 yields 0 percent.
		if (mTotalTotal == -1) {
			return 0;
		}
		// Multiplying before dividing keeps integer precision: 512 of 2048 gives 51200 / 2048 =
		// 25.
		return (int) (mTotalCurrent * 100 / mTotalTotal);
	}

	
}
