/*
 * Finds this app's own broadcast receivers that declare the WindVane action and instantiates each
 * receiver class directly. It later delivers register or unregister intents to those instances by
 * calling onReceive in-process, not by sending a system broadcast. GlobalConfig.context must be
 * set before construction.
 */
package android.taobao.windvane.jsbridge;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.taobao.windvane.config.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class WVJsApiRegisterBroadcastManager {

    public static final String ACTION = "com.taobao.intent.action.WINDVANE_ACTION";
    public static final String TODO = "todo";
    public static final String REGISTER = "register";
    public static final String UNREGISTER = "unregister";

    private final List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

    public WVJsApiRegisterBroadcastManager() {
        PackageManager pm = GlobalConfig.context.getPackageManager();
        Intent intent = new Intent();
        intent.setPackage(GlobalConfig.context.getPackageName());
        intent.setAction(ACTION);

        // Matches only receivers in this package whose intent filter declares ACTION.
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(intent, PackageManager.GET_INTENT_FILTERS);
        for (ResolveInfo resolve : resolveInfos) {
            try {
                // Requires an accessible no-argument constructor; classes that fail to load or
                // instantiate are printed and skipped, so the list can be shorter than the query
                // results.
                BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(resolve.activityInfo.name)
                                                                      .newInstance();
                mReceivers.add(receiver);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyWVApiRegister(){
        Intent it = new Intent();
        it.setAction(ACTION);
        it.putExtra(TODO, REGISTER);
        for (BroadcastReceiver receiver : mReceivers) {
            receiver.onReceive(GlobalConfig.context, it);
        }
    }

    public void notifyWVApiunRegister(){
        Intent it = new Intent();
        it.setAction(ACTION);
        it.putExtra(TODO, UNREGISTER);
        for (BroadcastReceiver receiver : mReceivers) {
            receiver.onReceive(GlobalConfig.context, it);
        }
    }
}
