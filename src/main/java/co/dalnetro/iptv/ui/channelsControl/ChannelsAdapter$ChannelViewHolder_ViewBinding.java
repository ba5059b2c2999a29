package co.dalnetro.iptv.ui.channelsControl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.dalnetro.iptv.R;

/**
 * Clears the bound fields on unbind so the holder does not keep views alive.
 */
public class ChannelsAdapter$ChannelViewHolder_ViewBinding implements Unbinder {
  private ChannelsAdapter.ChannelViewHolder target;

  @UiThread
  public ChannelsAdapter$ChannelViewHolder_ViewBinding(ChannelsAdapter.ChannelViewHolder target,
      View source) {
    this.target = target;

    target.imageModeIcon = Utils.findRequiredViewAsType(source, R.id.image_mode_icon, "field 'imageModeIcon'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image_channel, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, sy.zad.iptv.R.id.text_channel_name, "field 'name'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    ChannelsAdapter.ChannelViewHolder target = this.target;
    // A second unbind is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageModeIcon = null;
    target.image = null;
    target.name = null;
  }
}
