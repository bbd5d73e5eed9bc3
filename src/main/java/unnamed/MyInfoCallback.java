/*
 * Handles the answer to the my-info request. On failure it logs the code and message and shows an
 * error on the fragment. On success it fills the nick, employee id and income views and sends the
 * avatar URL to the fragment's handler. It then caches a community user built from the same values
 * and stores isLogin true, so that flag is set only when a usable answer arrives.
 */
package unnamed;

import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taobao.login4android.Login;
import com.taobao.newjob.ext.umeng.bean.UMSocialUser;
import com.taobao.newjob.ui.fragments.MyFragment;
import com.umeng.comm.core.beans.Source;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Fills "我的" with the my-info answer ({"nick","employeeId","income","avatarUrl"}), posts the avatar,
 * caches the community user and marks the app logged in.
 */
public class MyInfoCallback implements MtopListener {

    private final MyFragment fragment;

    public MyInfoCallback(MyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinished(MtopResponse response) {
        JsonObject data = response.getDataJsonObject();
        // A success code whose answer has no data object is treated as a failure too.
        if (!response.isApiSuccess() || data == null) {
            Logger.d("MyInfoCallback", response.getRetCode() + " " + response.getRetMsg());
            fragment.show("获取我的信息失败: " + response.getRetMsg());
            return;
        }
        // A missing or JSON-null key becomes an empty string, so setText never gets null.
        String nick = text(data, "nick");
        String employeeId = text(data, "employeeId");
        String income = text(data, "income");
        String avatarUrl = text(data, "avatarUrl");
        fragment.userNickView.setText(nick);
        fragment.employeeIdView.setText(employeeId);
        fragment.myIncomeView.setText(income);
        // The URL goes through MyFragmentHandler, which loads the image and skips it when the
        // fragment is gone.
        fragment.mHandler.sendMessage(Message.obtain(fragment.mHandler, MyFragmentHandler.UPDATE_USER_AVATAR, avatarUrl));

        UMSocialUser user = new UMSocialUser();
        user.setUserId(Login.getUserId());
        user.setNick(nick);
        user.setEmployeeId(employeeId);
        user.setIncome(income);
        user.setIconUrl(avatarUrl);
        user.setSource(Source.SELF_ACCOUNT);
        // Stored Base64-encoded in preference file tb_cache_file under tb_comm_user;
        // ObjectCacheUtil.readObjectBy64 with the same two names reads it back.
        ObjectCacheUtil.saveObjectBy64("tb_comm_user", "tb_cache_file", user);
        ComponentBootstrap.putBoolean("isLogin", true);
    }

    private static String text(JsonObject data, String key) {
        JsonElement value = data.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
