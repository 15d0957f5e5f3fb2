// Stand-in for the AndBase library (com.ab.*): the base activity, with only the members the app uses.
package com.ab.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

public class AbActivity extends FragmentActivity {

    protected LayoutInflater mInflater;
    protected Application abApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(this);
        abApplication = getApplication();
        super.onCreate(savedInstanceState);
    }

    public void setAbContentView(int layoutResID) {
        setContentView(layoutResID);
    }
}
