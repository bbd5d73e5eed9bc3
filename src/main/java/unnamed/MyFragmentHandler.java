/*
 * Shows an avatar from a URL that a message carries, on the handler's looper. The fragment is held
 * weakly, so a message that arrives after the fragment is gone does nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.newjob.ui.fragments.MyFragment;

import java.lang.ref.WeakReference;

/**
 * Shows the avatar URL of an UPDATE_USER_AVATAR message.
 */
public class MyFragmentHandler extends Handler {

    static final int UPDATE_USER_AVATAR = 1;

    /**
     * A weak reference, so pending messages do not keep the fragment from being collected.
     */
    private final WeakReference<MyFragment> fragmentRef;

    public MyFragmentHandler(MyFragment fragment, Looper looper) {
        super(looper);
        fragmentRef = new WeakReference<MyFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        MyFragment fragment = fragmentRef.get();
        // The message object must be the avatar URL String; any other type makes the cast throw.
        if (msg.what == UPDATE_USER_AVATAR && fragment != null && fragment.avatarView != null) {
            ImageLoader.getInstance().displayImage((String) msg.obj, fragment.avatarView, fragment.options);
        }
    }
}
