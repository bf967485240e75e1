/*
 * Downloads one image from a URL on an AsyncTask background thread and decodes it into a Bitmap.
 * load starts the task, doInBackground fetches and decodes, and onPostExecute reports state 0 with
 * the bitmap or -1 with null to the BitmapCallback. setCallback must be called before the task
 * finishes, and, as with any AsyncTask, an instance can be executed only once.
 */
package com.ralnelia.lohsy.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class BitmapLoadTask extends AsyncTask
{
	private Activity activity;

	public static interface BitmapCallback
	{
		public abstract void onLoaded(int state, Bitmap bitmap);
	}

	private BitmapCallback callback;
	
	public BitmapLoadTask(Activity activity)
    {
        this.activity = activity;
    }
	
	public void load(String url)
	{  
        execute(new String[] { url });
	}
	  
	protected final void onCancelled()
	{
		super.onCancelled();
	}
	  
	protected final void onCancelled(Object obj)
	{
		super.onCancelled((Bitmap)obj);
	}
	  
	/**
	 * The cast holds because load passes a String[] as the whole argument array.
	 */
	protected final Object doInBackground(Object urls[])
	{
		return fetchBitmap((String[])urls);
	}
	  
	/**
	 * Runs on the UI thread and calls the callback without a null check.
	 */
	protected final void onPostExecute(Object obj)
	{
		Bitmap bitmap = (Bitmap)obj;
		
		super.onPostExecute(bitmap);
		
		if(bitmap == null)
			this.callback.onLoaded(-1, null);
		else
			this.callback.onLoaded(0, bitmap);
	}
	  
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
	  
	/**
	 * Only the first string is read. Returns null when opening or reading throws an IOException,
	 * or when BitmapFactory cannot decode the bytes.
	 */
	private static Bitmap fetchBitmap(String... strings)
	{
		String url = strings[0];
		Bitmap bitmap = null;
		
		try{
			URL downloadUrl = new URL(url);
	        URLConnection urlConn = downloadUrl.openConnection();
	        InputStream inputStream = urlConn.getInputStream();
	        BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
	        bitmap = BitmapFactory.decodeStream(bufferedInputStream);
	        inputStream.close();
	        bufferedInputStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	  
	public final void setCallback(BitmapCallback bitmapcallback)
	{
		callback = bitmapcallback;
	}
}
