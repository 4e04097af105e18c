/*
 * Connects a SimpleViewHolder to its item view. It looks up the four views the holder exposes and
 * assigns them to its public fields, then routes touches on content_feed_profile to onTouchView.
 * unbind undoes both steps and may run only once.
 */
package com.cytelio.thebroapp.ui.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;

public class SimpleViewHolder_ViewBinding implements Unbinder {
  private SimpleViewHolder target;

  private View contentFeedProfileView;

  @UiThread
  public SimpleViewHolder_ViewBinding(final SimpleViewHolder target, View source) {
    this.target = target;

    target.mTextViewUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTextViewUserName'", TextView.class);
    target.mTextViewUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_user_info, "field 'mTextViewUserInfo'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.biv_avatar, "field 'mImageView'", BroImageView.class);
    target.mDeleteImageView = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mDeleteImageView'", ImageView.class);
    contentFeedProfileView = Utils.findRequiredView(source, R.id.content_feed_profile, "method 'onTouchView'");
    contentFeedProfileView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The listener receives (view, event) but onTouchView takes (event, view), so the
        // arguments are swapped here. Its false return leaves the event unconsumed for other
        // handlers.
        return target.onTouchView(p1, p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleViewHolder target = this.target;
    // this.target is nulled before anything else is cleared, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewUserName = null;
    target.mTextViewUserInfo = null;
    target.mImageView = null;
    target.mDeleteImageView = null;

    contentFeedProfileView.setOnTouchListener(null);
    contentFeedProfileView = null;
  }
}
