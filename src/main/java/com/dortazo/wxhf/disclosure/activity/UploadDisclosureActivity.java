/*
 * Lets the user post a disclosure, or edit one when a DisclosureModel arrives in the intent. On
 * open it loads the type list in a BaseTask and turns each type into a radio button. When editing
 * it also fills in the old text and pictures. Up to four pictures come from the system picker. On
 * send, getData uploads each newly picked Uri one at a time through a multipart post and keeps
 * already-uploaded addresses as they are. It then posts the type, text and address list to either
 * the add call or the edit call. Error text from getData is shown through onStateError.
 */
package com.dortazo.wxhf.disclosure.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.common.BaseActivity;
import com.dortazo.wxhf.disclosure.http.BaseTask;
import com.dortazo.wxhf.disclosure.http.RestService;
import com.dortazo.wxhf.disclosure.model.DisClosureAddColumn;
import com.dortazo.wxhf.disclosure.model.DisclosureModel;
import com.dortazo.wxhf.util.Constant;
import com.dortazo.wxhf.util.DialogHelper;
import com.dortazo.wxhf.util.HttpMultipartRequest;
import com.dortazo.wxhf.util.MD5HashUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/*
 * 发布爆料：选类型、写内容、最多 4 张图片（先逐张上传，再提交地址）；
 * 带着自己的爆料打开时为编辑该爆料
 */
public class UploadDisclosureActivity extends BaseActivity {
	/**
	 * Null means a new post; non-null means editing. It chooses the title, the add or edit call,
	 * the pre-checked type and the success text.
	 */
	private DisclosureModel mModel;
	private RadioGroup mTypes;
	private EditText mContent;
	/**
	 * There are four fixed slots, and mImages.size() is the index of the next free one. The slot
	 * count is therefore the picture limit.
	 */
	private ImageView[] mPics;
	// 新选的图片为 Uri，已上传的为地址
	private ArrayList<Object> mImages = new ArrayList<Object>();
	/**
	 * Filled by the loading task; it stays null when the type list cannot be loaded.
	 */
	private ArrayList<DisClosureAddColumn> mColumns;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mModel = (DisclosureModel) getIntent().getSerializableExtra(
				DisclosureMainActivity.BUNDLE_DISCLOSURE_MODEL);
		setTitle(mModel == null ? "我要爆料" : "编辑爆料");
		setInitLayout(R.layout.disclosure_uploaddisclosure);
		mTypes = (RadioGroup) findViewById(R.id.uploaddisclosure_rl_scroll);
		mContent = (EditText) findViewById(R.id.uploaddisclosure_content);
		mPics = new ImageView[] { (ImageView) findViewById(R.id.uploaddisclosure_pic1),
				(ImageView) findViewById(R.id.uploaddisclosure_pic2),
				(ImageView) findViewById(R.id.uploaddisclosure_pic3),
				(ImageView) findViewById(R.id.uploaddisclosure_pic4) };
		findViewById(R.id.uploaddisclosure_bt_byimage).setOnClickListener(v -> {
			// The picker opens only while a slot is free. This guard keeps addImage from indexing
			// past mPics.
			if (mImages.size() < mPics.length) {
				startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 0);
			}
		});
		setRightBtn("发送");
		setRightClickListener(v -> send());
		// Existing pictures are added as String addresses, so send reuses them without uploading
		// them again.
		if (mModel != null) {
			mContent.setText(mModel.getContent());
			for (String img : mModel.getImgs()) {
				addImage(img);
			}
		}
		new BaseTask("数据加载中，请稍后。", this) {
			@Override
			public String getData() throws Exception {
				mColumns = RestService.getAddDiclosureType(UploadDisclosureActivity.this);
				// A null type list turns into an error message for onStateError.
				return mColumns == null ? "爆料类型加载失败，请稍后重试" : null;
			}

			@Override
			public void onStateError(String text) {
				DialogHelper.showToast(UploadDisclosureActivity.this, text);
			}
		}.execute(new Runnable[] { () -> {
			for (DisClosureAddColumn column : mColumns) {
				RadioButton item = (RadioButton) getLayoutInflater().inflate(
						R.layout.disclosure_radiogroupitem, mTypes, false);
				// Each inflated button gets a generated id, because they share one layout.
				// RadioGroup.check needs distinct ids.
				item.setId(View.generateViewId());
				item.setText(column.getName());
				// The tag holds the type id that send reads back from the checked button.
				item.setTag(column.getId());
				mTypes.addView(item);
				// When editing, the button whose id matches the model's cateid starts checked.
				if (mModel != null && column.getId().equals(mModel.getCateid())) {
					mTypes.check(item.getId());
				}
			}
		} });
	}

	/**
	 * Takes the slot before adding the picture: with two pictures already present, the new one
	 * shows in mPics[2]. Callers must keep the count below four.
	 */
	private void addImage(Object img) {
		ImageView pic = mPics[mImages.size()];
		mImages.add(img);
		pic.setVisibility(View.VISIBLE);
		// A Uri and a String address both reach FinalBitmap through toString.
		FinalBitmap.create(this).display(pic, img.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result without data adds nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			addImage(data.getData());
		}
	}

	private void send() {
		final String content = mContent.getText().toString().trim();
		int checked = mTypes.getCheckedRadioButtonId();
		// A type is required, and so is either some text or at least one picture. Text made only
		// of spaces counts as empty after trim.
		if (checked == View.NO_ID) {
			DialogHelper.showToast(this, "请选择爆料类型");
			return;
		}
		if (TextUtils.isEmpty(content) && mImages.isEmpty()) {
			DialogHelper.showToast(this, "请输入爆料内容或添加图片");
			return;
		}
		final String cateid = (String) findViewById(checked).getTag();
		new BaseTask("数据提交中，请稍后...", this) {
			@Override
			public String getData() throws Exception {
				String uid = "" + Constant.userId;
				ArrayList<String> urls = new ArrayList<String>();
				// URLs keep the order of mImages: [address, Uri] becomes [address, uploaded
				// address].
				for (Object img : mImages) {
					if (img instanceof String) {
						urls.add((String) img);
						continue;
					}
					List<String[]> params = Arrays.asList(new String[] { "uid", uid },
							new String[] { "sign", MD5HashUtil.sign(uid) });
					List<String[]> files = Arrays.<String[]> asList(new String[] { "imgfile",
							"upload.jpg", "image/jpeg" });
					JSONObject json = new JSONObject(HttpMultipartRequest.sendPost(
							UploadDisclosureActivity.this, RestService.OTHER_SERVER_URL
									+ "disclosure/main/uploadimage", params, files, (Uri) img));
					// The first failed upload ends the send with the server's message, so no add
					// or edit call is made.
					if (json.getInt("errorCode") != 0) {
						return json.getString("errorMsg");
					}
					urls.add(json.getJSONObject("data").getString("url"));
				}
				// A new post sends the user name; an edit sends the disclosure id instead.
				String response = mModel == null
						? RestService.addDiclosure(cateid, uid, Constant.userName, content, urls)
						: RestService.editDisclosue(cateid, mModel.getDisclose_id(), content, urls);
				JSONObject json = new JSONObject(response);
				return json.getInt("errorCode") == 0 ? null : json.getString("errorMsg");
			}

			@Override
			public void onStateError(String text) {
				DialogHelper.showToast(UploadDisclosureActivity.this, text);
			}
		}.execute(new Runnable[] { () -> {
			// Reports RESULT_OK to the caller and closes the screen.
			DialogHelper.showToast(this, mModel == null ? "爆料成功" : "修改成功");
			setResult(RESULT_OK);
			finish();
		} });
	}
}
