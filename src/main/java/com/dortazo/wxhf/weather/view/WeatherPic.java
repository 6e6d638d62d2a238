/*
 * Maps a weather code and a region flag to a Bitmap decoded from resources, and getSmallPic scales
 * that result to the picSize dimension. Checked branch by branch, every case and the default
 * decode weather_statue_small1, so the result depends on neither argument. The switch still groups
 * codes that share a branch, and region only splits a few cases into two branches. Each call
 * decodes a new bitmap, and getSmallPic creates a second, scaled one from it.
 */
package com.dortazo.wxhf.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortazo.wxhf.R;

public class WeatherPic {

    // 获得天气的图片
    public static Bitmap getPic(Context context, int code, int region) {
        Bitmap mBitmap;
        // Codes 0 to 32 each have a case, and several share one decode by falling through; every
        // other value goes to default, so no code is rejected.
        switch (code) {
            case 0:
                // region 0 and any other value take separate branches here, though both decode the
                // same drawable.
                if(0 == region){
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }else{
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }
                break;
            case 1:
                if(0 == region){
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }else{
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }
                break;
            case 2:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 3:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 4:
            case 5:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 6:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 7:
            case 8:
            case 21:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 9:
            case 10:
            case 22:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 11:
            case 12:
            case 23:
            case 24:
            case 25:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 13:
                if(0 == region){
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }else{
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }
                break;
            case 14:
            case 15:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 16:
            case 17:
            case 27:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 18:
            case 32:
                // Codes 18 and 32 share this region split; as in the other split cases, both sides
                // decode the same drawable.
                if(0 == region){
                	mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }else{
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }
                break;
            case 19:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 20:
            case 29:
            case 30:
            case 31:
                if(0 == region){
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }else{
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                }
                break;
            case 26:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            case 28:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
                break;
            // default catches negative codes and codes above 32.
            default:
                    mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.weather_statue_small1);
        }
        return mBitmap;
    }
    
    //获取较小的图片
    public static Bitmap getSmallPic(Context context, int code, int region) {
        // The picSize dimension is read in pixels and truncated to int, then used as the side of a
        // square.
        int smallPicSize = (int) context.getResources().getDimension(R.dimen.picSize);
        // Unlike TrendView.getBitmap, no clamp is needed here, because getPic accepts any code and
        // always returns a decoded bitmap to scale.
        Bitmap mBitmap = Bitmap.createScaledBitmap(getPic(context, code, region), smallPicSize, smallPicSize, true);
        return mBitmap;
    }
    
    
}
