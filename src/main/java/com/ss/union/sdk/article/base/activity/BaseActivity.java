/*
 * Hosts SDK screens in an activity. The activity inflates a layout, finds the title bar, back
 * button, title text, overlay and swipe container by resource name, and colours them for day or
 * night from the shared ThemeConfig. onCreate runs the pre-create hook, sets the content view,
 * fetches ThemeConfig and then calls initViews. Any Throwable in that sequence finishes the
 * activity. Each onResume compares ThemeConfig's night flag with the cached nightMode field and
 * re-runs applyTheme only when they differ. Subclasses change the layout, the bar type, the window
 * colours and swipe-to-go-back through the overridable getters.
 */
package com.ss.union.sdk.article.base.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ActivityUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ViewUtils;
import com.ss.union.sdk.common.app.BaseAbsActivity;
import com.ss.union.sdk.common.ui.view.SwipeOverlayFrameLayout;

import lg.game.sdk.core.account.data.ThemeConfig;

public class BaseActivity extends BaseAbsActivity {
  // 0: full theme is applied, 1: no theme is applied, 2: only the night mode overlay is toggled
  protected int layoutType;
  protected View rootView;
  protected View titleBar;
  protected TextView backButton;
  protected TextView rightText;
  protected TextView titleText;
  protected ProgressBar progressBar;
  protected View nightModeOverlay;
  protected SwipeOverlayFrameLayout swipeOverlay;
  /**
   * Starts false, so if ThemeConfig is not in night mode at the first resume, applyTheme is not
   * called and the layout keeps the look it was inflated with.
   */
  protected boolean nightMode = false;
  protected ThemeConfig themeConfig;


  protected int getFlag() {
    return 0;
  }

  protected int getLayoutId() {
    return ResourceUtil.getInstance().getResourceId("layout", "lg_fragment_activity");
  }

  /**
   * Any value other than 1 or 2 is treated as 0 by initViews.
   */
  protected int getBarType() {
    return 0;
  }

  protected int getWindowBgColor() {
    return ResourceUtil.getInstance().getResourceId("color", "default_window_bg");
  }

  protected int getWindowBgNightColor() {
    return ResourceUtil.getInstance().getResourceId("color", "default_window_bg_night");
  }

  protected boolean isSwipeEnabled() {
    return true;
  }

  /**
   * true means a right swipe goes back; false means a left swipe goes back.
   */
  protected boolean isSwipeReversed() {
    return true;
  }

  protected void onBackClicked() {
    onBackPressed();
  }

  /**
   * Re-theming only on a change keeps repeated resumes cheap. Moving from day to night triggers a
   * single applyTheme, and later resumes in night mode do nothing.
   */
  protected void updateNightMode() {
    boolean night = this.themeConfig.isNightMode();
    if (this.nightMode != night) {
      this.nightMode = night;
      applyTheme();
    }
  }

  /**
   * Resource ids are looked up by name, and night mode adds the "_night" suffix, for example
   * "bg_titlebar" becomes "bg_titlebar_night". Views that were not found are null and are skipped
   * one by one, so a layout without a title bar still gets its root background.
   */
  protected void applyTheme() {
    int type = this.layoutType;
    if (type != 1) {
      boolean night;
      int windowBgRes;
      Resources res;
      if (type == 2) {
        if (this.nightModeOverlay != null) {
          if (this.nightMode) {
            this.nightModeOverlay.setVisibility(View.VISIBLE);
          } else {
            this.nightModeOverlay.setVisibility(View.GONE);
          }
        }
      } else {
        res = getResources();
        night = this.nightMode;
        if (night) {
          windowBgRes = getWindowBgNightColor();
        } else {
          windowBgRes = getWindowBgColor();
        }

        int titleBarBgRes = ResourceUtil.getInstance().getResourceId("drawable", night ? "bg_titlebar_night": "bg_titlebar");
        int titleTextColor = ResourceUtil.getInstance().getResourceId("color", night ? "title_text_color_night": "title_text_color");
        int rightBtnBgRes = ResourceUtil.getInstance().getResourceId("drawable", night ? "btn_common_night": "btn_common");
        int backBtnBgRes = ResourceUtil.getInstance().getResourceId("drawable", night ? "btn_back_night":  "btn_back");
        // The colour list is resolved once and shared by the back button and the right text, so
        // both always use the same text colours.
        ColorStateList textColor = res.getColorStateList( ResourceUtil.getInstance().getResourceId("color", night ? "btn_common_text_night": "btn_common_text"));
        if (this.rootView != null) {
          this.rootView.setBackgroundResource(windowBgRes);
        }

        if (this.titleText != null) {
          this.titleText.setTextColor(res.getColor(titleTextColor));
        }

        if (this.titleBar != null) {
          this.titleBar.setBackgroundResource(titleBarBgRes);
        }

        if (this.backButton != null) {
            if (this.themeConfig.isBackButtonBgEnabled()) {
                // The back button uses the same common button background as the right text, and
                // only when ThemeConfig enables it.
                ViewUtils.setBackgroundResource(this.backButton, rightBtnBgRes);
            }

          this.backButton.setTextColor(textColor);
          if (this.themeConfig.isBackIconEnabled()) {
            // Clearing the drawables first makes sure the old day or night icon is removed before
            // the new left icon is set.
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.backButton.setCompoundDrawablesWithIntrinsicBounds(backBtnBgRes, 0, 0, 0);
          }
        }

        if (this.rightText != null) {
            ViewUtils.setBackgroundResource(this.rightText, rightBtnBgRes);
          this.rightText.setTextColor(textColor);
        }
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    try {
        // The pre-create hook runs before super.onCreate, and the view lookups in initViews need
        // setContentView to have run first.
        getFlag();
        ActivityUtils.onPreCreate(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // themeConfig is only set after setContentView succeeds. If an earlier step throws, the
        // activity finishes before any theming reads it.
        this.themeConfig = ThemeConfig.getInstance();
        initViews();
    } catch (Throwable e) {
      finish();
    }
  }

  protected void initViews() {
    this.layoutType = getBarType();
    // Normalises unknown bar types, so a getBarType of 5 is stored as 0 and gets the full theme.
    if (this.layoutType != 1 && this.layoutType != 2) {
      this.layoutType = 0;
    }

    this.rootView = findViewById(ResourceUtil.getInstance().getResourceId("id", "root_view"));
    this.titleBar = findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_title_bar"));
    this.nightModeOverlay = findViewById(ResourceUtil.getInstance().getResourceId("id", "night_mode_overlay"));
    if (this.titleBar != null) {
      // The buttons and title are searched only inside the title bar. Without lg_title_bar they
      // stay null, and setTitle and the back click have no effect.
      this.backButton = this.titleBar.findViewById(ResourceUtil.getInstance().getResourceId("id", "back"));
      this.rightText = this.titleBar.findViewById(ResourceUtil.getInstance().getResourceId("id", "right_text"));
      this.titleText = this.titleBar.findViewById(ResourceUtil.getInstance().getResourceId("id", "title"));
      this.progressBar = this.titleBar.findViewById(ResourceUtil.getInstance().getResourceId("id", "right_progress"));
    }

    if (this.backButton != null) {
      this.backButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          BaseActivity.this.onBackClicked();
        }
      });
    }

    View v = findViewById(ResourceUtil.getInstance().getResourceId("id", "swipe_overlay"));
    // The instanceof check also rejects a missing view, so a layout without swipe_overlay simply
    // has no swipe handling.
    if (v instanceof SwipeOverlayFrameLayout) {
      this.swipeOverlay = (SwipeOverlayFrameLayout)v;
    }

    // The listener is attached only if swiping is enabled when the views are set up. Each callback
    // checks the flags again, so a subclass can turn swiping off later.
    if (this.isSwipeEnabled() && this.swipeOverlay != null) {
      this.swipeOverlay.setOnSwipeListener(new SwipeOverlayFrameLayout.OnSwipeListener() {
        @Override
        public boolean onSwipeRight() {
          // Returning true reports the swipe as consumed once back has been triggered. With the
          // default reversed flag, only a right swipe goes back.
          if (BaseActivity.this.isSwipeEnabled() && BaseActivity.this.isSwipeReversed()) {
            BaseActivity.this.onBackPressed();
            return true;
          } else {
            return false;
          }
        }

        @Override
        public boolean onSwipeLeft() {
          if (BaseActivity.this.isSwipeEnabled() && !BaseActivity.this.isSwipeReversed()) {
            BaseActivity.this.onBackPressed();
            return true;
          } else {
            return false;
          }
        }
      });
    }

  }

  @Override
  protected void onResume() {
    try {
        super.onResume();
        this.updateNightMode();
    } catch (Throwable e) {
      finish();
    }
  }

  @Override
  public void setTitle(CharSequence title) {
    // The text is written only into the title bar's TextView, so without a title bar the call
    // changes nothing here.
    if (this.titleText != null) {
      this.titleText.setText(title);
    }

  }
}
