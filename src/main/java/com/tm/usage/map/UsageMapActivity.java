package com.tm.usage.map;

import android.os.Bundle;

import app.base.BaseActivity;
import databinding.UsageMapBinding;
import footer.FooterBar;

import com.tm.activities.SectionHost;

import kotlin.jvm.internal.Intrinsics;

public final class UsageMapActivity extends BaseActivity implements SectionHost {
    private FooterBar footerBar;

    /**
     * The footer bar is assigned here, before onStart attaches it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        UsageMapBinding inflate = UsageMapBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        FooterBar footerBar = FooterBar.DEFAULT;
        this.footerBar = footerBar;

        setContentView(inflate.getRoot());
    }

    @Override
    protected void onStart() {
        super.onStart();

        FooterBar footerbar = footerBar;
        // This branch runs only if onStart comes before onCreate has assigned the field.
        if (footerbar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("footerbar");
            footerbar = null;
        }
        footerbar.attach(this);
    }

    @Override
    public SectionHost.Section currentSection() {
        return SectionHost.Section.USAGE;
    }

    @Override
    public boolean isSectionSupported(SectionHost.Section section) {
        Intrinsics.checkNotNullParameter(section, "target");
        return true;
    }
}
