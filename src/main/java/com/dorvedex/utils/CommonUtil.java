/*
 * Holds static helpers: list-view state and action codes, a device location to address-text
 * lookup, decimal rounding, and an image disk cache. The cache helpers work together: getFilePath
 * maps an image URL through ImageCache to a file in the app's private files directory,
 * saveDrawableFromUrl downloads to that path when the file is absent, and loadDiskDrawableFromUrl
 * decodes a Drawable from it. reNameFile moves a finished temporary download into place.
 */
package com.dorvedex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.dorvedex.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

public class CommonUtil {
	
	  public static final int LISTVIEW_DATA_MORE =	1;
	    
	  public static final int LISTVIEW_DATA_LOADING =	2;
	    
	  public static final int LISTVIEW_DATA_FULL =	3;
	    
	  public static final int LISTVIEW_DATA_EMPTY =	4;
	    
	  public static final int LISTVIEW_ACTION_INIT =	1;
	    
	  public static final int LISTVIEW_ACTION_REFRESH =	2;
	    
	  public static final int LISTVIEW_ACTION_SCROLL =	3;
	    
	  public static final int LISTVIEW_ACTION_CHANGE_CATALOG 	= 4;
	

  //设置连接超时时间
  private static final int TIMEOUT =    10;

  //const def
  private static final int INT_1024 =    1024;

  private static final String TAG =    "CommonUtil";

  public static void appLog(String tag,String msg)
  {
  }
  
  /**
   * Tries the last known GPS fix, then the network fix; with neither, or when the geocoder throws,
   * an empty string is returned. Otherwise the first address found gives its address lines, then
   * locality, postal code and country, each ending in a newline; a missing field appends "null" as
   * StringBuilder does.
   */
  public static String Locate(Context context){
      StringBuilder sb =new StringBuilder();
	  LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  
       Location location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
       if(location==null)
        location = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
       if(location==null)
        return sb.toString();

      
      Log.d("location1:", location.getLatitude()+"");
      Log.d("location2:", location.getAltitude()+"");
     
      
      // Locale.CHINA sets the language of the returned address text.
      Geocoder gc =  new Geocoder(context, Locale.CHINA);
                  List<Address> locationList = null;
                try{
                    locationList = gc.getFromLocation(location.getLatitude(), location.getLongitude(),1);
                }catch (Exception e) {
                    e.printStackTrace();
                    return sb.toString();
                }

                if(locationList != null && locationList.size() > 0){
                    Address address = locationList.get(0);
                    
                  for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                      sb.append(address.getAddressLine(i)).append("\n");
                    }

                  sb.append(address.getLocality()).append("\n");
                  sb.append(address.getPostalCode()).append("\n");
                  sb.append(address.getCountryName()).append("\n");

                }

      
      return sb.toString();
  }

  /**
   * Going through the decimal string avoids the binary expansion of the double: round(2.345, 2)
   * scales "2.345" HALF_UP to 2.35. A null input gives 0.
   */
  public static double round(Double d, int i) {
      double d1 =  0;
      if(d!=null)
      {
      BigDecimal bd =  new BigDecimal(String.valueOf(d));
      d1 = bd.setScale(i,  RoundingMode.HALF_UP).doubleValue();
      }
      return d1;
   }

  public static final Drawable loadDiskDrawableFromUrl(Context context,String imageURL){
      Drawable drawable = null;

      // An empty or blank URL skips the lookup and returns null, as does a URL unknown to
      // ImageCache or a file not yet on disk.
      if(imageURL!=null && imageURL.trim().length()>0) {

          String filepath = getFilePath(context, imageURL);
          if(filepath!=null) {
              boolean exist =  checkFileExist(filepath);
              if(exist) {
                  try {
                      // Decoding failures are caught, leaving the result null.
                      drawable = Drawable.createFromPath(filepath);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }else{
              return  null;
          }
      }
      return drawable;
   }

  public static boolean checkFileExist(String filepath) {
      File file =  new File(filepath);
      boolean exist =  file.exists();
      return exist;
  }

  /**
   * Returns null when ImageCache has no file name for the URL or context is null; otherwise the
   * name is resolved inside the app's private files directory.
   */
  public static String getFilePath(Context context, String imageURL) {
      String filepath = null;
      String fileName = ImageCache.get(imageURL);
      if(fileName!=null && context!=null) {
          File file = context.getFileStreamPath(fileName);
          filepath = file.getAbsolutePath();
      }else{
          return null;
      }

      return filepath;
  }

  /**
   * Returns true only when this call downloaded the file and it now exists at the cached path; an
   * unknown URL, a file already present or a failed download all give false.
   */
  public static final boolean saveDrawableFromUrl(Context context,String imageURL) {
    boolean rs =    false;
      Log.d(TAG,"saveDrawableFromUrl() url:"+imageURL);

    if (imageURL!=null && imageURL.trim().length()>0) {

        String filepath = getFilePath(context, imageURL);
        if (filepath==null) {
            return rs;
        }

        boolean exist =  checkFileExist(filepath);
        if (exist) {
            Log.d(TAG,"loadThumbnailDrawableFromUrl() ImageCache.containsURL() =true filePath:" + filepath);
        } else {
            try {
                // Set up the input
                String fileName = ImageCache.get(imageURL);

                // Downloading into a ".tmp" sibling and renaming afterwards keeps a partial file
                // from ever appearing at the final path, where checkFileExist would accept it.
                String temp_fileName = fileName + ".tmp";
                URL photoUrl =  new URL(imageURL);
                HttpURLConnection conn =  (HttpURLConnection) photoUrl.openConnection();
                conn.setDoInput(true);
                // TIMEOUT is in seconds, so connect and read each allow 10 000 ms.
                conn.setConnectTimeout(1000 *  TIMEOUT);
                conn.setReadTimeout(1000 *  TIMEOUT);
                conn.connect();
                InputStream is =  conn.getInputStream();
                FileOutputStream outStream = context.openFileOutput(temp_fileName, Context.MODE_PRIVATE);

                // Stream the picture into a local file
                byte[] buffer = new byte[INT_1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each chunk is at most
                // 1024 bytes.
                while ((count = is.read(buffer)) >  0) {
                    outStream.write(buffer, 0, count);
                }

                outStream.close();
                is.close();

                String temp_filepath = context.getFileStreamPath(temp_fileName).getAbsolutePath();
                // The final path was found absent above, so the rename is attempted.
                reNameFile(temp_filepath,filepath);

                // 将此文件添加到ImageCache
                rs = checkFileExist(filepath);
                Log.d(TAG,"loadThumbnailDrawableFromUrl() ImageCache.containsURL() =false filePath:" + filepath + ",fileName:" + fileName+",rs:"+rs);

                // The URL is registered only once the file exists and only if not already
                // registered, which avoids a duplicate entry.
                if (rs && !ImageCache.containsURL(context,imageURL)) {

                    ImageCache.add(context,imageURL, filepath);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
    }
    }
    return rs;
   }

  /**
   * Returns false only when the source file is missing; when the target already exists the source
   * is left in place and true is still returned.
   */
  public static boolean reNameFile(String filepath,String newFilePath) {

      File oldFile =  new File(filepath);
      Log.d(TAG,"reNameFile() oldFilepath:" + filepath);

      if (!oldFile.exists()) {
          Log.d(TAG,"reNameFile() oldfile !exist().");

          return false;
         }
      File newFile =  new File(newFilePath);

      if (!newFile.exists()) {

          oldFile.renameTo(newFile);
              Log.d(TAG,"reNameFile() newfile !exist() changed! newFilePath:" + newFilePath);

      }
      return true;
    }
}
