/*
 * Gets the login result that ChangeActivity.loginCallback passes on.
 */
package com.yx9158.external;

import android.content.Context;
import android.content.Intent;

public interface LoginIDispatcherCallback {

	void onFinished(Context context, Intent intent);
}
