/*
 * Looks up a recording URL for a video id with an HTTP GET and hands it, together with a source
 * URL and fixed audio and video encoding settings, to a native conversion job. The job is held as
 * the handle in convertPtr, which start creates once and then starts. The other methods forward
 * that handle to the native library. Before start has produced a handle they return fallback
 * values instead: false, -1 or 0. Only start and stop are synchronized.
 */
package com.solrofen.android.plbapi;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HWConvert {
	
	private final static String TAG = HWConvert.class.getSimpleName();
	
	private String fromUrl;
	/**
	 * Holds the video id passed as toUUID. It is only used as the last path segment of the lookup;
	 * the native job writes to recordUrl from the response.
	 */
	private String toUrl;    
	private int audioCodec;
	private int audioDestSamples;
	private int audioDestBitRate;
	private int audioDestChannels;
	private int videoCodec;
	private int videoDestWidth;
	private int videoDestHeight;
	private int videoQmin;
    private int videoQmax;
    private int videoGopSize;
    private int videoBitRate;
    private int videoFps;
	
	/**
	 * Native conversion handle: 0 means none yet, and any value below 1 is treated as no job.
	 */
	private long convertPtr;
	
	static {
		// Loaded when the class is first initialised, so the native methods below resolve before
		// any instance can call them.
		System.loadLibrary("V5FFModule");
	}
	
	public HWConvert(String fromUrl,
			String toUUID,
			int audioCodec,
	        int audioDestSamples, 
	        int audioDestBitRate,
	        int audioDestChannels,
	        int videoCodec, 
	        int videoDestWidth,
	        int videoDestHeight,
	        int videoQmin,
	        int videoQmax,
	        int videoGopSize,
	        int videoBitRate,
	        int videoFps) {

		this.fromUrl = fromUrl;
		this.toUrl = toUUID;
		this.audioCodec = audioCodec;
		this.audioDestSamples = audioDestSamples;
		this.audioDestBitRate = audioDestBitRate;
		this.audioDestChannels = audioDestChannels;
		this.videoCodec = videoCodec;
		this.videoDestWidth = videoDestWidth;
		this.videoDestHeight = videoDestHeight;
		this.videoQmin = videoQmin;
		this.videoQmax = videoQmax;
		this.videoGopSize = videoGopSize;
		this.videoBitRate = videoBitRate;
		this.videoFps = videoFps;
		this.convertPtr = 0;
	}

                                              
    public synchronized boolean start() {
    	
    	// Look up the video_record_url for this video id
    	HttpURLConnection conn = null;
    	String recordUrl = null;
    	try {

    		URL url = new URL("https://video-api.example/api/video/" + toUrl);
    		conn = (HttpURLConnection)url.openConnection();
    		// 30-second read timeout; a stalled response surfaces as an IOException and start
    		// returns false.
    		conn.setReadTimeout(30000); //milliseconds  
    		conn.setRequestMethod("GET");
    		conn.connect();
    		int res = conn.getResponseCode();
    		// Any status other than exactly 200, including other 2xx codes, counts as a failed
    		// lookup.
    		if (res != 200) {
    			Log.i("Json", " GET failed " + res +" for " + toUrl);
    			return false;
    		} else {
    			try {
    				InputStream inStream=conn.getInputStream(); 
    				byte[] data = readInputStream(inStream);

    				String str = new String( data );
    				JSONObject dataJson = new JSONObject(str);
    				// getString throws if the key is absent or null, which the inner catch turns
    				// into a false return.
    				recordUrl = dataJson.getString("video_record_url");
    				Log.i("Json", "video_record_url:"+recordUrl);
    			} catch (Exception e) {
    				Log.e("Json","receiveJsonString exception:"+e.getMessage());
    				return false;
    			}
    		
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    		return false;
    	} finally {
    		// Runs on every exit path, including success, so the connection is released before the
    		// native prepare call.
    		if( conn != null ) {
    			conn.disconnect();
    		}
        }
    	
		// Prepare runs only while no handle exists. On a later start the new recordUrl is not
		// passed on; the existing native job is simply started again.
		if( convertPtr == 0 ) {
			convertPtr = ffConvertPrepare(fromUrl, recordUrl,
		            audioCodec, audioDestSamples, audioDestBitRate, audioDestChannels,
		            videoCodec, videoDestWidth, videoDestHeight, videoQmin, videoQmax, videoGopSize, videoBitRate, videoFps);
		    // A returned handle of 0 or below means prepare failed; convertPtr keeps that value.
		    if( convertPtr < 1 ) {
		    	Log.e(TAG, "convert prepare error");
		    	return false;
		    }
		}
		
		
		// A non-zero result from the native start is a failure; the handle is kept either way.
		if( ffConvertStart(convertPtr) != 0 ) {
			Log.e(TAG, "convert start error");
			return false;
		}
		return true;
	}
	
	public synchronized boolean stop() {
		
		if( convertPtr < 1 ) {
			Log.e(TAG, "no running");
			return false;
		}
		
		// The native stop result is ignored and the handle is kept, so isRunning and the getters
		// keep querying the same job.
		ffConvertStop(convertPtr);
		
		return true;
	}
	
    public boolean isRunning() {
		if( convertPtr < 1 ) {
			Log.e(TAG, "no running");
			return false;
		}
		int ret = ffConvertRunning(convertPtr);
		// Only a native result of exactly 1 counts as running; 0, negatives and other values give
		// false.
		if( ret == 1 ) {
			return true;
		} else {
			return false;
		}
	}
    
    public int getPercentage() {
		if( convertPtr < 1 ) {
			Log.e(TAG, "no running");
			// Returns -1 rather than 0 so callers can tell "no job" apart from 0 percent done.
			return -1;
		}
		return ffConvertCurrentPercentage(convertPtr);
	}
	
	public int getErrorCode() {
		if( convertPtr < 1 ) {
			Log.e(TAG, "no running");
			return 0;
		}
		return ffConvertGetErrorCode(convertPtr);
	}
	
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it. An empty body
     * gives an empty array.
     */
    public byte[] readInputStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        while( (len=inStream.read(buffer)) != -1 ){  
            outStream.write(buffer, 0, len);  
        }  
        inStream.close();  
        return outStream.toByteArray();  
    } 	
	
	
    private native long ffConvertPrepare(String fromUrl, String toUrl,
            int audioCodec, int audioDestSamples, int audioDestBitRate, int audioDestChannels,
            int videoCodec, int videoDestWidth, int videoDestHeight, int videoQmin, int videoQmax, int videoGopSize, int videoBitRate, int videoFps);

    private native int ffConvertStart(long convertPtr);
    private native int ffConvertRunning(long convertPtr);
    private native int ffConvertStop(long convertPtr);
	private native int ffConvertGetErrorCode(long convertPtr);
	private native int ffConvertCurrentPercentage(long convertPtr);
	
}
