/*
 * Runs one of two label actions, chosen by the constructor used. The one-argument constructor sets
 * isFollow, and its run calls LabelService.disfollow, reloads the cached label list F.label from
 * LabelDao and broadcasts the topic_recent action. No handler is set on that path. The
 * two-argument constructor runs LabelService.follow, stores the new label locally on success, and
 * reports to the handler.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.dao.LabelDao;
import cn.com.tx.mc.android.dao.domain.LabelDo;
import cn.com.tx.mc.android.service.LabelService;

public class FollowWorkRun implements Runnable {
    String name;
    private Handler handler;
    boolean isFollow = false;

    public FollowWorkRun(String name) {
        this.name = name;
        isFollow = true;
    }

    public FollowWorkRun(String name, Handler handler) {
        this.name = name;
        isFollow = false;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (isFollow) {
            LabelService.getInstance().disfollow(
                    name);
            F.label = LabelDao
                    .getInstance()
                    .queryAll();
            Intent intentTop = new Intent(
                    "android.intent.action.topic_recent");
            F.APPLICATION
                    .sendBroadcast(intentTop);
        } else {
            AppProxyResultDo app = LabelService.getInstance().follow(name);
            if (!app.isError()) {
                LabelDo label;
                label = new LabelDo();
                label.setCount(0L);
                // The service result is parsed as the label id; a non-numeric result throws
                // NumberFormatException out of run.
                label.setId(new Integer(app.getResut().toString()));
                label.setType(1);// 关注的
                label.setCtime(System.currentTimeMillis());
                label.setName(name);
                LabelDao.getInstance().insert(
                        label);
                // F.label is reloaded after each local change so that its readers see the inserted
                // label.
                F.label = LabelDao
                        .getInstance()
                        .queryAll();
            }
            Message message = new Message();
            message.what = 3;
            Bundle bundle = new Bundle();
            // Message 3 is sent on both success and failure; DATA is isError, so true means the
            // follow failed.
            bundle.putBoolean("DATA", app.isError());
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

}
