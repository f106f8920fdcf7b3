/*
 * Gets the registration result that ChangeActivity.registerCallback passes on.
 */
package com.yx9158.external;

import android.content.Context;
import android.content.Intent;

public interface RegisterIDispatcherCallback {
	void onFinished(Context context, Intent intent);
}
