/*
 * Displays the current order's number as a barcode and can save that barcode as an image in the
 * device's picture gallery. onActivityCreated reads the order number and barcode height, hands
 * them to the BarcodeImageView and registers this fragment as the save button's listener. onClick
 * starts an AsyncTask that builds a bitmap with BarcodeCreater off the UI thread and passes it to
 * addBitmapToAlbum. addBitmapToAlbum inserts the bitmap through MediaStore, resolves its file path
 * with getFilePathByContentResolver and requests a media scan. The savingBarcode flag is set in
 * onPreExecute and cleared in onPostExecute, so a second save cannot start while one is in
 * progress.
 */
package com.dortazo.wxhf.busticket.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortazo.wxhf.R;
import com.dortazo.wxhf.busticket.utils.BarcodeCreater;
import com.dortazo.wxhf.busticket.widgets.BarcodeImageView;

public class OrderShowBarcodeFragment extends BaseContentFragment implements View.OnClickListener {

    /**
     * Order number that is encoded into the barcode. Set in onActivityCreated and reused by the
     * save task.
     */
    private String printBarcode;
    /**
     * Pixel height read from a dimension resource. Used for both the on-screen barcode and the
     * saved bitmap.
     */
    private int barcodeHeight;
    /**
     * Read and written only on the UI thread, in onClick, onPreExecute and onPostExecute, so no
     * synchronization is involved.
     */
    private boolean savingBarcode = false;

    @Override
    public int getTitleResourceId() {
        return R.string.bus_tickets_online_barcode_title;
    }

    @Override
    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.BlackMenu;
    }

    @Override
    public boolean hideTabbar() {
        return true;
    }

    @Override
    public boolean needLogin() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bus_tickets_order_show_barcode_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        printBarcode = actionListener.getActionData().getBusDataOrder().getBusTicket().getOrderno();
        barcodeHeight = getResources().getDimensionPixelSize(R.dimen.bus_tickets_barcode_height);
        ((BarcodeImageView) getActivity().findViewById(R.id.bus_tickets_barcode_image)).setBarcode(printBarcode, barcodeHeight);
        getActivity().findViewById(R.id.bus_tickets_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bus_tickets_save) {
            // onPreExecute runs synchronously inside execute on the UI thread. The flag is
            // therefore already true before any later click is dispatched.
            if (!savingBarcode) {
               AsyncTask<String, Integer, Boolean> task = new AsyncTask<String, Integer, Boolean>(){

                   @Override
                   protected void onPostExecute(Boolean aBoolean) {
                       savingBarcode = false;
                       if (aBoolean) {
                           actionListener.showAlert("车票保存", "你的车票已保存到手机像册");
                       } else {
                           actionListener.showAlert("车票保存", "对不起，车票保存失败，请尝试重启一下手机。");
                       }
                   }

                   @Override
                   protected void onPreExecute() {
                       savingBarcode = true;
                   }

                   @Override
                   protected Boolean doInBackground(String... params) {
                       boolean ok = false;
                       try {
                           // The integer arguments are the height and a third of it. For example,
                           // a 300 px dimension gives 300 and 100.
                           Bitmap bmp = BarcodeCreater.createBarcode(getActivity(), params[0], barcodeHeight, barcodeHeight / 3, true, true);
                           ok = addBitmapToAlbum(getActivity(), bmp);
                       } catch (Exception e) {
                           ok = false;
                       }
                       return ok;
                   }
               };
                task.execute(printBarcode);
            }
        }
    }

    /**
     * Returns true only when MediaStore accepted the image and its file path could be read back.
     * The bitmap is recycled on every path, so the caller must not draw it afterwards.
     */
    private boolean addBitmapToAlbum(Context context, Bitmap bm) {
        boolean added = false;
        // insertImage returns the new content URI as a string, or null when the insert fails.
        String uriStr = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "", "");
        // Recycling right away is possible because insertImage has already written the pixels.
        bm.recycle();

        Log.d("tickets", "local album uriStr = " + uriStr);
        if (uriStr != null) {
            String picPath = getFilePathByContentResolver(context, Uri.parse(uriStr));

            Log.d("tickets", "begin to add to album, picture path = " + picPath);
            if (picPath != null) {
                // The scan request uses the plain file path parsed as a Uri, not the content URI.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(picPath)));
                ContentResolver contentResolver = context.getContentResolver();
                // The capacity of 4 matches the four columns put below.
                ContentValues values = new ContentValues(4);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpg");
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                values.put(MediaStore.Images.ImageColumns.DATA, picPath);
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                added = true;
            }
        }
        return added;
    }

    /**
     * Returns the DATA column of the row at uri. Returns null when uri is null or the query does
     * not yield exactly one row. Throws when the resolver returns no cursor at all.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() == 1) && c.moveToFirst()) {
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            }
        } finally {
            // Closing in finally also releases the cursor when getColumnIndexOrThrow fails because
            // the column is missing.
            c.close();
        }
        return filePath;
    }

}
