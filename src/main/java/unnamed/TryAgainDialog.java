/*
 * Dialog offering to retry or cancel, reporting the choice to an optional listener. Both buttons
 * dismiss the dialog before notifying, and cancelling it another way, such as with the back key,
 * also reports onCancelled.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import print.io.R;

public class TryAgainDialog extends BaseDialog implements OnClickListener {

    /**
     * May stay null; every notification checks it first.
     */
    private Listener listener;

    private void onTryAgainClicked() {
        dismiss();
        if (listener != null) {
            listener.onTryAgain();
        }
    }

    private void onCancelClicked() {
        dismiss();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null container, this two-argument inflate attaches the layout to it and
        // returns the container.
        return inflater.inflate(R.layout.dialog_try_again, container);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }


    public static interface Listener {
        void onTryAgain();

        void onCancelled();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base cancel handling runs before the listener hears of it.
        super.onCancel(dialog);

        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Clicks on any other view are ignored.
        if (viewId == R.id.button_try_again) {
            onTryAgainClicked();
        } else if (viewId == R.id.button_cancel) {
            onCancelClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View dialogView = super.onCreateView(inflater, container, savedInstanceState);

        // Both buttons route to onClick, which tells them apart by id.
        dialogView.findViewById(R.id.button_try_again).setOnClickListener(this);
        dialogView.findViewById(R.id.button_cancel).setOnClickListener(this);

        return dialogView;
    }

}
