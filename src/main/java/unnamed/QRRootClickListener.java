package unnamed;

import android.view.View;

import com.taobao.newjob.ui.QRActivity;

/**
 * A tap on the QR page closes it.
 */
public class QRRootClickListener implements View.OnClickListener {

    private final QRActivity activity;

    public QRRootClickListener(QRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any tap reaching this listener closes the screen; the view is not checked.
        activity.finish();
    }
}
