package dialogs;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that tells its listener when it goes and when its action is taken.
 */
public class BaseDialog extends Dialog {
    protected Listener listener;

    public interface Listener {
        void onDismissed();

        void onAction();
    }

    public BaseDialog(Context context) {
        super(context);
        // Any dismiss, by back, outside tap or dismiss(), reaches the listener read at that
        // moment; a later setOnDismissListener call replaces this hook.
        setOnDismissListener(dialog -> {
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
