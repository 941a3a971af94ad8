/*
 * Title-less confirm dialog that reports the user's choice for one list position. Setistener
 * stores the listener and position; onClick sends action 1 for the ok button or 2 for cancel, each
 * with that position, and then dismisses.
 */
package com.prisatix.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;

import com.prisatix.yichekecar.R;

/**
 * 删除数据Fragment
 */
public class DelectViewFragment extends DialogFragment implements OnClickListener{
    private DelectdataListener delectlistener;
    private int  position;

    /**
     * Call before showing; onClick uses delectlistener without a null check, and the position is
     * only echoed back, never checked.
     */
    public void Setistener(DelectdataListener delectlistener,int position) {
        this.delectlistener = delectlistener;
        this.position=position;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_delect_item, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.ok).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                delectlistener.SetBack(1,position);
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                getDialog().dismiss();
                break;
            case R.id.cancel:
                delectlistener.SetBack(2,position);
                getDialog().dismiss();
                break;

        }
    }
    public interface DelectdataListener {
        public void SetBack(int action,int position);
    }
}
