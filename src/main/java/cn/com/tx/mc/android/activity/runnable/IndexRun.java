/*
 * Loads the recommended index data and posts it to handler as message 14 under DATA. The last good
 * result and the time it was saved are kept in PropertiesUtil under appIndexLoad and
 * appIndexloadTime. Each run requests fresh data from IndexService and overwrites both entries on
 * success.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.android.util.StringUtil;
import cn.com.tx.mc.android.service.IndexService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IndexRun implements Runnable {
    private Handler handler;
    /**
     * Preference keys shared between runs: one holds the result text and the other the save time
     * in milliseconds.
     */
    private static final String appIndexLoad = "app@Index@Load";
    private static final String appIndexloadTime = "app@Index@load@Time";
    private DateFormat formatHH = new SimpleDateFormat("HH");

    public IndexRun(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String resut = PropertiesUtil.getInstance().getString(
                appIndexLoad, "");

        // 0 is the default and means no save time has been stored yet.
        long resutTime = PropertiesUtil.getInstance().getLong(
                appIndexloadTime, 0);

        if (resutTime != 0) {
            String oldH = formatHH.format(resutTime);
            String newH = formatHH.format(new Date());

            if (newH != oldH && !oldH.equals(oldH)) {
            }
        }

        if (StringUtil.isBlank(resut)) {
        }

        // always reloads; the cached value is sent when the request fails
    	boolean lsLoad = true;
        if (lsLoad) {
            AppProxyResultDo app = IndexService.getInstance()
                    .appRecIndex();
            if (!app.isError()) {
            	resut = app.getResut().toString();
                PropertiesUtil.getInstance().setString(
                        appIndexLoad, resut);
                // The timestamp is written only together with a successful result, so the two
                // entries stay paired.
                PropertiesUtil.getInstance().setLong(
                        appIndexloadTime,
                        System.currentTimeMillis());
            }
        }

        Message message = new Message();
        message.what = 14;
        Bundle bundle = new Bundle();
        // If nothing was ever cached and the request fails, DATA is the empty string from the
        // default.
        bundle.putString("DATA", resut);
        message.setData(bundle);
        handler.sendMessage(message);
    }

}
