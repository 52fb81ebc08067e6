/*
 * Wraps a single support Fragment and answers each interface call by reading or setting the
 * matching property of that Fragment. Instances come only from the static factory, which returns
 * null for a null Fragment. As a result, the parent and target accessors return null when none
 * exists. Activity, resources and view are returned through zzd.ʻ, and the two context-menu
 * methods pass their argument through zzd.ʻ and cast it to a View before registering or
 * unregistering.
 */
package com.google.android.gms.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Exposes a support Fragment through the zzc interface.
 */
public final class zzg extends zzc.zza
{
  private Fragment ʻ;

  private zzg(Fragment fragment)
  {
    this.ʻ = fragment;
  }

  /**
   * A null Fragment gives null rather than a wrapper around null, so callers must check the
   * result.
   */
  public static zzg ʻ(Fragment fragment)
  {
	  return fragment !=null ? new zzg(fragment) : null;
  }

  @Override
  public IObjectWrapper ʻ()
  {
    return zzd.ʻ(this.ʻ.getActivity());
  }

  @Override
  public Bundle ʼ()
  {
    return this.ʻ.getArguments();
  }

  @Override
  public int ʽ()
  {
    return this.ʻ.getId();
  }

  @Override
  public zzc ʾ()
  {
    // Goes through the factory, so a Fragment without a parent yields null, not an empty wrapper.
    return ʻ(this.ʻ.getParentFragment());
  }

  @Override
  public IObjectWrapper ʿ()
  {
    return zzd.ʻ(this.ʻ.getResources());
  }

  @Override
  public boolean ˆ()
  {
    return this.ʻ.getRetainInstance();
  }

  @Override
  public String ˈ()
  {
    return this.ʻ.getTag();
  }

  @Override
  public zzc ˉ()
  {
    return ʻ(this.ʻ.getTargetFragment());
  }

  @Override
  public int ˊ()
  {
    return this.ʻ.getTargetRequestCode();
  }

  @Override
  public boolean ˋ()
  {
    return this.ʻ.getUserVisibleHint();
  }

  @Override
  public IObjectWrapper ˎ()
  {
    return zzd.ʻ(this.ʻ.getView());
  }

  @Override
  public boolean ˏ()
  {
    return this.ʻ.isAdded();
  }

  @Override
  public boolean ˑ()
  {
    return this.ʻ.isDetached();
  }

  @Override
  public boolean י()
  {
    return this.ʻ.isHidden();
  }

  @Override
  public boolean ـ()
  {
    return this.ʻ.isInLayout();
  }

  @Override
  public boolean ٴ()
  {
    return this.ʻ.isRemoving();
  }

  @Override
  public boolean ᐧ()
  {
    return this.ʻ.isResumed();
  }

  @Override
  public boolean ᴵ()
  {
    return this.ʻ.isVisible();
  }

  @Override
  public void ʻ(IObjectWrapper wrapper)
  {
    // The cast throws ClassCastException if the unwrapped object is not a View.
    View view = (View)zzd.ʻ(wrapper);
    this.ʻ.registerForContextMenu(view);
  }

  @Override
  public void ʻ(boolean hasMenu)
  {
    this.ʻ.setHasOptionsMenu(hasMenu);
  }

  @Override
  public void ʼ(boolean menuVisible)
  {
    this.ʻ.setMenuVisibility(menuVisible);
  }

  @Override
  public void ʽ(boolean retain)
  {
    this.ʻ.setRetainInstance(retain);
  }

  @Override
  public void ʾ(boolean isVisibleToUser)
  {
    this.ʻ.setUserVisibleHint(isVisibleToUser);
  }

  @Override
  public void ʻ(Intent intent)
  {
    this.ʻ.startActivity(intent);
  }

  @Override
  public void ʻ(Intent intent, int requestCode)
  {
    // The result returns through the wrapped Fragment's onActivityResult with this request code.
    this.ʻ.startActivityForResult(intent, requestCode);
  }

  @Override
  public void ʼ(IObjectWrapper wrapper)
  {
    View	view = (View)zzd.ʻ(wrapper);
    this.ʻ.unregisterForContextMenu(view);
  }
}
