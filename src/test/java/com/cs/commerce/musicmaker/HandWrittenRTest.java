/*
 * Checks by reflection that every static int field in the nested type classes of two hand-written
 * R classes equals the id Robolectric's resource table gives for that name and type, and that the
 * id's type name matches the nested class name. The styleable class is left out of the loop, and
 * its GifView array is checked by hand against the two attr ids.
 */
package com.cs.commerce.musicmaker;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R classes must keep naming the resources that res/ defines, at the same ids. */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenRTest {

    @Test
    public void everyHandWrittenIdResolvesToItsNameAndType() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int checked = 0;
        for (Class<?> r : new Class<?>[] {com.cs.commerce.incomecall.R.class, com.cs.commerce.processdaemon.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                for (Field f : type.getDeclaredFields()) {
                    // Skips instance fields, non-int fields such as int arrays, and the whole
                    // styleable class, which is checked separately after the loop.
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class
                            || type.getSimpleName().equals("styleable")) {
                        continue;
                    }
                    int id = f.getInt(null);
                    String what = r.getName() + "." + type.getSimpleName() + "." + f.getName();
                    // getIdentifier looks the name up under the nested class's type, and the next
                    // assert catches an id that points at a resource of another type.
                    assertEquals(what, res.getIdentifier(f.getName(), type.getSimpleName(), pkg), id);
                    assertEquals(what, type.getSimpleName(), res.getResourceTypeName(id));
                    checked++;
                }
            }
        }
        // The total fixes how many fields were checked, so a field added to or dropped from either
        // R class fails here until the total is changed.
        assertEquals(66 + 5, checked);
        int[] gifView = com.cs.commerce.incomecall.R.styleable.GifView;
        // GifView must list its attrs in this order: freezesAnimation at index 0 and loopCount at
        // index 1.
        assertEquals(res.getIdentifier("freezesAnimation", "attr", pkg), gifView[0]);
        assertEquals(res.getIdentifier("loopCount", "attr", pkg), gifView[1]);
    }
}
