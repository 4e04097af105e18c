/*
 * Binds the chat activity's view fields to the views with matching ids in the inflated layout, and
 * clears them again on unbind. The constructor lets the base binding run first, then looks up each
 * id with findRequiredViewAsType, which throws with a message naming the field when the view is
 * missing or has the wrong type. unbind works once: it drops the stored target so a second call
 * throws IllegalStateException, nulls every field and then runs the base unbind.
 */
package com.cytelio.thebroapp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.cytelio.thebroapp.R;
import com.cytelio.thebroapp.ui.view.CircleImageView;

public class OneToOneChatActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set only between construction and unbind; null means the bindings are already cleared.
   */
  private OneToOneChatActivity target;

  @UiThread
  public OneToOneChatActivity_ViewBinding(OneToOneChatActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each id must match the @BindView on the activity's field; the quoted text only names that
    // field in the error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.beldetro_toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'toolbarTitle'", TextView.class);
    target.toolbarSubTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'toolbarSubTitle'", TextView.class);
    target.toolbarOnlineIndicarot = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_online_indicator, "field 'toolbarOnlineIndicarot'", TextView.class);
    target.rlTitleContainer = Utils.findRequiredViewAsType(source, R.id.rl_titlecontainer, "field 'rlTitleContainer'", RelativeLayout.class);
    target.messageRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvChatMessages, "field 'messageRecyclerView'", RecyclerView.class);
    target.rvBanner = Utils.findRequiredViewAsType(source, R.id.blockBanner, "field 'rvBanner'", RelativeLayout.class);
    target.ivAttchament = Utils.findRequiredViewAsType(source, R.id.iv_attchment, "field 'ivAttchament'", ImageButton.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.buttonSendMessage, "field 'sendButton'", ImageView.class);
    target.contactPic = Utils.findRequiredViewAsType(source, R.id.contact_pic, "field 'contactPic'", CircleImageView.class);
    target.messageField = Utils.findRequiredViewAsType(source, R.id.editTextChatMessage, "field 'messageField'", EditText.class);
    target.tvBanner = Utils.findRequiredViewAsType(source, R.id.tvBlock, "field 'tvBanner'", TextView.class);
  }

  @Override
  public void unbind() {
    OneToOneChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views in its layout.
    target.toolbar = null;
    target.toolbarTitle = null;
    target.toolbarSubTitle = null;
    target.toolbarOnlineIndicarot = null;
    target.rlTitleContainer = null;
    target.messageRecyclerView = null;
    target.rvBanner = null;
    target.ivAttchament = null;
    target.sendButton = null;
    target.contactPic = null;
    target.messageField = null;
    target.tvBanner = null;

    // The base class unbinds last, after this class's fields are cleared.
    super.unbind();
  }
}
