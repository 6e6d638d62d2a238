/*
 * Lists user-defined keywords, and each row's edit button opens a three-option dialog: delete,
 * edit inline, or toggle visibility. Inline editing rests on two fields. index holds the position
 * in edit mode (-1 for none), and editDraft holds the typed text so it survives the full redraw
 * that notifyDataSetChanged causes. Deletion is handed to refHandler as a message, and saving goes
 * through the hosting KeywordSettingActivity, so the context passed in must be that activity. The
 * visibility toggle writes is_show into ROAD_KEYWORD and then updates the model to match.
 */
package com.dortazo.wxhf.road.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.road.KeywordSettingActivity;
import com.dortazo.wxhf.road.model.KeyWordModel;
import com.dortazo.wxhf.util.DatabaseHelper;
import com.dortazo.wxhf.util.StaticMethod;

import java.util.ArrayList;

/**
 * 
 * @description:自定义关键字的Adapter类
 */

public class RoadKeyWordAdapter extends BaseAdapter {
    private ArrayList<KeyWordModel> keyWordModelList;
    private LayoutInflater inflater;
    private Context context;
    private Handler refHandler;
    /**
     * Position of the row shown in edit mode. The value -1 matches no position, so every row
     * renders read-only.
     */
    private long index;
    /**
     * Text typed so far into the inline editor, kept across redraws. null means not yet filled.
     */
    private String editDraft;
    /**
     * Set by a row's edit button just before showDialog reads it. It is true when that row's
     * status is IS_SHOW.
     */
    private boolean is_show;
    /**
     * Status values as stored in the is_show column: 0 is shown and drawn black, 1 is hidden and
     * drawn light grey.
     */
    private final int IS_SHOW = 0;
    private final int IS_HIDE = 1;

    public RoadKeyWordAdapter(Context context,
                              ArrayList<KeyWordModel> keyWordModelList, Handler refHandler) {
        this.keyWordModelList = keyWordModelList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.refHandler = refHandler;
        index = -1;
    }

    @Override
    public int getCount() {
        return keyWordModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the model.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clearing the draft makes the next draw of the chosen row start from the model's stored
     * keyword, not from text left over from an earlier edit.
     */
    public void setUpdateId(long index) {
        this.index = index;
        editDraft = null;
    }

    // 点击能更改和删除
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is built on each call, so both branches below set the visibility of each
        // widget they use explicitly.
        View view = inflater.inflate(R.layout.road_keyword_list_item, null);
        final TextView keyword_text = (TextView) view
                .findViewById(R.id.keyword_text);
        final EditText keyword_update_text = (EditText) view
                .findViewById(R.id.keyword_update_text);
        ImageView edit = (ImageView) view
                .findViewById(R.id.road_keyword_list_item_edit);
        // 编辑
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_show = keyWordModelList.get(position).getShowStatus() == IS_SHOW;
                showDialog(position);
            }
        });

        Button save = (Button) view.findViewById(R.id.save_keyword);
        // position widens to long for the comparison, and -1 never matches a real row.
        if (index == position) {
            keyword_text.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            // 显示编辑框
            keyword_update_text.setVisibility(View.VISIBLE);
            // 设置获取到焦点，输入关键字
            keyword_update_text.requestFocus();
            // Only the first draw after setUpdateId seeds the draft from the model; later redraws
            // restore whatever was typed.
            if (editDraft == null) {
                editDraft = keyWordModelList.get(position).getKeyWordString();
            }
            keyword_update_text.setText(editDraft);
            // 把光标设置到文字最后
            keyword_update_text.setSelection(keyword_update_text.length());
            // The watcher is added after setText, so the initial fill does not pass through it.
            // Each later edit copies the whole text into editDraft.
            keyword_update_text.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    editDraft = s.toString();
                }
            });
            save.setVisibility(View.VISIBLE);
            // 保存
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a completely empty field is refused with a toast; text made of spaces
                    // passes.
                    if (keyword_update_text.getText().toString().equals("")) {
                        StaticMethod.showToastShort(context, "关键词不能为空");
                    } else {
                        // Swaps the editor back to the label in place and resets index so later
                        // redraws show this row read-only. It then hands action 1, the new text
                        // and the row's database id to the activity's saveData.
                        keyword_update_text.setVisibility(View.GONE);
                        v.setVisibility(View.GONE);
                        keyword_text.setVisibility(View.VISIBLE);
                        // 退出编辑状态
                        index = -1;
                        // 保存更改后的数据库数据
                        ((KeywordSettingActivity)context).saveData(1,keyword_update_text.getText()+"",keyWordModelList
                                .get(position).getId());
                    }
                }
            });
        } else {
            keyword_text.setVisibility(View.VISIBLE);
            edit.setVisibility(View.VISIBLE);

            // Status 0 (IS_SHOW) is drawn black, and any other status light grey.
            if (keyWordModelList.get(position).getShowStatus() == 0) {
                keyword_text.setTextColor(0xff000000);
            } else {
                keyword_text.setTextColor(0xffcccccc);
            }
            keyword_text.setText(keyWordModelList.get(position)
                    .getKeyWordString());
            keyword_update_text.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        }
        return view;
    }

    // 默认不隐藏
    private void showDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String hidden_str = "隐藏";
        // The third option reads "hide" for a visible keyword and "show" for a hidden one.
        if (is_show) {
            hidden_str = "隐藏";
        } else {
            hidden_str = "显示";
        }
        builder.setTitle("关键字设置");
        builder.setItems(new String[]{"删除", "编辑", hidden_str},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 或取下标
                        switch (which) {
                            case 0:
                                // Deletion is not done here. A message with what 0 and arg1
                                // holding the position goes to refHandler, whose owner acts on it.
                                Message msg = refHandler.obtainMessage(0);
                                msg.arg1 = position;
                                refHandler.sendMessage(msg);
                                break;
                            case 1:
                                // The redraw brings the chosen row back in edit mode with a fresh
                                // draft, and any other row that was editing returns to read-only.
                                setUpdateId(position);
                                notifyDataSetChanged();
                                break;
                            case 2:
                                // Flips the status: a shown keyword becomes IS_HIDE (1) and a
                                // hidden one becomes IS_SHOW (0). The order is database first,
                                // then model, then redraw, so the new text colour appears.
                                int show_status = is_show ? IS_HIDE : IS_SHOW;
                                setHidden(position, show_status);
                                keyWordModelList.get(position).setShowStatus(
                                        show_status);
                                notifyDataSetChanged();
                                break;
                            default:
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    // 删除一个关键字
    private void deleteData(int position) {
        // Deletes the ROAD_KEYWORD row whose _id equals this model's id, using its own helper and
        // closing both the connection and the helper afterwards.
        int keyword_id = keyWordModelList.get(position).getId();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete("ROAD_KEYWORD", "_id=" + keyword_id, null);
        db.close();
        databaseHelper.close();
    }

    // 如果为1隐藏路况信息
    private void setHidden(int position, int show_status) {
        // Writes only the is_show column of the matching ROAD_KEYWORD row. The caller updates the
        // in-memory model separately.
        int id = keyWordModelList.get(position).getId();
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        SQLiteDatabase db = databaseHelper
                .getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_show", show_status);
        db.update("ROAD_KEYWORD", values, "_id=" + id,
                null);
        db.close();
        databaseHelper.close();
    }

}
