/*
 * Robolectric tests that check the built resource package and the generated R classes against the
 * resources the app runs with. They confirm that the packaged archive holds the manifest, the
 * resource table and the icon, and that the manifest's application entry points at the app's own
 * resources. They also check that every R id resolves to its name, that a styleable reads
 * attributes, and that every style works as a theme. All tests share one application context and
 * its Resources, both taken when the test instance is built.
 */
package com.renroto.hotdog_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.lang.reflect.Field;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    @Test
    public void buildPackagesManifestAndResources() throws Exception {
        // The path is relative to the working directory, so the build must have produced this
        // archive before the tests run; try-with-resources closes it even when an assertion fails.
        try (ZipFile packaged = new ZipFile("target/resources.ap_")) {
            assertNotNull(packaged.getEntry("AndroidManifest.xml"));
            assertNotNull(packaged.getEntry("resources.arsc"));
            assertNotNull(packaged.getEntry("res/drawable/app_icon.png"));
        }
    }

    @Test
    public void appStartsFromItsManifest() throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("com.renroto.hotdog_maker", info.packageName);
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.app_icon, info.icon);
        assertEquals(R.style.UnityThemeSelector, info.theme);
        assertNotNull(context.getDrawable(info.icon));
        // The meta-data value must match the integer resource, so the manifest entry has to
        // reference that resource rather than carry a separately typed number.
        assertEquals(resources.getInteger(R.integer.google_play_services_version),
                info.metaData.getInt("com.google.android.gms.version"));
    }

    @Test
    public void everyIdOfEachRNamesItsResource() throws Exception {
        // The library R classes are checked too, and every id must resolve under the app's package
        // name, so their ids must be merged into the app's own resource table.
        for (Class<?> r : new Class<?>[] {R.class, com.unity3d.ads.R.class,
                com.zenbevio.purchasing.R.class, com.zenbevio.purchasing.googleplay.R.class}) {
            for (Class<?> type : r.getClasses()) {
                String typeName = type.getSimpleName();
                // Styleable fields are int arrays and attribute indices, not resource ids; getInt
                // on an array field would throw.
                if (typeName.equals("styleable")) continue;
                for (Field field : type.getFields()) {
                    // Style field names use underscores where resource names use dots, so
                    // UnityThemeSelector_Translucent is looked up as
                    // UnityThemeSelector.Translucent.
                    String name = typeName.equals("style") ? field.getName().replace('_', '.') : field.getName();
                    // The R class name is the failure message, showing which class held the
                    // mismatched id.
                    assertEquals(r.getName(), "com.renroto.hotdog_maker:" + typeName + "/" + name,
                            resources.getResourceName(field.getInt(null)));
                }
            }
        }
    }

    @Test
    public void adViewAttributesReadThroughAdsAttrs() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adUnitId, "unit-1")
                .addAttribute(R.attr.adSize, "BANNER")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        // adSizes was never set in the attribute set, so its slot reads as null.
        assertNull(a.getString(R.styleable.AdsAttrs_adSizes));
        a.recycle();
    }

    @Test
    public void eachStyleAppliesAsATheme() throws Exception {
        for (Field field : R.style.class.getFields()) {
            int style = field.getInt(null);
            // A fresh theme for each style keeps attributes from an earlier style from carrying
            // over.
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(style, true);
            TypedArray a = theme.obtainStyledAttributes(
                    new int[] {android.R.attr.windowNoTitle, android.R.attr.windowIsTranslucent});
            // Every style must turn windowNoTitle on.
            assertTrue(field.getName(), a.getBoolean(0, false));
            // Only the translucent selector may be translucent; for every other style the
            // attribute must be false or unset, which reads as the false default.
            assertEquals(field.getName(), style == R.style.UnityThemeSelector_Translucent, a.getBoolean(1, false));
            a.recycle();
        }
    }
}
