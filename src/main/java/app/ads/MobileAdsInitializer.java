package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.jalrazo.yify.R;

public class MobileAdsInitializer {
	
	public Context context;
	
	public MobileAdsInitializer(Context context) {
		this.context = context;
		String appId = context.getString(R.string.ad_mob_id);
		
		// Initializes the Mobile Ads SDK once with the app id
		MobileAds.initialize(context, appId);
	}
	
}
