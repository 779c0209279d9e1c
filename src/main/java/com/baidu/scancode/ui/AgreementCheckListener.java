/*
 * Keeps the activity's next button enabled only while the agreement checkbox is checked, so the
 * user cannot continue without ticking it.
 */
package com.baidu.scancode.ui;

import android.widget.CompoundButton;

class AgreementCheckListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    AgreementCheckListener(OpenScanCodeActivity openscancodeactivity)
    {
        super();
        activity = openscancodeactivity;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        // Unchecking disables the button again, so the button state always follows the checkbox.
        if(flag)
            activity.nextButton.setEnabled(true);
        else
            activity.nextButton.setEnabled(false);
    }

    final OpenScanCodeActivity activity;
}
