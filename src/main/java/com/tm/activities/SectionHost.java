package com.tm.activities;

import app.enumentries.a_2;
import app.enumentries.b_2;

public interface SectionHost {
  Section currentSection();

  boolean isSectionSupported(Section section);

  enum Section {
    SPEED, USAGE, QUALITY, DEVICE, SETTINGS, DEBUG;

    /**
     * Built once, when the enum initializes, from every constant in declaration order.
     */
    private static final a_2 sectionLookup = b_2.a(values());
  }
}
