/*
 * Helpers that put a fragment into a container and empty a fragment manager's back stack.
 */
package com.studio.weather.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fm, int containerViewId) {
        try {
            FragmentTransaction fragmentTransaction;
            fragmentTransaction = fm.beginTransaction();
            // replace removes whatever fragment the container held before adding this one.
            fragmentTransaction.replace(containerViewId, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            } else {
                // Without a back-stack entry, the earlier history is also cleared, so Back does
                // not return to older fragments.
                clearBackStack(fm);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearBackStack(FragmentManager fragmentManager) {
        // popBackStack only queues a pop, so the count does not drop during the loop, and one pop
        // is queued per entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
        // Also queues one inclusive pop of the whole stack whenever the stack still reports
        // entries.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

}
