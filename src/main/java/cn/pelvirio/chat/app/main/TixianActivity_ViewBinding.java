/*
 * Wires TixianActivity's views. The constructor looks up each view by id in the source view,
 * assigns it to the activity's field, and attaches click listeners to tixian, llyhk and chongzhi
 * that forward to the activity's onClick. unbind undoes this in reverse: it clears the fields,
 * removes the listeners, then hands over to the parent binding.
 */
package cn.pelvirio.chat.app.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.pelvirio.chat.R;
import cn.wildfire.chat.kit.WfcBaseActivity_ViewBinding;

/**
* The type Tixian activity view binding.
*/
public class TixianActivity_ViewBinding extends WfcBaseActivity_ViewBinding {
  private TixianActivity target;

  private View tixianView;

  private View llyhkView;

  private View chongzhiView;

  @UiThread
  public TixianActivity_ViewBinding(TixianActivity target) {
    // Uses the activity's decor view as the root for all id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    TixianActivity target = this.target;
    // A second unbind finds target already null and throws, because target is cleared before
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.money = null;
    target.allmoney = null;
    target.tixian = null;
    target.ivtype = null;
    target.names = null;
    target.yhktype = null;
    target.llyhk = null;
    target.chongzhi = null;

    // Listeners are detached so the views no longer hold references to the activity through the
    // forwarding listeners.
    this.tixianView.setOnClickListener(null);
    this.tixianView = null;
    this.llyhkView.setOnClickListener(null);
    this.llyhkView = null;
    this.chongzhiView.setOnClickListener(null);
    this.chongzhiView = null;

    // The parent binding is released last, after this class's own fields.
    super.unbind();
  }

  @UiThread
  public TixianActivity_ViewBinding(final TixianActivity target, View source) {
    super(target, source);

    this.target = target;

    target.money = Utils.findRequiredViewAsType(source, R.id.money, "field 'money'", EditText.class);
    target.allmoney = Utils.findRequiredViewAsType(source, R.id.allmoney, "field 'allmoney'", TextView.class);
    View view;
    // findRequiredView throws if the id is missing from the layout, with a message that names both
    // the field and the onClick method.
    view = Utils.findRequiredView(source, R.id.tixian, "field 'tixian' and method 'onClick'");
    target.tixian = Utils.castView(view, R.id.tixian, "field 'tixian'", TextView.class);
    tixianView = view;
    // DebouncingOnClickListener suppresses rapid repeat taps before forwarding to onClick, which
    // then dispatches by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivtype = Utils.findRequiredViewAsType(source, R.id.ivtype, "field 'ivtype'", ImageView.class);
    target.names = Utils.findRequiredViewAsType(source, R.id.names, "field 'names'", TextView.class);
    target.yhktype = Utils.findRequiredViewAsType(source, R.id.yhktype, "field 'yhktype'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llyhk, "field 'llyhk' and method 'onClick'");
    target.llyhk = Utils.castView(view, R.id.llyhk, "field 'llyhk'", LinearLayout.class);
    llyhkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chongzhi, "field 'chongzhi' and method 'onClick'");
    target.chongzhi = Utils.castView(view, R.id.chongzhi, "field 'chongzhi'", TextView.class);
    chongzhiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }
}
