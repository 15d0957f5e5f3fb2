// Stand-in for the AndBase library (com.ab.*): base of the library's dialogs; holds the load callback type.
package com.ab.fragment;

public class AbDialogFragment {

    public interface AbDialogOnLoadListener {
        void onLoad();
    }
}
