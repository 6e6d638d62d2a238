/*
 * Shows one disclosure entry that arrives as a JSON string in the "disclosure" extra: its text and
 * time, an optional image decoded from a local file, and a button that opens its video in an
 * outside viewer. onCreate parses the extra, then findView binds the views and the title-bar
 * listeners, then initView fills them; initView must come second because it uses the fields
 * findView sets. The top-right button shares the content through UMShareUtil. The decoded bitmap
 * is kept in a field so onDestroy can free it, and onActivityResult passes results on to the
 * single-sign-on handler for the request code so a sign-in started by sharing can finish.
 */
package com.dortazo.wxhf.personInfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.util.share.um.UMShareUtil;
import com.mobclick.android.MobclickAgent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoDisclosureDetailActivity extends Activity{
	private final String TAG = "PersonInfoDisclosureDetailActivity";
	private TextView content,time;
	private ImageView image;
	private Button get_video;
	/**
	 * Parsed entry; it stays null if the extra cannot be parsed.
	 */
	private JSONObject discourse;
	private Bitmap bitmap;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.disclosure_detail);
		try {
			discourse = new JSONObject(getIntent().getStringExtra("disclosure"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		findView();
		initView();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {		
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if(bitmap!=null){
			// Frees the bitmap's pixel memory while the activity is torn down; the ImageView must
			// not draw it after this.
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/*
	 * 查找view
	 */
	private void findView(){
		((TextView) findViewById(R.id.top_title)).setText("我的爆料");
		Button back = (Button) findViewById(R.id.top_bt_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonInfoDisclosureDetailActivity.this.finish();
			}
		});
		Button rightButton = (Button) findViewById(R.id.top_bt_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.disclosure_bt_share);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					UMShareUtil.getInstance()
							.share(
									"我的爆料",
									PersonInfoDisclosureDetailActivity.this,
									null,
									discourse.getString("content") + " 来自无线合肥 http://www.sample-app.example/html/andriod/");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.happen_time);
		image = (ImageView) findViewById(R.id.image);
		get_video = (Button) findViewById(R.id.get_video);
	}
	
	/*
	 * 初始化view
	 */
	private void initView(){
		try {
			// The two leading tabs indent the first line of the text.
			content.setText("\t\t"+discourse.getString("content"));
			time.setText(discourse.getString("happen_time")+"");
			String imageUrlString = discourse.getString("image_uri");
			// "0" marks an entry with no image; any other value is treated as a URI and decoded.
			if(!"0".equals(imageUrlString)){
				image.setVisibility(View.VISIBLE);
				BitmapFactory.Options ops = new BitmapFactory.Options();
				Uri uri = Uri.parse(imageUrlString);
				String filePathString ;
			       // A content URI is turned into a file path through the MediaStore DATA column,
			       // using managedQuery so the Activity manages the cursor; for other schemes the
			       // URI's path is used as is.
			       if (uri.getScheme().equals("content"))
			       { 
			           String[] proj = { Media.DATA };
			           Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			           actualimagecursor.moveToFirst(); 
			           filePathString = actualimagecursor.getString(0); 
			       } 
			       else
			    	   filePathString = uri.getPath();
				File file = new File(filePathString);
				Log.i(TAG, "uri===>"+uri);
				Log.i(TAG, filePathString);
				// The sample size grows with file size to limit decode memory; for example, a 300
				// KB file (307,200 bytes) fails the 262,144 test but passes the 524,288 test, so
				// inSampleSize is 2 and the image decodes at half its width and height.
				if(file.length()<256*1024){
					ops.inSampleSize = 1;
				}else if(file.length()<512*1024){
					ops.inSampleSize = 2;
				}else if(file.length()<2048*1024){
					ops.inSampleSize = 3;
				}else if(file.length()<6144*1024){
					ops.inSampleSize = 4;
				}else{
					ops.inSampleSize = 5;
				}
				bitmap = BitmapFactory.decodeFile(filePathString, ops);
				image.setImageBitmap(bitmap);
			}
			// Only whether the key exists is checked, not its value.
			if(discourse.has("video_uri")){
				get_video.setVisibility(View.VISIBLE);
				get_video.setBackgroundResource(R.drawable.disclosure_detail_get_video);
				get_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent= new Intent(Intent.ACTION_VIEW);
						try {
							intent.setDataAndType(Uri.parse(discourse.getString("video_uri")), "video/*");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
//		把事件传递给sso
		UMSsoHandler ssoHandler = UMShareUtil.getInstance().getSocialService().getConfig().getSsoHandler(requestCode) ;
		// Null when no handler is registered for this request code, so results that do not belong
		// to sharing are ignored.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
