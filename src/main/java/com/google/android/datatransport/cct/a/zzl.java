/*
 * Immutable value that holds one wait time in milliseconds and returns it from zza(). Equality
 * accepts any zzs with the same zza() value. The hash folds the long's high and low 32 bits
 * together.
 */
package com.google.android.datatransport.cct.a;

final class zzl extends zzs {

  private final long nextRequestWaitMillis;

  zzl(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof zzs) {
      zzs that = (zzs) o;
      return this.nextRequestWaitMillis == that.zza();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // Compound assignment narrows the long to int, so only the low 32 bits of (high ^ value) are
    // XORed in; for value 5 the hash is 1000003 ^ 5.
    h ^= (nextRequestWaitMillis >>> 32) ^ nextRequestWaitMillis;
    return h;
  }

  @Override
  public String toString() {
    return "LogResponse{"
            + "nextRequestWaitMillis=" + nextRequestWaitMillis
            + "}";
  }

  @Override
  public long zza() {
    return nextRequestWaitMillis;
  }

}
