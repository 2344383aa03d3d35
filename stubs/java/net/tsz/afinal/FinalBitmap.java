// Stand-in for the afinal library: FinalBitmap hands image loading and cache clearing on to Picasso 2.5.2.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

public class FinalBitmap {

	private final Context context;
	/** URLs shown so far, so clearCache() can drop them from Picasso's memory cache. */
	private final Set<String> shown = new HashSet<String>();

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	/** Loads url into imageView; a null or empty url is ignored (Picasso rejects ""). */
	public void display(ImageView imageView, String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		shown.add(url);
		Picasso.with(context).load(url).into(imageView);
	}

	public void clearCache(String url) {
		if (url == null || url.trim().length() == 0) {
			return;
		}
		shown.remove(url);
		Picasso.with(context).invalidate(url);
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	/** Picasso 2.5.2 owns its HTTP disk cache and offers no call to empty it: nothing to do. */
	public void clearDiskCache() {
	}

	public void clearMemoryCache() {
		Picasso picasso = Picasso.with(context);
		for (String url : shown) {
			picasso.invalidate(url);
		}
		shown.clear();
	}
}
