/*
 * Declares tab-level counterparts of the activity result, state-saving, resume, pause and destroy
 * callbacks for an implementer to receive.
 */
package cn.com.tx.mc.android.activity.impl;

import android.content.Intent;
import android.os.Bundle;

public interface OnTabActivityListener {

	void onTabActivityResult(int requestCode, int resultCode, Intent data);

	void onTabSaveInstanceState(Bundle outState);

	void onTabResume();

	void onTabPause();

	void onTabDestroy();

}
