package light.game.base.common.view.helper;

import android.view.View;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;

/**
 * A found view with the few helpers the login pages use; setText takes a string resource NAME.
 */
public class ViewWrapper {
    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(String stringResName) {
        if (view instanceof TextView) {
            ((TextView) view).setText(ResourceUtil.getInstance().getString(stringResName));
        }
    }
}
