/*
 * Changes the user's profile picture in two steps, each tried up to twice with a 5 second pause
 * after a failure. The local picture is uploaded through CommonService, which returns a URL, and
 * that URL is then set on the account through UserService.faceUpdate. Only when both steps succeed
 * is F.user updated and saved as JSON under SpKey.user. At that point the local file is also
 * renamed so it can be found under the new URL's hash.
 */
package cn.com.tx.mc.android.activity.runnable;

import android.os.SystemClock;
import android.util.Log;

import cn.com.tx.android.service.domain.AppProxyResultDo;
import cn.com.tx.android.util.JsonUtil;
import cn.com.tx.android.util.PropertiesUtil;
import cn.com.tx.mc.android.F;
import cn.com.tx.mc.android.service.CommonService;
import cn.com.tx.mc.android.service.UserService;
import cn.com.tx.mc.android.utils.ImageUtil;

import java.io.File;

public class FaceUpdate implements Runnable {
    private static final int retry_time = 2;
    private long uid;
    private String skey;
    private String face;
    private String action;

    public FaceUpdate(long uid, String skey, String face, String action) {
        this.uid = uid;
        this.skey = skey;
        this.face = face;
        this.action = action;
    }

    @Override
    public void run() {
        // For a picked image the field face is replaced by the compressed file's path, so both the
        // upload and the later rename use that path.
        if ("pick".equals(action)) {
            face = ImageUtil.smartCompressImage(face);
        }

        AppProxyResultDo res = null;
        int i = 0;
        // retry_time is 2, so the loop runs at least once and res is set before the check below.
        while (i < retry_time) {
            res = uploadPic();
            if (!res.isError())
                break;
            i++;
            SystemClock.sleep(5000);
        }

        if (!res.isError()) {
            int j = 0;
            // This local face holds the URL returned by the upload and shadows the field, which
            // still holds the local file path. updatePic and setFace get the URL, while this.face
            // in the rename names the file.
            String face = res.getResut().toString();
            while (j < retry_time) {
                res = updatePic(face);
                if (!res.isError())
                    break;
                j++;
                SystemClock.sleep(5000);
            }

            if (!res.isError()) {
                F.user.setFace(face);
                PropertiesUtil
                        .getInstance()
                        .setString(PropertiesUtil.SpKey.user,
                                JsonUtil.Object2Json(F.user));
                // keep the local picture under the hash of the new face url
                String hash = face.hashCode() + "";
                File file = new File(this.face);
                // The new name is F.USER_PIC_LOCAL followed by the URL's String.hashCode in
                // decimal, which may begin with a minus sign.
                file.renameTo(new File(F.USER_PIC_LOCAL + hash));
                Log.i("data", "ok");
            }
        }

    }

    private AppProxyResultDo uploadPic() {
        AppProxyResultDo res = CommonService.getInstance().uploadPic(face);
        return res;
    }

    private AppProxyResultDo updatePic(String face) {
        AppProxyResultDo res = UserService.getInstance()
                .faceUpdate(uid, skey, face);
        return res;
    }

}
