/*
 * Connects the six input widgets of SetupLimitsSimpleFragment to their layout views and releases
 * them again. The typed bind looks up each id in the given source and fails if the view is absent.
 * It then casts the view to the field's widget type and stores it on the fragment, while unbind
 * sets the same six fields back to null. The two Object overloads only cast the target and
 * forward, so the target must be a SetupLimitsSimpleFragment.
 */
package com.tm.fragments.wizard;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.evnedex.widget.R;

public class SetupLimitsSimpleFragment$$ViewBinder
    implements ViewBinder
{

    public void bind(Finder finder, SetupLimitsSimpleFragment setuplimitssimplefragment, Object source)
    {
        // The quoted field name is passed only so that a missing or wrongly typed view produces an
        // error naming the field it was meant for.
        setuplimitssimplefragment.mEditTextData = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_data, "field 'mEditTextData'"), R.id.et_data, "field 'mEditTextData'");
        setuplimitssimplefragment.mRadioGroupUnits = (RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_data_type, "field 'mRadioGroupUnits'"), R.id.rg_data_type, "field 'mRadioGroupUnits'");
        setuplimitssimplefragment.mRadioGroupVoice = (RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_voice, "field 'mRadioGroupVoice'"), R.id.rg_voice, "field 'mRadioGroupVoice'");
        setuplimitssimplefragment.mEditTextVoice = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_voice, "field 'mEditTextVoice'"), R.id.et_voice, "field 'mEditTextVoice'");
        setuplimitssimplefragment.mRadioGroupSms = (RadioGroup)finder.castView((View)finder.findRequiredView(source, R.id.rg_sms, "field 'mRadioGroupSms'"), R.id.rg_sms, "field 'mRadioGroupSms'");
        setuplimitssimplefragment.mEditTextSms = (EditText)finder.castView((View)finder.findRequiredView(source, R.id.et_sms, "field 'mEditTextSms'"), R.id.et_sms, "field 'mEditTextSms'");
    }

    @Override
    public void bind(Finder finder, Object target, Object source)
    {
        bind(finder, (SetupLimitsSimpleFragment)target, source);
    }

    public void unbind(SetupLimitsSimpleFragment setuplimitssimplefragment)
    {
        // Nulling the fields drops the fragment's references to the old view tree, so any use
        // after unbind sees null.
        setuplimitssimplefragment.mEditTextData = null;
        setuplimitssimplefragment.mRadioGroupUnits = null;
        setuplimitssimplefragment.mRadioGroupVoice = null;
        setuplimitssimplefragment.mEditTextVoice = null;
        setuplimitssimplefragment.mRadioGroupSms = null;
        setuplimitssimplefragment.mEditTextSms = null;
    }

    @Override
    public void unbind(Object target)
    {
        unbind((SetupLimitsSimpleFragment)target);
    }
}
