/*
 * Checks that LocaleHelper.setLanguage writes the chosen locale into the context's resource
 * configuration, and that getLanguageCode reports it back.
 */
package com.studio.weather.notification;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    private static Locale localeOf(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void languageWithRegionAndAutoReachTheContext() {
        Context context = RuntimeEnvironment.getApplication();
        // "pt-BR" becomes language pt with region BR, and getLanguageCode joins the two parts
        // again.
        LocaleHelper.setLanguage(context, "pt-BR");
        assertEquals(new Locale("pt", "BR"), localeOf(context));
        assertEquals("pt-BR", LocaleHelper.getLanguageCode(context));

        // "auto" follows the system locale, and the code reported is then that locale's language
        // alone.
        LocaleHelper.setLanguage(context, "auto");
        Locale device = Resources.getSystem().getConfiguration().getLocales().get(0);
        assertEquals(device, localeOf(context));
        assertEquals(device.getLanguage(), LocaleHelper.getLanguageCode(context));
    }
}
