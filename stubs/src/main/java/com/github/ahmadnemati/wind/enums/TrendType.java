// Stand-in for the WindView library (com.github.ahmadnemati.wind), which no registry serves.
package com.github.ahmadnemati.wind.enums;

/** Which way the pressure is going; WindView draws it as an arrow after the pressure. */
public enum TrendType {
    UP
}
