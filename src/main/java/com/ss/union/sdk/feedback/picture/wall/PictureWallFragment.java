/*
 * Shows a list of picture paths or addresses as full-size pages in a ViewPager, each loaded with
 * Glide into a fit-centered ImageView that uses one placeholder drawable for both loading and
 * failure. The arguments bundle gives the list, the starting page and whether delete is offered.
 * initListener copies the list, initContent turns to the clamped start page, and each page change
 * or delete refreshes the "n/total" index. A delete removes the current page, tells the callback
 * that picture's position in the list first given, and closes the wall once nothing is left.
 */
package com.ss.union.sdk.feedback.picture.wall;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.dialog.BaseFragment;

import java.util.ArrayList;

/**
 * The picture wall (flow 9): the pictures full size, one per page, from the given position. With
 * show_delete the current one can be deleted; the callback hears it, and the wall closes when none
 * is left.
 */
public class PictureWallFragment extends BaseFragment {
    private PictureWallCallback callback;
    /**
     * The pictures still on the wall, in page order. The adapter reads its count and its pages
     * from this list, so it must change only together with originalPositions and a
     * notifyDataSetChanged.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    /** The positions in the list first given, so deletes are reported against it. */
    private final ArrayList<Integer> originalPositions = new ArrayList<>();
    private ViewPager pager;
    private TextView indexView;
    private View deleteView;
    private View backView;
    /**
     * Each page is a plain ImageView built for its position and removed from the container when
     * the pager drops it; no page view is reused.
     */
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int placeholder = ResourceUtil.getInstance().getDrawableId("lg_feedback_placeholder");
            Glide.with(image).load(paths.get(position)).placeholder(placeholder).error(placeholder).into(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page; with
            // the default answer, the page of a deleted picture would stay on screen.
            return POSITION_NONE;
        }
    };

    public static PictureWallFragment newInstance(Bundle args) {
        PictureWallFragment fragment = new PictureWallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(PictureWallCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_picture_wall");
    }

    @Override
    protected void initView() {
        pager = findViewByName("lg_picture_wall_pager");
        indexView = findViewByName("lg_picture_wall_index");
        deleteView = findViewByName("lg_picture_wall_delete");
        backView = findViewByName("lg_picture_wall_back");
    }

    @Override
    protected void initListener() {
        Bundle args = getArguments();
        // A missing bundle or list leaves the wall empty. paths and originalPositions are filled
        // side by side, so index i of one matches index i of the other.
        ArrayList<String> given = args == null ? null : args.getStringArrayList("picture_paths");
        if (given != null) {
            paths.addAll(given);
            for (int i = 0; i < given.size(); i++) {
                originalPositions.add(i);
            }
        }
        // Delete is shown only when show_delete is true; without arguments it stays hidden.
        deleteView.setVisibility(args != null && args.getBoolean("show_delete", false) ? View.VISIBLE : View.GONE);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        deleteView.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        }));
    }

    @Override
    protected void initData() {
        pager.setAdapter(adapter);
    }

    @Override
    protected void initContent() {
        int position = getArguments() == null ? 0 : getArguments().getInt("init_position", 0);
        // Clamps the start page into 0..size-1: init_position 5 with 3 pictures gives page 2, and
        // an empty list gives max(0, -1) = 0. paths must already be filled for the clamp to be
        // right.
        pager.setCurrentItem(Math.max(0, Math.min(position, paths.size() - 1)), false);
        showIndex();
    }

    private void showIndex() {
        // Pages are counted from one, so the second of three pictures shows "2/3"; an empty wall
        // shows no text.
        indexView.setText(paths.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + paths.size());
    }

    private void deleteCurrent() {
        if (paths.isEmpty()) {
            return;
        }
        int current = pager.getCurrentItem();
        // Removes the entries at the same index from both lists to keep them paired. Example:
        // given [a, b, c], deleting b on page 1 reports position 1 and leaves positions [0, 2];
        // deleting c, now on page 1, reports 2, its place in the first list.
        String path = paths.remove(current);
        int original = originalPositions.remove(current);
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onDelete(original, path);
        }
        // Closes the wall after the last picture goes rather than leaving an empty pager;
        // otherwise it redraws the index for the page the pager now shows.
        if (paths.isEmpty()) {
            dismissDialog();
        } else {
            showIndex();
        }
    }

    @Override
    public void handleMsg(Message msg) {
    }
}
