/*
 * Lists service sites held as string maps keyed "isNear", "sitetitle", "siteaddress", "sitetel"
 * and "distance", reusing row views through SiteViewHolder. Sites flagged as near get highlighted
 * title and distance colors. Each row's call button asks for confirmation before dialling that
 * site's number. setItems swaps the list without notifying the adapter, so the caller must do that
 * for the list view to redraw.
 */
package com.dortazo.wxhf.water.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaterSiteadapter extends BaseAdapter {
	Context context;
	List<Map<String,String>> listitem;
	private LayoutInflater inflater;
	public WaterSiteadapter(Context context){
		this.context=context;
		this.listitem = new ArrayList<Map<String,String>>();
		inflater = LayoutInflater.from(context);
	}
	public void setItems(List<Map<String,String>> items){
		// A null argument becomes an empty list, so getCount never sees null.
		this.listitem = items == null ? new ArrayList<Map<String,String>>() : items;
	}
	@Override
	public int getCount() {
		return listitem.size();
	}

	@Override
	public Object getItem(int position) {
		return listitem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SiteViewHolder holder;
		if(convertView==null){
			holder = new SiteViewHolder();
			//加载布局文件
			convertView = inflater.inflate(R.layout.water_site_listitem, null);
			holder.siteImageView = (ImageView) convertView.findViewById(R.id.elec_sitelist_image);
			holder.sitetitleTextView = (TextView) convertView.findViewById(R.id.elec_sitelist_pointtitle);
			holder.siteaddressTextView = (TextView) convertView.findViewById(R.id.elec_sitelist_pointaddress);
			holder.sitetelTextView = (TextView)convertView.findViewById(R.id.elec_sitelist_pointtel);
			holder.sitedistanceTextView = (TextView) convertView.findViewById(R.id.elec_sitelist_pointdistance);
			holder.sitecallButton = (Button) convertView.findViewById(R.id.elec_sitelist_tel_bt);
			convertView.setTag(holder);
		}
		else{
			holder = (SiteViewHolder) convertView.getTag();
		}
		// Every map needs an "isNear" value: "1" selects the highlight colors and anything else
		// the plain ones. Both branches set both colors because a recycled row keeps the colors of
		// the site it showed before.
		if(listitem.get(position).get("isNear").equals("1")){
			holder.sitetitleTextView.setTextColor(0xff01adef); 
			holder.sitedistanceTextView.setTextColor(0xff70ae25);
		}else{
			holder.sitedistanceTextView.setTextColor(0xff696b6c);
			holder.sitetitleTextView.setTextColor(0xff000000);
		}
		holder.sitetitleTextView.setText(listitem.get(position).get("sitetitle"));
		holder.siteaddressTextView.setText(listitem.get(position).get("siteaddress"));
		holder.sitetelTextView.setText(listitem.get(position).get("sitetel"));
		holder.sitedistanceTextView.setText(listitem.get(position).get("distance"));
		// The listener is set on each bind so that the dialog reads the number for this row's
		// position, not the one the recycled view showed earlier.
		holder.sitecallButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)  
				.setTitle(R.string.nettitle)  
				.setMessage(R.string.netmessage)  
				.setPositiveButton(R.string.net_yes,   
						new DialogInterface.OnClickListener() {  
					@Override  
					public void onClick(DialogInterface dialog, int which) {  
						// ACTION_CALL dials at once instead of opening the dialer, which Android
						// allows only when the app holds the CALL_PHONE permission.
						Uri uri = Uri.parse("tel:"+listitem.get(position).get("sitetel"));
						Intent intent = new Intent(Intent.ACTION_CALL,uri);
						context.startActivity(intent);
					}  
				}  
						)  
						.setNegativeButton(R.string.net_no,   
								new DialogInterface.OnClickListener() {  
							// Declining does nothing beyond letting the dialog close.
							@Override  
							public void onClick(DialogInterface dialog, int which) {  

							}  
						}).show(); 
			}});
		
		return convertView;
	}

}
