/*
 * Checks under Robolectric that the app's packaged Android resources resolve and behave as
 * expected: the manifest label, icon and theme, the launcher and notification drawables, the
 * notification sound, the window attributes of each theme, and the ids in the app's and its
 * libraries' R classes. Every test reads from the one application held in a field. The flag helper
 * turns a theme attribute into a boolean.
 */
package com.dordalix.archon9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startsWithItsLabelIconsAndTheme() {
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()).toString());
        assertEquals(R.mipmap.app_icon, info.icon);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        for (int id : new int[] {R.mipmap.app_icon, R.mipmap.app_icon_round, R.mipmap.ic_launcher_background,
                R.mipmap.ic_launcher_foreground, R.drawable.app_banner}) {
            assertNotNull(app.getDrawable(id));
        }
    }

    @Test
    public void notificationIconsLoadAndSoundOpens() throws Exception {
        assertNotNull(app.getDrawable(R.drawable.ic_notification));
        assertNotNull(app.getDrawable(R.drawable.ic_notification_large));
        try (InputStream sound = app.getResources().openRawResource(R.raw.sound_notification)) {
            // A RIFF container such as WAV starts with the ASCII bytes "RIFF". If the stream is
            // shorter, readNBytes returns fewer bytes and the array comparison fails.
            assertArrayEquals("RIFF".getBytes(), sound.readNBytes(4));
        }
    }

    @Test
    public void themesApplyTheirAttributes() {
        for (int style : new int[] {R.style.BaseUnityTheme, R.style.UnityThemeSelector, R.style.VrActivityTheme,
                R.style.UnityThemeSelector_Translucent}) {
            Context themed = new ContextThemeWrapper(app, style);
            // Only the translucent variant should report windowIsTranslucent; the other three must
            // be opaque.
            boolean translucent = style == R.style.UnityThemeSelector_Translucent;
            assertTrue(flag(themed, android.R.attr.windowFullscreen));
            assertTrue(flag(themed, android.R.attr.windowNoTitle));
            assertEquals(translucent, flag(themed, android.R.attr.windowIsTranslucent));
            TypedValue background = new TypedValue();
            themed.getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            // For the translucent theme, the background must resolve to a literal ARGB colour
            // whose value is 0, which is fully transparent. For every other theme, that pair of
            // conditions must be false.
            assertEquals(translucent, background.type == TypedValue.TYPE_INT_COLOR_ARGB8 && background.data == 0);
        }
    }

    @Test
    public void everyLibraryIdNamesTheAppResource() throws Exception {
        Resources res = app.getResources();
        for (Class<?> r : new Class<?>[] {R.class, com.unity3d.ads.R.class, com.zenbevio.purchasing.R.class,
                com.zenbevio.purchasing.googleplay.R.class}) {
            for (Class<?> type : r.getClasses()) {
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    // Library R classes are expected to carry ids in the app's own package, since
                    // all resources end up in one package.
                    assertEquals("com.dordalix.archon9", res.getResourcePackageName(id));
                    assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                    // Resource names can contain dots, which R field names write as underscores.
                    // The style UnityThemeSelector.Translucent, for example, appears as the field
                    // UnityThemeSelector_Translucent.
                    assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                }
            }
        }
    }

    private static boolean flag(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveAttribute returns false when the theme lacks the attribute. A boolean true is
        // stored as nonzero data, so both an absent attribute and false give false.
        return context.getTheme().resolveAttribute(attr, value, true) && value.data != 0;
    }
}
