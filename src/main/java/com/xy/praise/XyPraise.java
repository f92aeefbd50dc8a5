/*
 * Praise-campaign client: status query, store link, screenshot submission and gift claim, all
 * posted through XYUtils.request. Image submission has three steps. submitPraiseImage stores a
 * prepared request and callback in static fields. It may ask for storage permission. It then opens
 * the image picker. onRequestPermissionsResult and onActivityResult, which the host must forward
 * here, finish the upload or report failure through the stored callback.
 */
package com.xy.praise;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import com.xy.common.callback.XYCallback;
import com.xy.common.data.XYConfig;
import com.xy.common.util.XYUtils;
import com.ys.soul.Soul;
import com.ys.soul.request.SoulRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 好评: 查询状态、商店链接、提交好评截图 (选图后上传)、领取礼包
 */
public class XyPraise {
    private static final String PRAISE = XYUtils.API + "praise/";
    /**
     * Distinct request codes let the two result handlers ignore results that belong to other
     * features.
     */
    private static final int REQUEST_STORAGE = 30301;
    private static final int REQUEST_PICK_IMAGE = 30302;

    /**
     * 等待选图的提交请求与回调
     */
    private static SoulRequest submitRequest;
    /**
     * Overwritten on every submitPraiseImage call. If a second submission starts before the first
     * finishes, the pending result completes the newer request and callback.
     */
    private static XYCallback submitCallback;

    /**
     * 成功时 Bundle 含 FLAG_IS_SUBMIT_IMAGE 与 FLAG_IS_GET_GIFT
     */
    public static void getPraiseStatus(Activity activity, String uid, final XYCallback callback) {
        XYUtils.request(Soul.loopGet(PRAISE + "status").params("game_id", XYConfig.gameId).params("uid", uid), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                Bundle status = new Bundle();
                // The server's "1" strings become booleans. A missing key or any other value gives
                // false.
                status.putBoolean("FLAG_IS_SUBMIT_IMAGE", "1".equals(bundle.getString("submit_image")));
                status.putBoolean("FLAG_IS_GET_GIFT", "1".equals(bundle.getString("get_gift")));
                callback.onSuccess(status);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 成功时 Bundle 含 FLAG_CHANNEL_LINK
     */
    public static void getPraiseLinkUrl(Activity activity, String channelId, final XYCallback callback) {
        XYUtils.request(Soul.loopGet(PRAISE + "link").params("game_id", XYConfig.gameId).params("channel_id", channelId), new XYCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                Bundle link = new Bundle();
                // If the reply has no link, FLAG_CHANNEL_LINK is stored as null.
                link.putString("FLAG_CHANNEL_LINK", bundle.getString("link"));
                callback.onSuccess(link);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 让玩家选择好评截图 (需要时先申请存储权限), 选中后在 onActivityResult 中上传
     */
    public static void submitPraiseImage(Activity activity, String uid, String token, String userName, String sid, String serverName,
                                         String roleId, String roleName, String channelId, XYCallback callback) {
        // The player fields go on the request now. The image parameter is added only after a
        // picture is chosen.
        submitRequest = player(Soul.loopPost(PRAISE + "submit"), uid, token, userName, sid, serverName, roleId, roleName, channelId);
        submitCallback = callback;
        // With permission already granted, the picker opens at once and no permission result will
        // arrive.
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            pickImage(activity);
        } else {
            // The outcome arrives in the activity's onRequestPermissionsResult, which must pass it
            // to this class's handler.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    public static void getPraiseGift(Activity activity, String uid, String token, String userName, String sid, String serverName,
                                     String roleId, String roleName, String channelId, XYCallback callback) {
        // The callback is passed through unchanged, so on success it receives the raw result
        // entries as strings.
        XYUtils.request(player(Soul.loopPost(PRAISE + "gift"), uid, token, userName, sid, serverName, roleId, roleName, channelId), callback);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // An empty grantResults, which occurs when the request is interrupted, is treated as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage(activity);
        } else {
            // Relies on submitCallback having been set by submitPraiseImage before the permission
            // request.
            submitCallback.onFail(-1, "未获得存储权限");
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE) {
            return;
        }
        // A cancelled picker, a missing Intent or an Intent without a URI all end the submission
        // here.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            submitCallback.onFail(-1, "未选择图片");
            return;
        }
        // try-with-resources closes the stream even if reading fails part way through.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops on -1 at end of stream. The whole image is held in memory before
            // encoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The image goes out as a single Base64 string parameter on the request stored
            // earlier. Upload success or failure reaches submitCallback through XYUtils.request.
            XYUtils.request(submitRequest.params("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)), submitCallback);
        } catch (IOException e) {
            submitCallback.onFail(-1, "读取图片失败");
        }
    }

    private static void pickImage(Activity activity) {
        // ACTION_PICK over external image media lets the player choose from the gallery. The
        // result comes back under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    private static SoulRequest player(SoulRequest request, String uid, String token, String userName, String sid, String serverName,
                                       String roleId, String roleName, String channelId) {
        // Adds the player fields shared by the submit and gift requests and returns the same
        // builder, so calls can be chained.
        return request.params("game_id", XYConfig.gameId)
                .params("uid", uid)
                .params("token", token)
                .params("user_name", userName)
                .params("sid", sid)
                .params("server_name", serverName)
                .params("role_id", roleId)
                .params("role_name", roleName)
                .params("channel_id", channelId);
    }
}
