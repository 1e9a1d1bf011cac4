/*
 * Text watcher that marks one slot of a shared boolean array whenever its field's text changes.
 * SaveProfileNamesListener then writes only the names whose slot is marked.
 */
package com.garrerio.android.adventures4x4;

import android.text.Editable;
import android.text.TextWatcher;

final class DirtyFlagWatcher
  implements TextWatcher
{
  private final boolean[] dirtyFlags;
  final Adventures4x4Activity activity;
  private final int index;

  DirtyFlagWatcher(Adventures4x4Activity activity, boolean[] dirtyFlags, int index)
  {
    this.activity = activity;
    this.dirtyFlags = dirtyFlags;
    this.index = index;
  }

  public final void afterTextChanged(Editable s)
  {
    // The slot is only ever set to true here. The index must lie within the array.
    this.dirtyFlags[this.index] = true;
  }

  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
