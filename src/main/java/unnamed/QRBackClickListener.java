package unnamed;

import android.view.View;

import com.taobao.newjob.ui.QRActivity;

/**
 * The header's back area closes the QR screen.
 */
public class QRBackClickListener implements View.OnClickListener {

    private final QRActivity activity;

    public QRBackClickListener(QRActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes without a result; the clicked view is not checked.
        activity.finish();
    }
}
