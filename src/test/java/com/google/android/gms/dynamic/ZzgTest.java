/*
 * Builds a real parent and child fragment inside MainActivity and checks zzg.ʻ against them. The
 * values read through the wrapper must match the child's host activity, its tag and its parent,
 * and the setters called through it must show up on the fragments themselves.
 */
package com.google.android.gms.dynamic;

import static com.garvilin.language.TestSupport.SEEDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.garvilin.language.MainActivity;
import com.garvilin.language.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzgTest {
    @Test
    public void wrapsFragmentStateParentsAndSetters() throws Exception {
        TestSupport.awaitStored(SEEDED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment parent = new Fragment();
        Fragment child = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(parent, "parent").commitNow();
        // commitNow attaches both fragments immediately. The child sits in the parent's child
        // manager, so it has a parent, while the parent, added straight to the activity, has none.
        parent.getChildFragmentManager().beginTransaction().add(child, "child").commitNow();

        zzc wrapped = zzg.ʻ(child);
        assertSame(activity, zzd.ʻ(wrapped.ʻ()));
        assertEquals("child", wrapped.ˈ());
        assertTrue(wrapped.ˏ());
        assertEquals("parent", wrapped.ʾ().ˈ());
        assertNull(wrapped.ʾ().ʾ());
        assertNull(wrapped.ˉ());

        zzg.ʻ(parent).ʽ(true);
        assertTrue(parent.getRetainInstance());
        wrapped.ʼ(false);
        assertFalse(child.isMenuVisible());
        wrapped.ʾ(false);
        assertFalse(wrapped.ˋ());
        View view = new View(activity);
        wrapped.ʻ(zzd.ʻ(view));
        // The long-clickable flag is the trace this call leaves on the view, so that flag is what
        // gets checked.
        assertTrue(view.isLongClickable());
        wrapped.ʻ(new Intent(Intent.ACTION_DIAL));
        // The intent is expected to reach the hosting activity's list of started activities.
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
