/*
 * Binds road-condition records to list rows. Each getView call inflates a fresh row and fills in
 * the content text, a type label looked up in the road_status_arr string array, and a trimmed
 * time. It hides the image and video markers when a record lacks them and picks a tip icon from
 * the record's type. The type number drives both the label lookup and the icon switch, so it must
 * be a valid index into that array.
 */
package com.dortazo.wxhf.road.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.road.model.RoadModel;

import java.util.List;

/**
 * @description:路况消息
 */

public class RoadAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<RoadModel> mRoadModelList;

    // 隐藏路况设置里面的路况类型
    private String[] typeArray;

    public RoadAdapter(Context context, List<RoadModel> roadModelList) {
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mRoadModelList = roadModelList;
        // The array is loaded once here. getView indexes it by each record's type, so a type at or
        // beyond the array length throws ArrayIndexOutOfBoundsException.
        this.typeArray = context.getResources().getStringArray(
                R.array.road_status_arr);
    }

    @Override
    public int getCount() {
        return this.mRoadModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the model itself, whereas the other adapters in this package return the
        // position.
        return this.mRoadModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the visibility and colour changes below start
        // from the layout defaults and never carry over from another record.
        View view = mLayoutInflater.inflate(R.layout.road_list_item, null);
        ImageView road_list_item_top_tip = (ImageView) view.findViewById(R.id.road_list_item_top_tip);
        TextView road_list_item_road_type = (TextView) view.findViewById(R.id.road_list_item_road_type);
        ImageView road_list_item_top_image = (ImageView) view.findViewById(R.id.road_list_item_top_image);
        ImageView road_list_item_top_video = (ImageView) view.findViewById(R.id.road_list_item_top_video);
        TextView road_list_item_happen_time = (TextView) view.findViewById(R.id.road_list_item_happen_time);
        TextView road_list_item_content = (TextView) view.findViewById(R.id.road_list_item_content);
        RoadModel roadModel = this.mRoadModelList.get(position);

        road_list_item_content.setText(roadModel.getContent());// 内容
        road_list_item_road_type.setText(typeArray[roadModel.getType()]); // 类型
        // Drops the first five and the last three characters: for a 19-character string,
        // substring(5, 16) keeps 11 characters. A length of exactly 8 yields an empty string, and
        // anything shorter throws StringIndexOutOfBoundsException.
        road_list_item_happen_time.setText(roadModel.getHappenTime().substring(5, roadModel.getHappenTime().length() - 3));// 时间
        // Only null hides a marker; an empty string leaves it visible.
        if (roadModel.getRoadstatusImage() == null) {// 如果没有图片
            road_list_item_top_image.setVisibility(View.GONE);
        }
        if (roadModel.getVideoIphoneSrc() == null) {// 如果没有视频
            road_list_item_top_video.setVisibility(View.GONE);
        }
        // Types 0 to 7 each get their own icon, and any other value keeps the layout's default tip
        // background.
        switch (roadModel.getType()) {// 根据类型更换图片
            case 0:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon0);
                break;
            case 1:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon1);
                break;
            case 2:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon2);
                break;
            case 3:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon3);
                break;
            case 4:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon4);
                // Type 4 is the only case that also paints the time and the type label opaque red
                // (ARGB 0xffff0000).
                road_list_item_happen_time.setTextColor(0xffff0000);
                road_list_item_road_type.setTextColor(0xffff0000);
                break;
            case 5:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon5);
                break;
            case 6:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon6);
                break;
            case 7:
                road_list_item_top_tip
                        .setBackgroundResource(R.drawable.road_type_icon7);
                break;
        }
        return view;
    }
}
