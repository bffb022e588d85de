package com.lorvidex.internal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

	/**
	 * Scales a bitmap to the given width, keeping its aspect ratio. The source
	 * bitmap is recycled when a scaled copy is made.
	 * 
	 * @param source
	 *            The bitmap to scale
	 * @param resWidth
	 *            The width of the result
	 * @return The scaled bitmap, the source if it already has that width, or
	 *         null if the source is null or scaling failed.
	 */
	public static Bitmap scaleBitmapToWidth(Bitmap source, int resWidth) {
		if (source == null) return null;

		if (source.getWidth() != resWidth) {
			try {
				// Example: 1240x930 gives ratio 1.333, and a width of 620 gives a height of 465.
				float ratio = ((float) source.getWidth() / (float) source.getHeight());
				int resHeight = Math.round(resWidth / ratio);
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(source, resWidth, resHeight, true);
				// The source is recycled only once the scaled copy exists, so callers must not use
				// it afterwards.
				source.recycle();
				return resizedBitmap;
			} catch (Exception ex) {
				// Any exception yields null, and the source is then left unrecycled.
				return null;
			}
		}
		return source;
	}

	/**
	 * Renders the view's drawing cache, scales it to a width of 620 pixels and
	 * writes it as a JPEG to the given file, replacing any existing file.
	 * 
	 * @param where
	 *            The view to save
	 * @param file
	 *            The target file
	 * @return true if the file exists after writing
	 */
	public static boolean saveView(View where, File file) {

		if (where != null) {

			where.setDrawingCacheEnabled(true);
			
			//Need to specify that we want a larger size for the drawing cache.
			where.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			Bitmap tempBitmap = where.getDrawingCache();
			
			if (tempBitmap == null) return false;
			
			tempBitmap = scaleBitmapToWidth(tempBitmap.copy(tempBitmap.getConfig(), false), 620);
			
			if (tempBitmap == null) return false;
            
			boolean result = false;
			
			// Any previous file at this path is removed before writing.
			if (file.exists()) {
				file.delete();
			}
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				// JPEG at quality 95.
				tempBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
				fos.flush();
				result = true;
			} catch (Exception ignore) {
				result = false;
			} finally {
				if (fos != null) {
					try {
						fos.close();
						// The result also requires that the file exists after the
						// stream closes cleanly.
						result = result && file.exists();
					} catch (IOException ignore) {
						// Nothing here
					}
				}
			}
			return result;
		}
		return false;
	}

	/**
	 * Puts a saved file into a send intent as a content Uri of the app's FileProvider
	 * (res/xml/file_paths.xml) that the receiving app is allowed to read; a file Uri may not
	 * leave the app.
	 */
	public static void putStream(Intent intent, Context context, File file) {
		intent.putExtra(Intent.EXTRA_STREAM,
				FileProvider.getUriForFile(context, "com.lorvidex.smartball.fileprovider", file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

}
