/*
 * Checks, through the Robolectric application's Resources, that the public int fields of
 * RawResources and ChallengeDrawables and the two AdineueTextViewAttrs ids resolve to resource
 * entries of the expected names. It then builds AdineueTextView with and without attributes to see
 * how its text and typeface follow them. The tests share no state.
 */
package com.lorvidex.smartball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.lorvidex.internal.AdineueTextViewAttrs;
import com.lorvidex.internal.ChallengeDrawables;
import com.lorvidex.internal.FontManager;
import com.lorvidex.internal.RawResources;
import com.lorvidex.smartball.views.AdineueTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The ids the code hard-codes name the right resources; AdineueTextView picks its font from its attributes. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void hardCodedIdsNameTheirResources() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> holder : new Class<?>[] {RawResources.class, ChallengeDrawables.class}) {
            // getFields sees only public fields, inherited ones included. Each field's name must
            // equal the entry name of the id it holds. getInt(null) reads it as a static int, so
            // an instance field or a non-int field makes the test throw.
            for (Field f : holder.getFields()) {
                assertEquals(f.getName(), res.getResourceEntryName(f.getInt(null)));
            }
        }
        // The order inside the styleable array matters: index 0 must be the font attribute and
        // index 1 textAllLowercase.
        assertEquals("font", res.getResourceEntryName(AdineueTextViewAttrs.AdineueTextView[0]));
        assertEquals("textAllLowercase", res.getResourceEntryName(AdineueTextViewAttrs.AdineueTextView[1]));
    }

    @Test
    public void fontTenLowercasesAndUsesTheBoldFont() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "KICK IT")
                .addAttribute(R.attr.font, "10")
                .build();
        AdineueTextView view = new AdineueTextView(context, attrs);
        assertEquals("kick it", view.getText().toString());
        // assertSame needs the view to hold the very Typeface object that FontManager returns, not
        // an equal one.
        assertSame(FontManager.getInstance().getBoldFont(context), view.getTypeface());

        AdineueTextView plain = new AdineueTextView(context);
        assertSame(FontManager.getInstance().getRegularFont(context), plain.getTypeface());
        // Guards against both fonts being one object, which would let the bold-font check above
        // pass trivially.
        assertNotSame(plain.getTypeface(), view.getTypeface());
    }
}
