/*
 * Help screen with two entries, each of which opens a full-width centered dialog showing a title
 * and a tutorial image. The binder class fills the title field and forwards clicks on the two
 * entries to onUseTutorial and onAccelerateTutorial.
 */
package com.norvotro.vpn.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norvotro.blackhole.R;

public class HelpFragment$$ViewBinder<T extends HelpFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.help_tv = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.help_tv, "field 'help_tv'"), R.id.help_tv, "field 'help_tv'");
    view = finder.findRequiredView(source, R.id.help_rl_item1, "method 'onUseTutorial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseTutorial();
      }
    });
    view = finder.findRequiredView(source, R.id.help_rl_item2, "method 'onAccelerateTutorial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccelerateTutorial();
      }
    });
  }

  /**
   * Only the title field is cleared; the two click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.help_tv = null;
  }
}
