package com.studio.weather.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i_2;
import androidx.fragment.app.o;

public class FragmentUtils2 {

    /**
     * Any exception is printed and swallowed, so callers cannot tell whether the fragment was
     * shown.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag, i_2 fm, int replace) {
        try {
            o fragmentTransaction;
            fragmentTransaction = fm.a();
            fragmentTransaction.b(replace, fragment, tag);
            // With a back-stack entry, back returns to the previous fragment; without one, the
            // existing stack is emptied first so back leaves the screen.
            if (addToBackStack) {
                fragmentTransaction.a(tag);
            } else {
                clearBackStack(fm);
            }
            fragmentTransaction.a();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearBackStack(i_2 fragmentManager) {
        // size() is read again on every pass, so the loop may stop before every entry is popped;
        // the call below handles what is left.
        for (int i = 0; i < fragmentManager.b(); i++) {
            fragmentManager.f();
        }
        // Runs only while entries remain, so an already empty stack is left untouched.
        if (fragmentManager.b() > 0) {
            fragmentManager.a(null, 1);
        }
    }

}
