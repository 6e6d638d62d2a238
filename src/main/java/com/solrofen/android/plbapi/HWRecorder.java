/*
 * Streams camera preview frames and microphone PCM into a native encoder that publishes to a URL
 * looked up by video id. The SurfaceHolder callbacks drive the camera: surfaceCreated opens it,
 * surfaceChanged sets frame rate and preview size and starts preview, and surfaceDestroyed
 * releases it. The size and codec setters must run before startRecord, because their fields are
 * copied into ffRecordPrepare there. startRecord fetches the record URL, creates the ffEncoder
 * handle, sets isRecording, and registers onPreviewFrame and a background audio thread. Both push
 * data while isRecording holds and report non-zero error codes to the listener. stopRecord clears
 * the flag, waits one second, then frees the handle. With noPreview every camera step is skipped,
 * so only audio reaches the encoder.
 */
package com.solrofen.android.plbapi;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class HWRecorder implements Camera.PreviewCallback, SurfaceHolder.Callback {
	
	/**
	 * Named error codes for callers; the code here itself only compares the native error code
	 * against zero.
	 */
	public static final int ERR_NOERR = 0;
	
	public static final int ERR_FILE_NOT_FOUND = -2;
	public static final int ERR_WRITE_DATA_ERROR = -5;
	
	public static final int ERR_CONNECT_FAIL = -100;
	public static final int ERR_NOT_SUPPORT_AUDIO_FORMAT= -102;
	public static final int ERR_NOT_SUPPORT_VIDEO_FORMAT= -103;
	public static final int ERR_OPEN_AUDIO_CODE_ERROR = -104;
	public static final int ERR_OPEN_VIDEO_CODE_ERROR = -105;
	public static final int ERR_INIT_ENCODER_ERROR = -106;


	
	private static final String TAG =HWRecorder.class.getSimpleName()+" 1.100.1150" ; 
	
	// Properties for connecting
	private String mServerAddress;
	private String mAppKey;
	private String mAppSecret;
	
    private SurfaceHolder mSurfaceHolder = null;
    private Camera mCamera = null;
    /**
     * Shared by the caller's thread, onPreviewFrame and the audio thread. Clearing it in
     * stopRecord is what ends both data paths.
     */
    private boolean isRecording = false;
    private boolean mPreviewRunning = false;
    private boolean mVerified = false;
    
    private int mVideoWidth = 352;
    private int mVideoHeight = 288;
    
    private HWRecorderListener ffRecorderListener;
    
    /**
     * When true, no surface callback is registered and the camera is never opened, so mCamera
     * stays null.
     */
    boolean noPreview;

    /**
     * Filled from the lookup response in startRecord. recordUrl2 is an optional second target
     * passed through unchanged and may be null.
     */
    String recordUrl;
    String recordUrl2;
    /**
     * Passed straight to ffRecordPrepare; it stays null unless setSaveDropFile is called first.
     */
    String saveDropFile;
    
    // Audio Parameters
	int audioSourceSamples = 8000;
	int audioSourceChannels = 1;
    int audioCodec = 5;
    int audioDestSamples = 8000;
    int audioDestBitRate = 64000;
    int audioDestChannels = 1;

    // Video Parameters
    int videoCodec = 2;
    int videoSourceWidth = 352;
    int videoSourceHeight = 288;
    int videoDestWidth = 352;
    int videoDestHeight = 288;
    int videoFps = 15;
    int videoQmin = 12;
    int videoQmax = 28;
    int videoGopSize = 15;
    int videoBitRate = 128000;
    int quality = 0;
    
    /**
     * Native encoder handle: 0 means none, and a prepare result below 1 means failure.
     */
    private long ffEncoder = 0;
	
	static {
		System.loadLibrary("V5FFModule");
	}

    public HWRecorder(
    		SurfaceHolder surfaceHolder, 
    		HWRecorderListener rl,
    		boolean noPreview) {
      
        isRecording = false;
        this.noPreview = noPreview;
        // The holder is only used in preview mode, so callers may pass null when noPreview is
        // true.
        if( !this.noPreview ) {
	        mSurfaceHolder = surfaceHolder;
	        mSurfaceHolder.addCallback(this);
	    
	        if (mSurfaceHolder != null) {
	            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        } 
        }
        
        this.ffRecorderListener = rl;

    }
    
    public HWRecorder(
    	SurfaceHolder surfaceHolder, 
    	HWRecorderListener rl) {
    	// Defaults to preview mode, which needs a usable surface holder.
    	this(surfaceHolder, rl, false);
    }
    
	/**
	 * Only records the source size used for the preview and the encoder input; the destination
	 * size and the return value are unaffected.
	 */
	public boolean initDevice(int width, int height) {

		videoSourceWidth = width;
		videoSourceHeight = height;

		return true;
	}
	
	public void setVideoSize(int srcW, int srcH, int dstW, int dstH) {
		videoSourceWidth = srcW;
		videoSourceHeight = srcH;
		videoDestWidth = dstW;
		videoDestHeight = dstH;
		Log.i(TAG, "src width="+videoSourceWidth+",src height="+videoSourceHeight+",dst width="+videoDestWidth+",dst Height="+videoDestHeight);
	}
	
	/**
	 * The source rate and channels configure AudioRecord in the audio thread; the destination
	 * values and codec go only to the native encoder.
	 */
	public void setAudioParamters(int auCodec, int sourceSamples, int sourceChannels, int dstSamples, int dstChannels, int dstBitRate) {
		audioCodec = auCodec;
		audioSourceSamples = sourceSamples;
		audioSourceChannels = sourceChannels;
		audioDestSamples = dstSamples;
		audioDestChannels = dstChannels;
		audioDestBitRate = dstBitRate;

		Log.i(TAG, "audio codec="+audioCodec+",source samples="+audioSourceSamples+",source channels="+audioSourceChannels
				+",dest samples="+audioDestSamples+",dest channels="+audioDestChannels+",dest bitRate="+audioDestBitRate);
	}
    
    public void setVideoParameters(int videoCodec, int fps, int qmin, int qmax, int gopSize, int bitRate) {
    	this.videoCodec = videoCodec;
    	// Sets the codec, then shares the remaining assignments and logging with the five-argument
    	// overload.
    	setVideoParameters(fps, qmin, qmax ,gopSize, bitRate);
    }
    
    public void setVideoParameters(int fps, int qmin, int qmax, int gopSize, int bitRate) {
    	videoFps = fps;
    	videoQmin = qmin;
    	videoQmax = qmax;
    	videoGopSize = gopSize;
    	videoBitRate = bitRate;
    	Log.i(TAG, "video fps="+videoFps+",qmin="+videoQmin+",qmax="+videoQmax+",gop size="+videoGopSize+",biteRate="+videoBitRate);
    }
    
    public void setSaveDropFile(String filename) {
    	this.saveDropFile = filename;
    }
    
    public  synchronized boolean startRecord(String video_uuid) { 
    	return startRecord(video_uuid,null);
    }

    public synchronized boolean startRecord(String video_uuid,String url2) {

    	Log.i(TAG, "start record to video_uuid: "+video_uuid);
    	Log.i(TAG, "start record to url2:" + url2);

    	
    	// In preview mode the camera must already have been opened by surfaceCreated.
    	if( ! this.noPreview && mCamera == null ) {
    		Log.e(TAG, "mCamera is null");
    		return false;
    	}
    	
    	// Any existing encoder handle is freed and cleared before the isRecording check below.
    	if(ffEncoder > 0 )
    	{
    		// stop first
            ffFree(ffEncoder);
            ffEncoder = 0;
    	}
    	
    	if (isRecording) {
    		Log.w(TAG, "is recording");
    		return false;
    	}

    	// Look up the video_record_url for this video id
    	HttpURLConnection conn = null;
    	try {

    		URL url = new URL("https://video-api.example/api/video/" + video_uuid);
    		conn = (HttpURLConnection)url.openConnection();
    		conn.setReadTimeout(30000); //milliseconds  
    		conn.setRequestMethod("GET");
    		conn.connect();
    		int res = conn.getResponseCode();
    		if (res != 200) {
    			Log.i("Json", " GET failed " + res +" from" + mServerAddress + " " + video_uuid);
    			return false;
    		} else {
    			try {
    				InputStream inStream=conn.getInputStream(); 
    				byte[] data = readInputStream(inStream);

    				String str = new String( data );
    				JSONObject dataJson = new JSONObject(str);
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
    		if( conn != null ) {
    			conn.disconnect();
    		}
    	}

    	// The single-argument overload passes null here.
    	recordUrl2 = url2;

    	// init output 
        ffEncoder = ffRecordPrepare(recordUrl, recordUrl2, saveDropFile,
                audioSourceSamples, audioSourceChannels, audioCodec, audioDestSamples, audioDestBitRate, audioDestChannels, 
                videoCodec, videoSourceWidth, videoSourceHeight, videoDestWidth, videoDestHeight, videoFps, videoQmin, videoQmax, videoGopSize,videoBitRate, quality,
                null, 0, 0);
        // A handle of 0 or below aborts with isRecording still false, so neither data path starts.
        if( ffEncoder < 1 ) {
        	Log.e(TAG, "create ff encoder error" + ffEncoder);
        	return false;
        }
        Log.d(TAG, "create ff encoder succeed");
        
        // Set before the preview callback and audio thread start, so their isRecording checks
        // accept data at once.
        isRecording = true;
        
        if( ! this.noPreview && mCamera != null ) {
        	mCamera.setPreviewCallback(this);
        } 
        startAudioRecord();
        
        // Invoked on the caller's thread, after the encoder and both data paths are set up.
        if (ffRecorderListener != null) {
        	ffRecorderListener.onRecordConnected();
        }   
        
        return true;
    }
    
    /**
     * This and the statistics getters below forward ffEncoder unchecked, so before startRecord or
     * after stopRecord the native call receives 0.
     */
    public int getCurrentFps() {
    	return ffCurrentFps(ffEncoder);
    }
    
	public int getCurrentBitRate() {	
		return ffCurrentBitRate(ffEncoder);
	}
	
	public long getAudioDataSizeCount() {	
		return ffAudioDataSizeCount(ffEncoder);
	}
	
	public long getAudioDataDropSizeCount() {	
		return ffAudioDataDropSizeCount(ffEncoder);
	}
	
	public long getAudioDataSendSizeCount() {	
		return ffAudioDataSendSizeCount(ffEncoder);
	}
	
	public long getVideoDataSizeCount() {	
		return ffVideoDataSizeCount(ffEncoder);
	}
	
	public long getVideoDataDropSizeCount() {	
		return ffVideoDataDropSizeCount(ffEncoder);
	}
	
	public long getVideoDataSendSizeCount() {	
		return ffVideoDataSendSizeCount(ffEncoder);
	}
	
	public int getVideoFrameCount() {
		return ffVideoFrameCount(ffEncoder);
	}
	
	public int getVideoFrameDropCount() {
		return ffVideoFrameDropCount(ffEncoder);
	}
	
	public int getVideoFrameSendCount() {
		return ffVideoFrameSendCount(ffEncoder);
	}
	
	public long getRecordStartTime() {
		return ffRecordStartTime(ffEncoder);
	} 
    
    public void setMute(boolean on) {
    	// Maps the flag to 1 for muted and 0 for not muted.
    	ffSetMute(ffEncoder, on?1:0);
    }
    
    public boolean isMute() {
    	// Only a native result of exactly 1 counts as muted.
    	return (1 == ffIsMute(ffEncoder));
    }
	
	public void setFlash(boolean on)
	{
		if(mCamera != null)
		{
			Camera.Parameters p = mCamera.getParameters();
			// Torch mode keeps the light on continuously, as recording needs, instead of firing
			// once per picture.
			p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(p);
		}
	}
	public void setRotation(int rotation) {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			// Camera.Parameters.setRotation sets the orientation recorded for captured pictures;
			// it does not rotate the preview frames handed to onPreviewFrame.
			p.setRotation(rotation);
			mCamera.setParameters(p);
		}
	}
	
    public int getErrorCode() {
    	return ffGetErrCode(ffEncoder);
    }
    
    private void startAudioRecord() {
    	Log.d(TAG, "start audio record thread");
    	// A new thread starts on each successful startRecord. It ends on its own once isRecording
    	// is false or the handle is 0.
    	Thread t = new Thread(new VideoRecorderRunable());
    	t.start();
    }
    
    /**
     * A non-static inner class, so each loop pass rereads isRecording, ffEncoder and the listener
     * from the recorder.
     */
    public class VideoRecorderRunable implements Runnable {

		@Override
		public void run() {
			
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			// At the defaults, 2048 bytes is 1024 16-bit mono samples. At 8000 Hz that is 128 ms
			// of audio per read.
			int AUDIO_FRAME_BUFFER_SIZE = 2048;
			
			
			// Any channel count other than 2, including 0, maps to mono.
			int channelConfig = audioSourceChannels == 2 ? 
					AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
			int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

			int minBufferSize = AudioRecord.getMinBufferSize(audioSourceSamples, channelConfig, audioEncoding);
			Log.i(TAG, "min buffer size = "+minBufferSize);
			
			AudioRecord recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, audioSourceSamples, 
															channelConfig, audioEncoding, minBufferSize);
			recordInstance.startRecording();
			
			byte audioBuffer[] = new byte[AUDIO_FRAME_BUFFER_SIZE];
			int numReadBuffer = AUDIO_FRAME_BUFFER_SIZE;
    		try {
    			while( isRecording && ffEncoder > 0 ) {
    				numReadBuffer = recordInstance.read(audioBuffer, 0, AUDIO_FRAME_BUFFER_SIZE);
    				// read returns bytes read or a negative error code. Only positive counts reach
    				// the encoder, so errors and empty reads are skipped and the loop retries.
    				if (numReadBuffer > 0) {
    					ffEncodeAudio(ffEncoder, audioBuffer, numReadBuffer);
    					
    					// Checked after every chunk, so a lasting error reaches onRecordError
    					// repeatedly, on this audio thread.
    					int ret = getErrorCode();
    					if (ret != 0 && ffRecorderListener != null) {
    						ffRecorderListener.onRecordError(ret);
    					}
    				} 
        		}
			} catch (Throwable e) {
				// Catching Throwable lets the finally block release the microphone even after an
				// unexpected error.
				Log.e(TAG, e.getMessage());
			} finally {
				recordInstance.stop();
				recordInstance.release();
			}
		}
    	
    }
	
    
    public synchronized boolean stopRecord() {
    
    	Log.i(TAG, "stop record");
    	
    	// In preview mode, a camera already released by surfaceDestroyed makes this return false
    	// without touching the encoder.
    	if( ! this.noPreview && mCamera == null ) {
    		Log.e(TAG, "mCamera is null");
    		return false;
    	}
    	if (!isRecording) {
    		Log.w(TAG, "is not recording");
    		return false;
        }
    	
    	if( ! this.noPreview ) {
    		// The callback is detached first so no more preview frames reach ffEncodeVideo.
    		mCamera.setPreviewCallback(null);
    	}
    	
    	isRecording = false;
   
    	try {
            // The one-second pause lets the audio thread see isRecording false and leave its loop
            // before the handle it uses is freed. A 128 ms read at the defaults fits well inside.
            Thread.sleep(1000);
        } catch (InterruptedException e) {}
    	  
    	ffFree(ffEncoder);
    	ffEncoder = 0;
    	
    	if (ffRecorderListener != null) {
	       ffRecorderListener.onRecordStoped();
	    }
    	
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    	if (isRecording) {
    		// The whole preview buffer is passed. At the default NV21 preview format and 352x288
    		// that is 352*288*3/2 = 152064 bytes.
    		ffEncodeVideo(ffEncoder, data, data.length);
	    	int ret = getErrorCode();
	    	if (ret != 0 && ffRecorderListener != null) {
	    		ffRecorderListener.onRecordError(ret);
	    	}
        }
        
        return ;
	}
	
	public boolean isRecording() {
		
		return this.isRecording;
	}

    @Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
        Log.d(TAG, "surfaceChanged");
        Log.d(TAG, "width=" + width + ",heigth=" + height);

        // Preview is stopped before the parameters change and is restarted below.
        if(mPreviewRunning && ! this.noPreview) {
        	mCamera.stopPreview();
        }
        
		if( ! this.noPreview ) {
	        Camera.Parameters p = mCamera.getParameters();
	        Log.i(TAG, " Phone MODEL: "+MyPhoneInfo.phoneModel +" sdkVersion:"+MyPhoneInfo.sdkVersion+" osVersion:"+MyPhoneInfo.osVersion);
	        
	        // Below API 9 the lowest supported single frame rate is used: the list is sorted
	        // ascending and the first element taken.
	        if( MyPhoneInfo.sdkVersion < 9 ) {
	        
	        	List<Integer> flist = p.getSupportedPreviewFrameRates();
	        	Object[] objs = flist.toArray();
		        Arrays.sort(objs);
		        Log.i(TAG, " setPreviewFrameRate "+ Integer.valueOf(String.valueOf(objs[0])));
		        p.setPreviewFrameRate(Integer.valueOf(String.valueOf(objs[0])));
		        
	        } else if( MyPhoneInfo.sdkVersion >= 9 ) {
	        	
	        	// From API 9 on, the range with the smallest minimum wins, in fps times 1000. For
	        	// example, [15000,15000] and [7000,30000] give (7000, 30000). On equal minimums
	        	// the earlier range is kept.
	        	int minFps = 100000;
	        	int maxFps = 0;
	        	
		        List<int []> fpRange = p.getSupportedPreviewFpsRange();
		        for(int i=0;i<fpRange.size();i++)
		        {
		        	int fpr[] = fpRange.get(i);
					Log.i(TAG, "min "+fpr[0]+" max "+fpr[1]);
		        	if( fpr[0] < minFps ) {
		        		minFps = fpr[0];
		        		maxFps = fpr[1];
		        	}
		        }
		        
		        p.setPreviewFpsRange(minFps, maxFps);
		        
	        }
	        // The source size becomes the preview size, so frames match the source dimensions
	        // given to ffRecordPrepare.
	        p.setPreviewSize(videoSourceWidth,videoSourceHeight);
	        Log.i(TAG, " to setParameters! ");
	        mCamera.setParameters(p);
		}

        
        mVideoWidth = videoSourceWidth;
        mVideoHeight = videoSourceHeight;
 
        try {
        	if( ! this.noPreview ) {
        		mCamera.setPreviewDisplay(mSurfaceHolder);
                mCamera.startPreview();
        	}
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        // Set even in noPreview mode or when starting preview threw. It only gates the stopPreview
        // call above, which also checks noPreview.
        mPreviewRunning = true;
    }

    @Override
	public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated 1.0.1137");
        if( ! this.noPreview ) {
        	// Camera.open() with no argument opens the first back-facing camera.
        	mCamera = Camera.open();
        }
    }

    @Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        
        if( ! this.noPreview ) {
	        if (mCamera != null) {
	        	// The callback is cleared before stop and release so no frame arrives on a
	        	// released camera. Leaving mCamera null then makes startRecord and stopRecord fail
	        	// in preview mode.
	        	mCamera.setPreviewCallback(null);
	            mCamera.stopPreview();
	            mPreviewRunning = false;
	            mCamera.release();
	            mCamera = null;
	        }
    	}
    }
    
    public void setAutoFocus()
    {
    	if(mCamera != null)
    	{

    		// Passing a null callback means the focus result is not reported.
    		mCamera.autoFocus(null);
    	}
    }
    
    /**
     * Copies the stream in 1024-byte chunks until end of stream, then closes it.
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
    
    
    /**
     * Receives the source and destination settings gathered from the setters. No extra data is
     * supplied: null, with offset and length 0.
     */
    private native long ffRecordPrepare(String recordUrl1, String recordUrl2, String saveDropFile,
            int audioSourceSamples, int audioSourceChannels, int audioCodec, int audioDestSamples, int audioDestBitRate, int audioDestChannels, 
            int videoCodec, int videoSourceWidth, int videoSourceHeight, int videoDestWidth, int videoDestHeight, 
            int videoFps, int videoQmin, int videoQmax, int videoGopSize, int videoBitRate,int quality,
            byte[] extraData, int extraOffset, int extraLen);
    private native int ffEncodeVideo(long encoder, byte[] ByteArray, int len);
    private native int ffEncodeAudio(long encoder, byte[] ByteArray, int len);
    private native int ffFree(long encoder);
	private native int ffIsMute(long encoder);
    private native void ffSetMute(long encoder, int mute);
    
    private native boolean ffIsKeyFrame(long encoder);
    
    private native int ffCurrentFps(long encoder);
    private native int ffCurrentBitRate(long encoder);
    
    private native long ffAudioDataSizeCount(long encoder);
    private native long ffAudioDataDropSizeCount(long encoder);
    private native long ffAudioDataSendSizeCount(long encoder);
    private native long ffVideoDataSizeCount(long encoder);
    private native long ffVideoDataDropSizeCount(long encoder);
    private native long ffVideoDataSendSizeCount(long encoder);
    private native int ffVideoFrameCount(long encoder);
    private native int ffVideoFrameDropCount(long encoder);
    private native int ffVideoFrameSendCount(long encoder);
    private native long ffRecordStartTime(long encoder);
    
	private native int ffGetErrCode(long encoder);
}
