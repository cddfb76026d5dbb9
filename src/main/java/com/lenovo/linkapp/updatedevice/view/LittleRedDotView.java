/*
 * Image view that shows the red_dot_bg drawable and sets its first visibility from
 * CheckLittleRedDotPersenter.isShowRedDot() when constructed. While attached to a window it is
 * registered on the default EventBus, and each RedDot event shows or hides it.
 */
package com.lenovo.linkapp.updatedevice.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.lenovo.linkapp.R;
import com.lenovo.linkapp.updatedevice.presenter.CheckLittleRedDotPersenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LittleRedDotView extends AppCompatImageView {

  public LittleRedDotView(final Context context) {
    super(context);
    innitView(context);
  }

  public LittleRedDotView(final Context context,
                          @Nullable final AttributeSet attrs) {
    super(context, attrs);
    innitView(context);
  }

  public LittleRedDotView(final Context context,
                          @Nullable final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    innitView(context);
  }

  /**
   * Shared by all three constructors, so the dot starts in the right state however the view is
   * inflated or created.
   */
  private void innitView(final Context context) {
    setImageResource(R.drawable.red_dot_bg);
    boolean isShow = new CheckLittleRedDotPersenter().isShowRedDot();
    setVisibility(isShow ? VISIBLE : GONE);
    // Registration happens on attach and is undone on detach.
  }

  /**
   * Called for each RedDot event posted to the default bus while this view is registered; GONE
   * also frees the layout space the dot took.
   */
  @Subscribe
  public void onEvent(CheckLittleRedDotPersenter.RedDot event) {
    setVisibility(event.isVisiable() ? VISIBLE : GONE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Attach can happen more than once for the same view, and EventBus throws if an object
    // registers twice, so registration is checked first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    // Undone on detach so the bus stops holding and updating a view that has left the window.
    EventBus.getDefault().unregister(this);
    super.onDetachedFromWindow();
  }
}
