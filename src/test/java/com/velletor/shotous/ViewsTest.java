/*
 * Exercises the chat pager adapter and the two custom views without inflating any layout. Each
 * view is built directly from the application context. The custom font is checked by comparing
 * typefaces, the proportional image by measuring against exact specs.
 */
package com.velletor.shotous;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.velletor.shotous.Views.CustomFontTextView;
import com.velletor.shotous.Views.ProportionalImageView;
import com.velletor.shotous.chat.ChatPagerAdapter;
import com.velletor.shotous.chat.fragments.FirstTabFragment;
import com.velletor.shotous.chat.fragments.FourthTabFragment;
import com.velletor.shotous.chat.fragments.SecondTabFragment;
import com.velletor.shotous.chat.fragments.ThirdTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The chat pager and the custom views. */
public class ViewsTest extends AppTest {

    @Test
    public void chatPagerGivesFourTabs() {
        // A bare FragmentActivity is enough here, since the adapter only needs a fragment manager.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ChatPagerAdapter adapter = new ChatPagerAdapter(activity.getSupportFragmentManager());

        assertEquals(4, adapter.getCount());
        // The tab order is fixed: each position maps to its own fragment class, from first to
        // fourth.
        assertTrue(adapter.getItem(0) instanceof FirstTabFragment);
        assertTrue(adapter.getItem(1) instanceof SecondTabFragment);
        assertTrue(adapter.getItem(2) instanceof ThirdTabFragment);
        assertTrue(adapter.getItem(3) instanceof FourthTabFragment);
    }

    @Test
    public void customFontComesFromTheAssetNamedInXml() {
        Context context = RuntimeEnvironment.getApplication();
        // The attribute set is built in code to play the part of the customFont attribute a layout
        // XML would give.
        CustomFontTextView text = new CustomFontTextView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "fonts/DejaVuSansMono-Oblique.ttf").build());
        Typeface loaded = text.getTypeface();

        // A view made without the attribute gives the default typeface, so the two differ only if
        // the named asset was actually loaded.
        assertNotEquals(new CustomFontTextView(context).getTypeface(), loaded);
        // A font path that does not exist must make setFontFromAsset return false.
        assertFalse(text.setFontFromAsset(context, "fonts/missing.ttf"));
        // assertSame checks that the failed load kept the earlier typeface object rather than
        // resetting it.
        assertSame(loaded, text.getTypeface());
    }

    @Test
    public void proportionalImageTakesItsHeightFromTheDrawable() {
        ProportionalImageView image = new ProportionalImageView(RuntimeEnvironment.getApplication());
        // A 200 by 100 bitmap gives a drawable whose height is half its width.
        image.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));

        // Both specs are EXACTLY, so a plain ImageView would report 300 by 1000.
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));

        assertEquals(300, image.getMeasuredWidth());
        // The expected 150 is 300 * 100 / 200, the width scaled by the drawable's ratio, so the
        // view must override the exact height of 1000.
        assertEquals(150, image.getMeasuredHeight());
    }
}
