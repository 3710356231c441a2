package com.google.android.datatransport.cct.a;

/**
 * Stand-in for the transport library's log response base class, which the served versions do not
 * hold in a form zzl can extend: only the member zzl overrides, the time to wait before the next
 * request.
 */
public abstract class zzs {
  public abstract long zza();
}
