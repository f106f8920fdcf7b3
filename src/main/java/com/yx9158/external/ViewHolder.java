/*
 * Package-private holder pairing one TextView with one ImageView.
 */
package com.yx9158.external;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView textView;
	ImageView imageView;
}
