package app.ads;

import android.content.Context;
import android.os.RemoteException;

import com.jalrazo.yify.R;

import e.h.b.c.d.b;
import e.h.b.c.f.a.d0;
import e.h.b.c.f.a.eb;
import e.h.b.c.f.a.lk2;
import e.h.b.c.f.a.p_2;
import e.h.b.c.f.a.pl2;
import e.h.b.c.f.a.tm2;
import e.h.b.c.f.a.vm2;
import e.h.b.c.f.a.wm2;
import e.h.b.c.f.a.ya;

public class MobileAdsInitializer {
	
	public Context context;
	
	public MobileAdsInitializer(Context context) {
		this.context = context;
		String appId = context.getString(R.string.ad_mob_id);
		
		// Initializes the Mobile Ads SDK once with the app id
		tm2 settingManager = tm2.c();
		// The check and the flag update share the lock. The flag is set before the attempt, so a
		// later instance never repeats initialization, even after a failure.
		synchronized (settingManager.b) {
			if (!settingManager.d && !settingManager.e_3) {
				settingManager.d = true;
				try {
					if (ya.b == null) {
						ya.b = new ya();
					}
					ya.b.a(context, appId);
					settingManager.b(context);
					settingManager.c.P4(new eb());
					settingManager.c.W();
					pl2 manager = settingManager.c;
					vm2 initListener = new vm2(settingManager, context);
					manager.V6(appId, new b<>(initListener));
					d0.a(context);
					p_2<Boolean> flag = d0.G2;
					// Depending on the flag and the settings value, a fallback is installed and a
					// notice is logged that ad requests remain possible.
					if (!lk2.j.f.a(flag).booleanValue() && !settingManager.a().endsWith("0")) {
						e.h.b.c.c.j.a.l2("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
						settingManager.h = new wm2(settingManager);
					}
				} catch (RemoteException ex) {
					// A RemoteException is logged and the constructor still completes.
					e.h.b.c.c.j.a.X1("MobileAdsSettingManager initialization failed", ex);
				}
			}
		}
	}
	
}
