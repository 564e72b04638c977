/*
 * Lets a screen report which app section it belongs to and whether a given section is supported;
 * Section lists the six possible sections.
 */
package com.tm.activities;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public interface SectionHost {
  Section currentSection();

  boolean isSectionSupported(Section section);

  enum Section {
    SPEED, USAGE, QUALITY, DEVICE, SETTINGS, DEBUG;

    private static final EnumEntries sectionLookup = EnumEntriesKt.enumEntries(values());
  }
}
