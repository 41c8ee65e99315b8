package com.salesforce.marketingcloud.media;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loader to load resource based Drawables.
 */
class i_2 extends u_2 {

	private static final String RESOURCE_TYPE = "drawable";
	private final Context context;
	private int resourceId;

	i_2(Context context) {
		this.context = context;
	}

	@Override public void a(o options, s_2 request, u_2.a_2 callback) {
		Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resourceId);
		if (drawable != null) {
			callback.a(new u_2.b_2(drawable, o.b_2.MEMORY));
		} else {
			callback.a(new IllegalStateException("Invalid res id for drawable"));
		}
	}

	@Override public boolean a(s_2 imageRequest) {
		// The reset makes a request with another scheme return false; getIdentifier also gives 0
		// for an unknown name.
		resourceId = 0;
		if (RESOURCE_TYPE.equalsIgnoreCase(imageRequest.a.getScheme())) {
			resourceId = context.getResources().getIdentifier(imageRequest.a.getHost(),
															  RESOURCE_TYPE,
															  context.getPackageName());
		}
		return resourceId > 0;
	}
}
