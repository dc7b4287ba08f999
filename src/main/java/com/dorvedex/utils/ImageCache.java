/*
 * Maps URLs to numeric file names, keeping a static Bundle of url-to-filename entries and a
 * counter, seqno, on one lazily created instance. Each static accessor first calls getInstance, so
 * the Bundle exists and any saved cache is loaded from cache.dat in the app's private storage
 * before the map is used. write serialises the instance, and its custom writeObject and readObject
 * carry the static map's entries beside seqno. clear deletes the files directory and resets the
 * map and counter.
 */
package com.dorvedex.utils;

import android.content.Context;
import android.os.Bundle;

import com.dorvedex.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class ImageCache implements Serializable{

	private static final long serialVersionUID = 7330698540115273803L;
	
	private static final String FILE_NAME = "cache.dat";
	
	private static ImageCache cache;	//单例模式
	
	private static Bundle map = null;
	
	private long seqno;
	
	public static final ImageCache getInstance(Context context){
		// The Bundle must exist before load runs, because readObject puts the saved entries
		// straight into it.
		if(map==null){
			map = new Bundle();
		}
		if(cache==null){
			try {
				cache = load(context);
			} catch (IOException e) {
				// Any IOException falls back to an empty cache with seqno 0, including a missing
				// cache.dat on first run.
				cache = new ImageCache();
			}
		}
		return cache;
	}
	
	public static final String generate(Context context,String url){
		getInstance(context);
		String filename = (String) map.get(url);
		if(filename==null){
			// The new number is not stored here, so asking twice for an unknown url gives
			// different names: with seqno 4 it returns "5", then "6".
			getInstance(context).seqno++;
			filename = String.valueOf(getInstance(context).seqno);
		}
		return filename; 
	}
	
	public static final String add(Context context,String url){
		getInstance(context);
		String filename = (String) map.get(url);
		// A url that is already mapped keeps its name; a new one takes the next number and is
		// stored, e.g. seqno 4 gives "5".
		if(filename==null){
			getInstance(context).seqno++;
			filename = String.valueOf(getInstance(context).seqno);
			getInstance(context);
			map.putString(url, filename);
		}
		return filename;
	}
	
	public static final void add(Context context,String url,String filename){
		getInstance(context);
		// Overwrites any existing name for the url and leaves seqno unchanged.
		map.putString(url, filename);
	}
	
	public static final String get(Context context,String url){
		getInstance(context);
		String filename = (String) map.get(url);
		return filename;
	}
	
	/**
	 * Writes the instance's seqno, and map through writeObject.
	 */
	public static final void write(Context context){
		FileOutputStream outStream = null;
		try {
			outStream = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(outStream);
			out.writeObject(getInstance(context));
			out.close();
		} catch (IOException e) {
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {}
			}
		}
	}
	
	public static final ImageCache load(Context context) throws IOException{
		try {
			FileInputStream inStream = context.openFileInput(FILE_NAME);
			ObjectInputStream in = new ObjectInputStream(inStream);
			// The returned instance brings back seqno, while readObject has already merged the
			// saved entries into the static map.
			ImageCache result = (ImageCache)in.readObject();
			
			return result;
		} catch (ClassNotFoundException e) {
			// Wrapped so that getInstance's IOException fallback also covers this case.
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * map is static, so its entries are written beside seqno and read back into it.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		HashMap<String, String> urls = new HashMap<String, String>();
		for (String url : map.keySet()) {
			urls.put(url, map.getString(url));
		}
		out.writeObject(urls);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		HashMap<String, String> urls = (HashMap<String, String>) in.readObject();
		// Saved entries are merged: keys already in memory are overwritten, others are kept.
		for (String url : urls.keySet()) {
			map.putString(url, urls.get(url));
		}
	}
	
	public static final boolean containsURL(Context context,String url){
		getInstance(context);
		return map.containsKey(url);
	}
	
	public static final void clear(Context context){
		String path = context.getFilesDir().getPath();
		File f = new File(path);  
        
        if (f.isDirectory()) {
        	if (f != null && f.exists() && f.isDirectory()) {
				// Every file in the app's files directory goes, cache.dat included; a non-empty
				// subdirectory is not removed, because File.delete fails on it.
				for (File item : f.listFiles()) {
					item.delete();
				}
			}
			boolean b = f.delete();
			Log.d("clear", "clear() delete rs:" + b+ ",path 2:" + path);

				
        }		
		
		getInstance(context);
		// With cache.dat gone, the next load starts empty unless write is called again.
		map.clear();
		getInstance(context).seqno = 0;
	}
	
	public static final String get(String url){
		// Ignores the map and seqno and returns whatever MD5.toMD5 derives from the url.
		String filename = MD5.toMD5(url);
		return filename;
	}
}
