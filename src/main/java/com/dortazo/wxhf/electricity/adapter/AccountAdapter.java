/*
 * Lists account strings, each with a delete button that calls del on the hosting AccountActivity
 * with that row's string. The button shows only while detel is 1. Rows reuse views through the
 * AccountHolder tag. setAccount must be called before the list asks for a count, since account
 * starts null.
 */
package com.dortazo.wxhf.electricity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.electricity.AccountActivity;

public class AccountAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private String[] account=null;
	/**
	 * 1 shows delete buttons and any other value hides them; visible rows change only after the
	 * caller notifies the adapter.
	 */
	private int detel=0;
	Context context;

	/**
	 * The context must be an AccountActivity, because the delete handler casts it.
	 */
	public AccountAdapter(Context context){
		this.context=context;
		 inflater=LayoutInflater.from(context);
	}
	public void setAccount(String[] account){
		this.account=account;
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
			holder= new AccountHolder();
			convertView = inflater.inflate(R.layout.electricity_account_item, null);
			holder.accounttext = (TextView)convertView.findViewById(R.id.accound_id_text);
			holder.detel=(Button)convertView.findViewById(R.id.account_detel);
			convertView.setTag(holder);
		}else{
			holder = (AccountHolder)convertView.getTag();
		}
		
		holder.accounttext.setText(account[position]);
		if(detel==1){
			holder.detel.setVisibility(View.VISIBLE);
		}else{
			holder.detel.setVisibility(View.GONE);
		}
		// The listener is rebound on each bind so a recycled row deletes the account at its
		// current position, not the one it was first built for.
		holder.detel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AccountActivity)context).del( account[position]);
				
			}
		});
		return convertView;
	}
	public void setDetel(int detel) {
		this.detel = detel;
	}
	class AccountHolder{
		TextView accounttext;
		Button detel;
	}
}
