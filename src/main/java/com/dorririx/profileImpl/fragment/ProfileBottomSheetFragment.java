/*
 * Bottom sheet dialog fragment that adds no content of its own and only sets the normal dialog
 * style with AppBottomSheetDialogTheme when created, before its dialog is built.
 */
package com.dorririx.profileImpl.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dorririx.core.R;

public class ProfileBottomSheetFragment extends BottomSheetDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }
}
