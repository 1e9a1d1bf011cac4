/*
 * Overrides both scroll checks of its parent view. While b.e.a() returns an object, scrolling is
 * allowed only when that object's a_4 flag is false. Otherwise the parent's answer is used.
 */
package com.google.ads.e;

import com.google.ads.br;

/**
 * Ad web view whose scroll checks follow the current ad state, when one is present.
 */
public final class e extends com.google.ads.b.e {

  public e(br adContext, com.google.ads.g adSize) {
    super(adContext, adSize);
  }

  @Override
  public final boolean canScrollHorizontally(int direction) {
    // The direction is ignored in the first case, so an a_4 of true gives false for every
    // direction.
    return b.e.a() != null ? !((com.google.ads.b.a) b.e.a()).a_4 : super.canScrollHorizontally(direction);
  }

  @Override
  public final boolean canScrollVertically(int direction) {
    return b.e.a() != null ? !((com.google.ads.b.a) b.e.a()).a_4 : super.canScrollVertically(direction);
  }
}
