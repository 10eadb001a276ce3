/*
 * Lists phone areas as rows and reports the choice through an AreaSelectListener before removing
 * itself. newInstance stores the title, the area list and whether the back button is shown, and
 * onCreateView inflates one row per area. Every exit (a row, the back button, the close button or
 * the back key) goes through close. close removes the fragment and then calls the listener, so
 * setAreaSelectListener must be called before the first click to receive a result.
 */
package com.ss.union.login.sdk.login.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.model.AreaInfo;

import java.util.ArrayList;

/**
 * The phone area picker: a row per area; picking one, or its back / close button, closes it and
 * tells the listener. Back (its button or the key) returns to the phone page with its area.
 */
public class AreaSelectFragment extends AbsMobileFragment {
    /**
     * Optional; close skips the callback when it is null.
     */
    private AreaSelectListener listener;

    public static AreaSelectFragment newInstance(String title, ArrayList<AreaInfo> areas, boolean showBack) {
        AreaSelectFragment fragment = new AreaSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("areas", areas);
        args.putBoolean("show_back", showBack);
        fragment.setArguments(args);
        return fragment;
    }

    public void setAreaSelectListener(AreaSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ResourceUtil res = ResourceUtil.getInstance();
        View view = inflater.inflate(res.getLayoutId("lg_fragment_area_select"), container, false);
        ((TextView) view.findViewById(res.getIdentifier("id", "lg_area_title"))).setText(getArguments().getString("title"));
        View back = view.findViewById(res.getIdentifier("id", "lg_area_back"));
        // Hiding the back button does not block the back key, which still reaches close through
        // onBackPressed.
        back.setVisibility(getArguments().getBoolean("show_back") ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back button: no area and neither flag set, the same call as the back key.
                close(null, false, false);
            }
        });
        view.findViewById(res.getIdentifier("id", "lg_area_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button differs from back only in the third argument, which the
                // listener receives as isFromRealPage.
                close(null, false, true);
            }
        });
        LinearLayout list = view.findViewById(res.getIdentifier("id", "lg_area_list"));
        // Bundle returns the list as a Serializable, hence the unchecked cast back to ArrayList.
        @SuppressWarnings("unchecked")
        ArrayList<AreaInfo> areas = (ArrayList<AreaInfo>) getArguments().getSerializable("areas");
        for (final AreaInfo area : areas) {
            TextView row = (TextView) inflater.inflate(res.getLayoutId("lg_item_area"), list, false);
            // Example: the area "China" with code "+86" shows as "China  +86", with two spaces
            // between.
            row.setText(area.name + "  " + area.code);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row passes its own area, captured through the final loop variable.
                    close(area, false, false);
                }
            });
            list.addView(row);
        }
        return view;
    }

    /** Back key: back to the phone page without a new area. */
    @Override
    public boolean onBackPressed() {
        close(null, false, false);
        // Returning true reports the key as handled here.
        return true;
    }

    private void close(AreaInfo area, boolean fromLogin, boolean fromReal) {
        // Skips the call once the fragment is being removed or is no longer added, so a click
        // arriving after removal does nothing.
        if (isRemoving() || !isAdded()) {
            return;
        }
        // commitAllowingStateLoss lets the removal go through even after the activity's state was
        // saved. The commit runs later, so the listener is called before the removal has
        // necessarily happened.
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (listener != null) {
            listener.onResult(area, fromLogin, fromReal);
        }
    }
}
