package com.studio.weather.util;

/**
 * The name MainActivity uses for FragmentUtils2's addFragment and clearBackStack.
 */
public class FragmentUtils extends FragmentUtils2 {
}
