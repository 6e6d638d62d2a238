/*
 * Shows an array of account strings as list rows, each with a delete button whose visibility
 * follows a mode flag set through setDetel. Rows reuse inflated views through AccountHolder tags,
 * and tapping a row's button passes that row's account string to the hosting AccountActivity's del
 * method. setAccount must be called before the list asks for its count.
 */
package com.dortazo.wxhf.water.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.water.AccountActivity;

public class AccountAdapter extends BaseAdapter {
	private String[] account = null;
	private LayoutInflater inflater;
	Context context;
	/**
	 * A value of 1 shows the delete button on every row; any other value hides it.
	 */
	private int detel = 0;
	public AccountAdapter(Context context){
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return account.length;
	}

	@Override
	public Object getItem(int position) {
		return account[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AccountHolder holder;
		if(convertView==null){
			holder = new AccountHolder();
			convertView = inflater.inflate(R.layout.electricity_account_item, null);
			holder.accounttext = (TextView)convertView.findViewById(R.id.accound_id_text);
			holder.detel = (Button)convertView.findViewById(R.id.account_detel);
			convertView.setTag(holder);
		}
		else{
			holder = (AccountHolder) convertView.getTag();
		}
		holder.accounttext.setText(account[position]);
		if(detel == 1){
			// 0 and 8 are View.VISIBLE and View.GONE; both branches run on each bind, so a
			// recycled row never keeps the previous mode.
			holder.detel.setVisibility(0);
		}
		else{
			holder.detel.setVisibility(8);
		}
		// Set again on each bind so the listener captures this row's position, not the one the
		// recycled view held before; the constructor's context must be an AccountActivity or the
		// cast throws.
		holder.detel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				((AccountActivity)context).del(account[position]);
			}});
		
		return convertView;
	}
	public void setAccount(String[] account){
		this.account = account;
	}
	public void setDetel(int detel){
		this.detel = detel;
	}
	class AccountHolder{
		TextView accounttext;
		Button detel;
	}
}
