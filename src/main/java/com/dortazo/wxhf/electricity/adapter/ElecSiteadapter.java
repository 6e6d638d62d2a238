/*
 * Lists service sites from maps keyed "sitetitle", "siteaddress", "sitetel" and "distance",
 * reusing row views through the SiteViewHolder tag. Each row's call button opens a confirm dialog;
 * confirming starts a direct call to that site's "sitetel". The list starts empty, so getCount
 * works before setItems is called.
 */
package com.dortazo.wxhf.electricity.adapter;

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

public class ElecSiteadapter extends BaseAdapter{
	private LayoutInflater inflater;
	Context context;
	/**
	 * Each map supplies one row; a missing key gives a null value, which is passed to setText or
	 * into the tel URI.
	 */
	List<Map<String, String>> listitem;

	public ElecSiteadapter(Context context){
		this.context=context;
		listitem=new ArrayList<Map<String, String>>();
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged for
	 * the ListView to redraw.
	 */
	public void setItems(List<Map<String, String>> listitem) {
		this.listitem = listitem;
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
	public View getView( final int position, View convertView, ViewGroup parent) {
		SiteViewHolder holder;
		if(convertView==null){
			holder=new SiteViewHolder();
			convertView = inflater.inflate(R.layout.elec_site_listitem, null);
			holder.siteImageView=(ImageView)convertView.findViewById(R.id.elec_sitelist_image);
			holder.sitetitleTextView=(TextView)convertView.findViewById(R.id.elec_sitelist_pointtitle);
			holder.siteaddressTextView=(TextView)convertView.findViewById(R.id.elec_sitelist_pointaddress);
			holder.sitetelTextView=(TextView)convertView.findViewById(R.id.elec_sitelist_pointtel);
			holder.sitedistanceTextView=(TextView)convertView.findViewById(R.id.elec_sitelist_pointdistance);
			holder.sitecallButton=(Button)convertView.findViewById(R.id.elec_sitelist_tel_bt);
			convertView.setTag(holder);
		}else{
			holder=(SiteViewHolder)convertView.getTag();
		}
		holder.sitetitleTextView.setText(listitem.get(position).get("sitetitle"));
		holder.siteaddressTextView.setText(listitem.get(position).get("siteaddress"));
		holder.sitetelTextView.setText(listitem.get(position).get("sitetel"));
		holder.sitedistanceTextView.setText(listitem.get(position).get("distance"));
		// The listener is rebound on each bind and captures the final position, so a recycled row
		// calls the site it currently shows.
		holder.sitecallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setTitle(R.string.nettitle).setMessage(R.string.netmessage).setPositiveButton(R.string.net_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The number is read from listitem when the dialog is confirmed,
								// so a list replaced in the meantime supplies the number.
								Uri mPhone=Uri.parse("tel:"+listitem.get(position).get("sitetel"));
								// ACTION_CALL places the call without going through the dialer,
								// which on Android requires the CALL_PHONE permission.
								Intent intent=new Intent(Intent.ACTION_CALL, mPhone);
								context.startActivity(intent);
							}
						}).setNegativeButton(R.string.net_no, new DialogInterface.OnClickListener() {
							// The negative button does nothing beyond the dialog's own dismissal.
							public void onClick(DialogInterface dialog, int which) {
								}
						}).show();
				}
			});
		return convertView;
	}
	
}
