/*
 * Checks that zzl compares equal to any zzs reporting the same wait time, hashes on its long value
 * and prints itself as a LogResponse.
 */
package com.google.android.datatransport.cct.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class zzlTest {
    @Test
    public void equalsAnyLogResponseWithTheSameWaitTime() {
        zzs other = new zzs() {
            @Override
            public long zza() {
                return 5000L;
            }
        };
        assertEquals(new zzl(5000L), other);
        assertNotEquals(new zzl(4000L), other);
        assertEquals(new zzl(5000L).hashCode(), new zzl(5000L).hashCode());
        // 1L << 32 and 0 share their low 32 bits, so this fails if the hash keeps only the low
        // half of the long.
        assertNotEquals(new zzl(1L << 32).hashCode(), new zzl(0L).hashCode());
        assertEquals("LogResponse{nextRequestWaitMillis=5000}", new zzl(5000L).toString());
        assertEquals(5000L, new zzl(5000L).zza());
    }
}
